package com.zalvafen.view;

// SKELETON
public class BindPhonePopup extends android.widget.PopupWindow {
}
