package com.zalvafen.video.beans;

/**
 * An installed application to share through: its package and the activity that starts it.
 */
public class AppInfo {
    private String appPkgName;
    private String appLauncherClassName;

    public AppInfo(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public String getAppPkgName() {
        return appPkgName;
    }

    public String getAppLauncherClassName() {
        return appLauncherClassName;
    }

    public void setAppLauncherClassName(String appLauncherClassName) {
        this.appLauncherClassName = appLauncherClassName;
    }
}
