// Stand-in for the Yixin open SDK (im.yixin.sdk.api), which no registry serves: a message to
// share.
package im.yixin.sdk.api;

public class YXMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public final MessageData messageData;

    public YXMessage(MessageData messageData) {
        this.messageData = messageData;
    }

    /** The content of a message. */
    public interface MessageData {
    }
}
