package com.zalvafen.video;

/**
 * The controller of the live interaction screen. LiveInteractActivity keeps a field of this type
 * but calls nothing on it yet.
 */
public class LiveInteractController {
}
