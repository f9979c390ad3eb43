package com.zalvafen.ptrframelayout.indicator;

// SKELETON
public class PtrIndicator {
}
