package com.zalvafen.video.utils;

// SKELETON
public class RequestException extends java.lang.Exception {
}
