package com.zalvafen.video.view.notice;

// SKELETON
public class Notice4GViewBuilder {
}
