package com.zalvafen.view;

// SKELETON
public class SkbSeekBar extends android.widget.SeekBar {
}
