package com.zalvafen.view;

// SKELETON
public class DynamicTextView extends android.widget.TextView {
}
