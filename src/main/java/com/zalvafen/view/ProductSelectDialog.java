package com.zalvafen.view;

// SKELETON
public class ProductSelectDialog extends android.app.Dialog {
}
