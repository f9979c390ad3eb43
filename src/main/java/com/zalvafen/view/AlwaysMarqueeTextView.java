package com.zalvafen.view;

// SKELETON
public class AlwaysMarqueeTextView extends android.widget.TextView {
}
