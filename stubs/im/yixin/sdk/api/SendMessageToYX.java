// Stand-in for the Yixin open SDK (im.yixin.sdk.api), which no registry serves: sharing a
// message, and the answer to it.
package im.yixin.sdk.api;

public class SendMessageToYX {
    public static final int TYPE = 1;

    public static class Req extends BaseReq {
        public YXMessage message;
        public int scene;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {
        public Resp() {
            super(TYPE);
        }
    }
}
