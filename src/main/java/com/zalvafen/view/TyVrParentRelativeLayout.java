package com.zalvafen.view;

// SKELETON
public class TyVrParentRelativeLayout extends android.widget.RelativeLayout {
}
