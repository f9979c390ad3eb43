package com.zalvafen.video.listener;

// SKELETON
public interface OnClickTypeListener {
}
