package com.zalvafen.video.beans;

import com.zalvafen.video.beans.staticbean.LiveChannel;

public class FreeUtil {
}

