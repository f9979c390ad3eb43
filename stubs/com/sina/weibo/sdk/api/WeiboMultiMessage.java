// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves: a message of
// several parts.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public BaseMediaObject mediaObject;
    public ImageObject imageObject;
    public TextObject textObject;
}
