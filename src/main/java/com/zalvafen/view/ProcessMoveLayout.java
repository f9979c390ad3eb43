package com.zalvafen.view;

// SKELETON
public class ProcessMoveLayout extends android.widget.LinearLayout {
}
