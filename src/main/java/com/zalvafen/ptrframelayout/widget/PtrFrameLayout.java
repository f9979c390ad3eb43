package com.zalvafen.ptrframelayout.widget;

// SKELETON
public class PtrFrameLayout extends android.widget.FrameLayout {
}
