// Stand-in for the old WeChat open SDK (com.tencent.mm.sdk, libammsdk), which no registry serves: a web page to
// share.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements IMediaObject {
    public String webpageUrl;
}
