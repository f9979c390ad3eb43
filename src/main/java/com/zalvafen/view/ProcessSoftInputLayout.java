package com.zalvafen.view;

// SKELETON
public class ProcessSoftInputLayout extends android.widget.LinearLayout {
}
