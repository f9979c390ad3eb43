// Stand-in for the Yixin open SDK (im.yixin.sdk.api), which no registry serves: a web page to
// share.
package im.yixin.sdk.api;

public class YXWebPageMessageData implements YXMessage.MessageData {
    public String webPageUrl;
}
