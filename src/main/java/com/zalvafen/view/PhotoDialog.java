package com.zalvafen.view;

// SKELETON
public class PhotoDialog extends android.app.Dialog {
}
