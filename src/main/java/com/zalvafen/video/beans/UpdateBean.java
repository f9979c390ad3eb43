package com.zalvafen.video.beans;

public class UpdateBean {
    private String appname;
    private String version;
    private boolean description;
    private String path;

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getVersion() {
        return version;
    }

    public boolean getDescription() {
        return description;
    }

    public String getPath() {
        return path;
    }
}

