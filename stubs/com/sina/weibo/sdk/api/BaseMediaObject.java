// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves: what every
// shared object carries.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public byte[] thumbData;
}
