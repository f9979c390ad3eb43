package com.zalvafen.video.task;

// SKELETON
public class TaskRunner {
}
