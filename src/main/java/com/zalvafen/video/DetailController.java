package com.zalvafen.video;

/**
 * The controller of the video detail screen. VideoDetailNewActivity keeps a field of this type but
 * calls nothing on it yet.
 */
public class DetailController {
}
