package com.zalvafen.view;

// SKELETON
public class TouchImageView extends android.widget.ImageView {
}
