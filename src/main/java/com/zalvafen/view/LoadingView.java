package com.zalvafen.view;

// SKELETON
public class LoadingView {
}
