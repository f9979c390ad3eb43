package com.zalvafen.ptrframelayout.widget;

// SKELETON
public class PtrDefaultHandler {
}
