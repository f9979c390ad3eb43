package com.zalvafen.view;

// SKELETON
public class MyGridView extends android.widget.GridView {
}
