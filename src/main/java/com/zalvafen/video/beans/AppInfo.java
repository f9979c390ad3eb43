package com.zalvafen.video.beans;

import android.content.Context;

public class AppInfo {
    private Context appPkgName;
    private String appLauncherClassName;

    public Context getAppPkgName() {
        return appPkgName;
    }

    public String getAppLauncherClassName() {
        return appLauncherClassName;
    }

    public void setAppLauncherClassName(String appLauncherClassName) {
        this.appLauncherClassName = appLauncherClassName;
    }
}

