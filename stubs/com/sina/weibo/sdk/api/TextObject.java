// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves: text to share.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
