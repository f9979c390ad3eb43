package com.zalvafen.video.view.widget;

// SKELETON
public class AutoScrollVerticalTextview extends android.widget.TextView {
}
