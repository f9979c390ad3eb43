package com.zalvafen.video.image;

// SKELETON
public class CachedImage {
}
