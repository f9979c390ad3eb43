// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves: Weibo's answer
// to a share; errCode 0 is success.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}
