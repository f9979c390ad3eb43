package com.zalvafen.video.parser;

// SKELETON
public class QuestionParser {
}
