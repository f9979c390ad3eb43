package com.zalvafen.view;

// SKELETON
public class PopupWindowGridView extends android.widget.GridView {
}
