package com.zalvafen.view;

// SKELETON
public class MyGridView1 {
}
