package com.zalvafen.video.request;

// SKELETON
public class ServerRequest {
}
