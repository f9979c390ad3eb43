// Stand-in for the Yixin open SDK (im.yixin.sdk.api), which no registry serves: receives what
// Yixin sends back.
package im.yixin.sdk.api;

public interface IYXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
