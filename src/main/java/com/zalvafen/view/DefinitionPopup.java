package com.zalvafen.view;

// SKELETON
public class DefinitionPopup extends android.widget.PopupWindow {
}
