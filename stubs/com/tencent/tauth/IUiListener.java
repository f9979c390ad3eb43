// Stand-in for Tencent's QQ connect SDK (com.tencent.tauth), which no registry serves: the outcome
// of a QQ call.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
