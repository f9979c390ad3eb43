/*
 * Declares the account-book requests: trade records fetched by page number and page size, the
 * gold-zone query, invitation-code lookup by phone number and submission, and logs filtered by
 * month and category. No method returns a result; each reports back through its RequestCallback2
 * once the request finishes.
 */
package com.zalvafen.net.accountbook;

import com.zalvafen.request.BaseApi;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.AcctBookLogBean;
import com.zalvafen.video.beans.GoldZoneBean;
import com.zalvafen.video.beans.InvitationCodeBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.TradRecordBean;

import java.util.List;

public interface AccountBookApi extends BaseApi {
    void queryTradRecords(int pageNo, int pageSize, RequestCallback2<TradRecordBean>
            callback);

    void queryGoldZone(RequestCallback2<ResponseInfo<GoldZoneBean<List<GoldZoneBean.AccBook>>>>
                               callback);

    void queryInvitationCode(String phoneNum, RequestCallback2<InvitationCodeBean> callback);

    void queryAcctBookLogs(String month, String category, RequestCallback2<AcctBookLogBean>
            callback);

    void submitInvitationCode(String invitationCode, RequestCallback2<Response> callback);
}
