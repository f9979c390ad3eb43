package com.zalvafen.view;

// SKELETON
public class AdPopup extends android.widget.PopupWindow {
}
