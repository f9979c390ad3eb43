package com.zalvafen.net.order;

import android.support.v4.app.FragmentActivity;

import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.TryLookBean;

/**
 * The VR detail page's authorization and ordering helper: a PayAuthManager whose three
 * authorization flows (on demand, live, time shift) report to one OrderCallback.
 * <p>
 * When the server answers with a trial (try-look) instead of full rights, trialMode is set and
 * the order dialog opens; the page then offers ordering instead of playing. The page clears
 * trialMode before it starts a new authorization.
 */
public class OrderRequester extends PayAuthManager {

    /** The last authorization answered with a trial only; cleared by the page before a new one. */
    public boolean trialMode;

    /** Whether playback continues where it stopped once the next authorization passes. */
    private boolean resumePlay;

    /** One authorization's outcome. */
    public interface OrderCallback {
        /** The content may be played; contentId is the id to ask the play address of. */
        void onAuthSuccess(int code, String contentId);

        /** The request failed (network, server or payment error). */
        void onError(Response error);

        /** The content must be bought and its product asks for a confirmation first. */
        void onAuthFail(AuthBean authBean);

        /**
         * The content must be bought and the server asks for the float countdown first; the page
         * goes on with requester.continuePlay(authBean, 1, null) when it ends.
         */
        void onAuthPass(AuthBean authBean, OrderRequester requester);
    }

    /** The same outcomes under the names of an order flow. */
    public interface OrderListener {
        void onOrderSuccess(int code, String contentId, String parentId, String folderId);

        void onOrderError(Response response);

        void onProductInfo(AuthBean authBean);

        void onOrderFloat(AuthBean authBean, OrderRequester requester);
    }

    /** Authorizes on-demand content: recommendId is passed as the referrer, productId as the extra id. */
    public void authPlay(int payMode, FragmentActivity activity, String contentId, String recommendId,
                         String productId, final OrderCallback callback, String siteFolderId) {
        startAuthWithCallback(payMode, activity, contentId, recommendId, productId, new AuthCallback() {
            @Override
            public void onAuthSuccess(int responseCode, int mode, String programId) {
                if (callback != null) {
                    callback.onAuthSuccess(responseCode, programId);
                }
            }

            @Override
            public void onAuthFail(Response response) {
                if (callback != null) {
                    callback.onError(response);
                }
            }

            @Override
            public void onSecondConfirm(AuthBean bean) {
                if (callback != null) {
                    callback.onAuthFail(bean);
                }
            }

            @Override
            public void onShowOrderFloatView(AuthBean bean, PayAuthManager manager) {
                if (callback != null) {
                    callback.onAuthPass(bean, OrderRequester.this);
                }
            }

            @Override
            public void tryLookResponse(TryLookBean info) {
                // The VR page has no trial player: it offers the order instead.
                trialMode = true;
                retryLastOrder();
            }
        }, siteFolderId);
    }

    /** Authorizes a live channel; freeliveId is authorized first when set. */
    public void authLivePlay(int payMode, FragmentActivity activity, String contentId, String freeliveId,
                             String recommendId, String productId, final OrderCallback callback,
                             String siteFolderId) {
        startAuthWithListener(payMode, activity, contentId, freeliveId, recommendId, productId,
                new OrderAuthListener() {
                    @Override
                    public void onOrderAuthPass(int responseCode, String programId) {
                        if (callback != null) {
                            callback.onAuthSuccess(responseCode, programId);
                        }
                    }

                    @Override
                    public void onOrderAuthFail(Response response) {
                        if (callback != null) {
                            callback.onError(response);
                        }
                    }

                    @Override
                    public void onOrderFloatView(AuthBean bean, PayAuthManager manager) {
                        if (callback != null) {
                            callback.onAuthPass(bean, OrderRequester.this);
                        }
                    }

                    @Override
                    public void onOrderSecondConfirm(AuthBean bean) {
                        if (callback != null) {
                            callback.onAuthFail(bean);
                        }
                    }
                }, siteFolderId);
    }

    /**
     * Authorizes a time-shifted (catch-up) programme between startTime and endTime
     * ("yyyyMMddHHmmss").
     */
    public void authTimeShiftPlay(int payMode, FragmentActivity activity, String contentId, String recommendId,
                                  String startTime, String endTime, String productId,
                                  final OrderCallback callback, String siteFolderId) {
        startAuthWithProduct(payMode, activity, contentId, recommendId, startTime, endTime, productId,
                new ProductAuthListener() {
                    @Override
                    public void onPayAuth(int responseCode, String programId, String start, String end) {
                        if (callback != null) {
                            callback.onAuthSuccess(responseCode, programId);
                        }
                    }

                    @Override
                    public void onProductAuthFail(Response response) {
                        if (callback != null) {
                            callback.onError(response);
                        }
                    }

                    @Override
                    public void onProductFloatView(AuthBean bean, PayAuthManager manager) {
                        if (callback != null) {
                            callback.onAuthPass(bean, OrderRequester.this);
                        }
                    }

                    @Override
                    public void onProductSecondConfirm(AuthBean bean) {
                        if (callback != null) {
                            callback.onAuthFail(bean);
                        }
                    }
                }, siteFolderId);
    }

    /** Goes on after the float countdown: opens the order dialog (priceType 1 all products, 2 the given one). */
    public void continuePlay(AuthBean authBean, int priceType, AuthBean.Product product) {
        showOrderDialog(authBean, priceType, product);
    }

    public void setResumePlay(boolean resumePlay) {
        this.resumePlay = resumePlay;
    }
}
