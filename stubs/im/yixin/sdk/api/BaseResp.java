// Stand-in for the Yixin open SDK (im.yixin.sdk.api), which no registry serves: Yixin's answer
// to a request; errCode 0 is success.
package im.yixin.sdk.api;

public class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
    private final int type;

    public BaseResp(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
