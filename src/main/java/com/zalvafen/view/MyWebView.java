package com.zalvafen.view;

// SKELETON
public class MyWebView extends android.webkit.WebView {
}
