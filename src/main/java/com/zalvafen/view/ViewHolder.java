package com.zalvafen.view;

// SKELETON
public interface ViewHolder {
}
