package com.zalvafen.view;

// SKELETON
public interface SectionedAdapter {
}
