package com.zalvafen.view;

// SKELETON
public class AnimatedScroller extends android.widget.Scroller {
}
