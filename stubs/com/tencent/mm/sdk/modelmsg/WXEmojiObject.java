// Stand-in for the old WeChat open SDK (com.tencent.mm.sdk, libammsdk), which no registry serves: an emoji file to
// share.
package com.tencent.mm.sdk.modelmsg;

public class WXEmojiObject implements IMediaObject {
    public String emojiPath;
}
