package com.zalvafen.video.alipay.bean;

/**
 * The answer of the Alipay secure-payment update check: the latest version and where to get it.
 */
public class UpdateBean {

    private String latestVersion;
    private String updateUrl;

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }
}
