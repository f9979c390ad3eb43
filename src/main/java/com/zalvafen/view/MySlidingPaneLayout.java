package com.zalvafen.view;

// SKELETON
public class MySlidingPaneLayout extends android.widget.LinearLayout {
}
