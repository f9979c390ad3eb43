/*
 * Declares the coupon operations the app calls: listing pages of coupons, loading a user's coupons
 * and a coupon's records, and binding, checking, applying, unbinding and exchanging a coupon. Each
 * call returns nothing and delivers its outcome later through the RequestCallback passed in, so
 * callers must handle results asynchronously.
 */
package com.zalvafen.coupon;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.CouponInfo;
import com.zalvafen.video.beans.Record;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.UserCouponsInfoResponse;

import java.util.List;

public interface CouponService {
    /**
     * Interface fields are implicitly public, static and final, so every implementer shares these
     * string constants. ONE and ONE_TEXT hold equal values, as do TWO and TWO_TEXT.
     */
    public static final String ONE = "1";
    public static final String TWO = "2";
    public static final String THREE = "3";
    public static final String SIX = "6";
    public static final String TWELVE = "12";
    public static final String NINE = "9";
    public static final String FOUR = "4";
    public static final String FIVE = "5";
    public static final String ZERO_TEXT = "0";
    public static final String ONE_TEXT = "1";
    public static final String TWO_TEXT = "2";
    public static final int PAGE_SIZE = 20;
    public static final int START_OFFSET = 0;

    /**
     * Arguments are positional. CouponServiceImpl forwards the second and third ints to its coupon
     * query URL as a start offset and a page size.
     */
    public void loadCouponPage(RequestCallback<ResponseInfo<List<CouponInfo>>> callback,
                               int page,
                               int type);

    /**
     * 使用优惠券接口
     *
     * @param callback   回调函数
     */
    public void applyCoupon(final RequestCallback<Response> callback,
                            final String couponNum);

    /**
     * 获取用户优惠券列表接口
     */
    public void loadUserCoupons(final RequestCallback<UserCouponsInfoResponse> callback,
                                final String opId,
                                final int accountId,
                                final int deviceId);

    /**
     * 绑定优惠劵接口
     */
    void bindCoupon(RequestCallback<Response> callback,
                    String couponNo,
                    String activeCode);

    /**
     * 校验优惠劵接口
     */
    public void checkCoupon(final RequestCallback<Response> callback,
                            final String couponNumber);

    /**
     * The result arrives as a BaseEntity wrapping a list of Record rather than a bare Response, so
     * callbacks must be typed to match.
     */
    public void loadCouponRecords(final RequestCallback<BaseEntity<List<Record>>> callback,
                                  final String couponNumber);

    /**
     * 解绑优惠券接口
     *
     * @param callback   回调函数
     * @param couponNum 优惠券号码
     */
    public void unbindCoupon(final RequestCallback<Response> callback, final String couponNum);

    public void exchangeCoupon(final RequestCallback<Response> callback,
                               final String couponNum);
}
