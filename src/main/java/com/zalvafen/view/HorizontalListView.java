package com.zalvafen.view;

// SKELETON
public class HorizontalListView extends android.widget.ListView {
}
