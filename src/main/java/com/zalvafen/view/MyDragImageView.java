package com.zalvafen.view;

// SKELETON
public class MyDragImageView extends android.widget.ImageView {
}
