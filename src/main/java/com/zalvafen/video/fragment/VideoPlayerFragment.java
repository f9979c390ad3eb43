package com.zalvafen.video.fragment;

// SKELETON
public class VideoPlayerFragment extends BaseFragment {
}
