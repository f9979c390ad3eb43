/*
 * Subclass of JsBridge that adds nothing and inherits all of its bridge behaviour unchanged.
 */
package com.zalvafen.video.bridge;

public class DefaultJsBridge extends JsBridge{
	
}
