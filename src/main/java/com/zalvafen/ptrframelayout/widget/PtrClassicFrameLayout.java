package com.zalvafen.ptrframelayout.widget;

// SKELETON
public class PtrClassicFrameLayout extends android.widget.FrameLayout {
}
