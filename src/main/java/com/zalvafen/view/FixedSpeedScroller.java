package com.zalvafen.view;

// SKELETON
public class FixedSpeedScroller extends android.widget.Scroller {
}
