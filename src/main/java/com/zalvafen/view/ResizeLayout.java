package com.zalvafen.view;

// SKELETON
public class ResizeLayout extends android.widget.LinearLayout {
}
