// Stand-in for the old WeChat open SDK (com.tencent.mm.sdk, libammsdk), which no registry serves: an image file to
// share.
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements IMediaObject {
    public String imagePath;
}
