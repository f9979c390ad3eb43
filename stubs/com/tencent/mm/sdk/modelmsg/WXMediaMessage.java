// Stand-in for the old WeChat open SDK (com.tencent.mm.sdk, libammsdk), which no registry serves: a message to
// share: its title, description, thumbnail and content.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
