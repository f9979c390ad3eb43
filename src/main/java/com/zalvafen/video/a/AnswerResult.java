package com.zalvafen.video.a;

// SKELETON
public class AnswerResult {
}
