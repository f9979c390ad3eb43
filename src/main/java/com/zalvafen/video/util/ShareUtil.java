package com.zalvafen.video.util;

// SKELETON
public class ShareUtil {
}
