package com.zalvafen.view;

// SKELETON
public class MyFrameLayout extends android.widget.FrameLayout {
}
