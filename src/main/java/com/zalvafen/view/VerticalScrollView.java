package com.zalvafen.view;

// SKELETON
public class VerticalScrollView extends android.widget.ScrollView {
}
