package com.zalvafen.video.fragment.update;

import com.zalvafen.video.callback.OrderDismissListener;

/**
 * What every order dialog lets its opener set: who hears the dialog close, whether it rebuilds an
 * order, the renewal tag and the auto-renew banner, and how a pending pay request is cancelled.
 */
public abstract class IOrderDialogFragment extends BaseDialogFragment {

    public abstract void setDismissCallback(OrderDismissListener callback);

    public abstract void setRebuildFlag(int rebuildFlag);

    public abstract void setRenewTag(String renewTag);

    public abstract void cancelPayRequest();

    public abstract void setAutoFlag(boolean showBanner);
}
