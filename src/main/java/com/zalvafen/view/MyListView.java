package com.zalvafen.view;

// SKELETON
public class MyListView extends android.widget.ListView {
}
