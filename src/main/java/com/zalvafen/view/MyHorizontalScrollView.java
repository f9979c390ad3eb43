package com.zalvafen.view;

// SKELETON
public class MyHorizontalScrollView extends android.widget.HorizontalScrollView {
}
