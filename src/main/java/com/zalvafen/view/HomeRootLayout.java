package com.zalvafen.view;

// SKELETON
public class HomeRootLayout extends android.widget.LinearLayout {
}
