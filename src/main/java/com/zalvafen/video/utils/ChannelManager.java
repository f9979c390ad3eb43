package com.zalvafen.video.utils;

// SKELETON
public class ChannelManager {
}
