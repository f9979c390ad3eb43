package com.zalvafen.video.view.dialog;

// SKELETON
public class Notice4GViewFactory {
}
