// Stand-in for the old WeChat open SDK (com.tencent.mm.sdk, libammsdk), which no registry serves: WeChat's
// answer to a request. errCode 0 is success, -2 cancelled by the user.
package com.tencent.mm.sdk.modelbase;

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
