package com.zalvafen.view;

// SKELETON
public class Rotate3dAnimation {
}
