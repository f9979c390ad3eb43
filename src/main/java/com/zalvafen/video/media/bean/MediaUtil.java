package com.zalvafen.video.media.bean;

public class MediaUtil {
}

