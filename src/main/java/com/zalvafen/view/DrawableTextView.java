package com.zalvafen.view;

// SKELETON
public class DrawableTextView extends android.widget.TextView {
}
