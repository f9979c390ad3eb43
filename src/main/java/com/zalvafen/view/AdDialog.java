package com.zalvafen.view;

// SKELETON
public class AdDialog extends android.app.Dialog {
}
