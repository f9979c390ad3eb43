package com.zalvafen.view;

// SKELETON
public class MyVerticalSeekBar extends android.widget.SeekBar {
}
