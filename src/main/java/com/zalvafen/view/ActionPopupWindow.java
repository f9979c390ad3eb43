package com.zalvafen.view;

// SKELETON
public class ActionPopupWindow extends android.widget.PopupWindow {
}
