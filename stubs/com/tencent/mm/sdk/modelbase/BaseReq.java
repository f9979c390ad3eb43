// Stand-in for the old WeChat open SDK (com.tencent.mm.sdk, libammsdk), which no registry serves: a request
// to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
