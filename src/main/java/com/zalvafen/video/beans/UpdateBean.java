package com.zalvafen.video.beans;

/**
 * One published version of the app, as the version list gives it: its version code and name,
 * description, download path and whether it must be installed.
 */
public class UpdateBean {
    /** forceUpdate value of a version that must be installed before the app can be used. */
    private static final int FORCE_UPDATE = 1;
    private String appname;
    private int versionCode;
    private String version;
    private String description;
    private String path;
    private int forceUpdate;

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getPath() {
        return path;
    }

    /** True when this version is newer than the installed one. */
    public boolean needUpdate(int currentVersionCode) {
        return versionCode > currentVersionCode;
    }

    /** True when this version must be installed. */
    public boolean requiredUpdate() {
        return forceUpdate == FORCE_UPDATE;
    }

    /** True when this version is newer than the installed one and may be skipped. */
    public boolean optionalUpdate(int currentVersionCode) {
        return needUpdate(currentVersionCode) && !requiredUpdate();
    }
}
