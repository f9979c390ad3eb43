package com.zalvafen.video.utils;

// SKELETON
public class ViewUtil {
}
