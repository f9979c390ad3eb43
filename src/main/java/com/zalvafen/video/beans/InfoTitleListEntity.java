package com.zalvafen.video.beans;

import java.util.ArrayList;

public class InfoTitleListEntity {
    private ArrayList<InfoTitle> data;

    public ArrayList<InfoTitle> getData() {
        return data;
    }
}

