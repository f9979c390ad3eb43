package com.zalvafen.video.beans;

public class TryLookBean extends VideoPlayInfo {

}

