package com.zalvafen.view;

// SKELETON
public class TipPopup extends android.widget.PopupWindow {
}
