package com.zalvafen.view;

// SKELETON
public class OptionsPopup extends android.widget.PopupWindow {
}
