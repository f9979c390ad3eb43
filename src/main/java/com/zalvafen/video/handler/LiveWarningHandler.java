package com.zalvafen.video.handler;

// SKELETON
public class LiveWarningHandler {
}
