package com.zalvafen.video.view.widget;

// SKELETON
public class NewVipUserView {
}
