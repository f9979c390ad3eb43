package com.zalvafen.video.media.bean;

import com.zalvafen.video.beans.BasicLiveInteractTab;
import java.util.List;

public class AudioLable {
    private List<BasicLiveInteractTab> tags;

    public List<BasicLiveInteractTab> getTags() {
        return tags;
    }
}

