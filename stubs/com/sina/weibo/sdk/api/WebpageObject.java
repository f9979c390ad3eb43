// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves: a web page to
// share.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
