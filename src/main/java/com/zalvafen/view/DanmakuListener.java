package com.zalvafen.view;

// SKELETON
public interface DanmakuListener {
}
