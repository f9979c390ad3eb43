package com.zalvafen.view;

// SKELETON
public class ViewPagerScroller extends android.widget.Scroller {
}
