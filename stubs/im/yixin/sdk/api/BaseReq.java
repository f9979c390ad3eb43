// Stand-in for the Yixin open SDK (im.yixin.sdk.api), which no registry serves: a request to
// Yixin.
package im.yixin.sdk.api;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
