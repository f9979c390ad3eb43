package com.zalvafen.view;

// SKELETON
public class ExpandableTextView extends android.widget.TextView {
}
