// Stand-in for the China Telecom in-app pay SDK (com.ffcs.inapppaylib), which no registry serves:
// the result of a payment as handed to the caller's handler.
package com.ffcs.inapppaylib.bean.response;

public class BaseResponse {
    private final int res_code;
    private final String res_message;
    private final String trade_id;

    public BaseResponse(int resCode, String resMessage, String tradeId) {
        this.res_code = resCode;
        this.res_message = resMessage;
        this.trade_id = tradeId;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_message() {
        return res_message;
    }

    public String getTrade_id() {
        return trade_id;
    }
}
