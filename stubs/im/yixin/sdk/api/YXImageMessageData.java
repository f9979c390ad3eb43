// Stand-in for the Yixin open SDK (im.yixin.sdk.api), which no registry serves: an image file
// to share.
package im.yixin.sdk.api;

public class YXImageMessageData implements YXMessage.MessageData {
    public String imagePath;
}
