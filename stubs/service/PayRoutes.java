/* Part of the video service stand-in (see VideoService): orders, pay, VIP, coupons and V-beans (never sells). */
package service;

import static service.LiveRoutes.o;
import static service.LiveRoutes.param;
import static service.LiveRoutes.snapshot;
import static service.LiveRoutes.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Billing that never sells: nothing is ever paid. An order that goes on to a pay client (Alipay,
 * WeChat) is made unpaid and that client's stand-in answers unpaid; every call that would take money
 * or give rights (phone-bill and SMS orders, VIP purchase, card activation, coupon use or exchange,
 * points spending, V-bean top-up) is refused with data/pay.json's "refused" text. What a user has is
 * listed from data/pay.json and data/coupons.json and from what the user did (orders "orders", which
 * start as a copy of data/pay.json's, orders handed to a pay client "payments", addresses
 * "addresses", coupons given away "givenCoupons"). An order's status is the app's: 1 unpaid, 9 closed.
 */
final class PayRoutes {
    /** The refusal code: no money was taken and nothing was granted. */
    static final int REFUSED = 1;
    static final int UNPAID = 1;
    static final int CLOSED = 9;

    private PayRoutes() {
    }

    static void register(VideoService s) {
        VideoService.Handler refuse = req -> refused(s);

        // orders of the shop (auction wins): made unpaid, listed, closed; never paid
        s.action("order", "createOrder", req -> {
            JsonObject order = o("orderNo", "O-" + System.currentTimeMillis(), "createTime", LocalDateTime.now().format(LiveRoutes.TIME),
                    "status", UNPAID, "stateStr", "待付款", "bidAmount", req.getInt("bidamount", 0), "subject", param(req, "contentname"),
                    "contentId", param(req, "contentId"), "activityId", param(req, "activityId"));
            order.addProperty("orderId", str(order, "orderNo"));
            orders(s, req);
            req.user().list("orders").add(order);
            return VideoService.info(order);
        });
        s.action("order", "queryPayOrder", req -> {
            String status = param(req, "status");
            String id = param(req, "oderNo");
            List<JsonElement> found = new ArrayList<>();
            for (JsonObject order : orders(s, req)) {
                if ((empty(status) || status.equals(str(order, "status"))) && (empty(id) || id.equals(str(order, "orderNo")))) {
                    found.add(order);
                }
            }
            int size = Math.max(1, req.getInt("pageSize", 10));
            JsonObject page = VideoService.page(found, req.getInt("page", 1), size);
            return VideoService.info(o("result", page.get("info"), "totalPage", (found.size() + size - 1) / size));
        });
        s.action("order", "finishPayOrder", refuse);
        s.action("order", "getPaySign_new", refuse);
        s.action("order", "updatePayOrder", req -> {
            JsonObject order = userOrder(s, req);
            if (order == null) {
                return VideoService.resp(2, "订单不存在");
            }
            for (String field : new String[] {"consignee", "phone", "address"}) {
                if (param(req, field) != null) {
                    order.addProperty(field, param(req, field));
                }
            }
            JsonObject out = VideoService.ok();
            out.addProperty("orderNo", str(order, "orderNo"));
            return out;
        });
        s.action("order", "closePayOrder", req -> {
            JsonObject order = userOrder(s, req);
            if (order == null) {
                return VideoService.resp(2, "订单不存在");
            }
            order.addProperty("status", CLOSED);
            order.addProperty("stateStr", "已关闭");
            return VideoService.ok();
        });

        // pay clients: an unpaid order for the client, whose stand-in answers unpaid
        s.action("user", "alipayQuickPay", req -> {
            JsonObject alipay = s.data("pay").getAsJsonObject().getAsJsonObject("alipay").deepCopy();
            alipay.addProperty("code", 0);
            alipay.addProperty("outTradeNo", "A-" + System.currentTimeMillis());
            alipay.addProperty("sign", "unpaid");
            keepOrder(req, "alipay", str(alipay, "outTradeNo"));
            return alipay;
        });
        s.action("user", "weixinPay", req -> {
            JsonObject out = VideoService.ok();
            out.addProperty("outTradeNo", "W-" + System.currentTimeMillis());
            out.addProperty("prePayId", "unpaid");
            out.addProperty("nonceStr", "0");
            out.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            out.addProperty("packageValue", "Sign=WXPay");
            out.addProperty("sign", "unpaid");
            keepOrder(req, "weixin", str(out, "outTradeNo"));
            return out;
        });
        s.action("pay", "alipayContract", refuse);
        // a merchant's order (Bestpay) comes without ac/f, which the app hides: refused like the rest
        s.path("/Internet", req -> param(req, "mercode") != null ? refused(s) : null);
        s.action("pay", "alipayUnContract", req -> VideoService.resp(2, "没有可解除的签约"));
        s.action("order", "queryAlipayContract", req -> VideoService.info(new JsonArray()));
        s.action("order", "alipayWithholdQuery", req -> VideoService.info(new JsonArray()));

        // VIP, phone-bill and SMS orders, cards: refused
        s.action("user", "FourGCardActive", refuse);
        s.action("user", "Subscribe", refuse);
        s.action("user", "pgwTempSub", refuse);
        s.action("fourGUser", "generateOrderCode", refuse);
        s.action("fourGUser", "otherSmsSubscribe", refuse);
        s.action("pay", "unionOrder", refuse);
        s.action("pay", "unionPay", refuse);
        s.action("subScribe", "toSubscribe", req -> VideoService.resp(709001, "余额不足"));
        s.action("user", "isFourGVIP", req -> VideoService.info(o("isFourGVIP", 0, "vipOrders", new JsonArray())));
        s.action("user", "freeTrailInfo", req -> VideoService.info(new JsonObject()));
        s.action("user", "getUserSubscription", req -> VideoService.info(s.data("pay").getAsJsonObject().get("subscriptions")));
        VideoService.Handler unsubscribe = req -> VideoService.resp(2, "没有这项订购");
        s.action("user", "unSubscribe", unsubscribe);
        s.action("instantSubscribe", "unSubscribe", unsubscribe);
        s.action("user", "getUserCanRebuild", req -> {
            JsonObject out = VideoService.ok();
            out.addProperty("isTrdRebuild", 0);
            out.addProperty("isOpenWindow", "0");
            out.addProperty("effectiveEndDays", "0");
            return out;
        });

        // delivery addresses of the user
        s.action("order", "createAddress", req -> {
            JsonObject address = o("addressNo", "AD-" + System.currentTimeMillis());
            copy(req, address);
            req.user().list("addresses").add(address);
            return VideoService.ok();
        });
        s.action("order", "queryAddress", req -> {
            List<JsonElement> all = new ArrayList<>(snapshot(req.user().list("addresses")));
            return VideoService.page(all, req.getInt("page", 1), Math.max(1, req.getInt("pageSize", 10)));
        });
        s.action("order", "updateAddress", req -> {
            for (JsonObject address : snapshot(req.user().list("addresses"))) {
                if (str(address, "addressNo").equals(param(req, "addressNo"))) {
                    copy(req, address);
                    return VideoService.ok();
                }
            }
            return VideoService.resp(2, "地址不存在");
        });

        // coupons: the user's are listed; receiving, exchanging and using them is refused
        s.action("order", "searchCoupon", req -> {
            String type = param(req, "type");
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement each : s.data("coupons").getAsJsonObject().getAsJsonArray("records")) {
                JsonObject coupon = each.getAsJsonObject().deepCopy();
                if (coupon.has("daily")) {
                    // an auction coupon is good for the day it is listed on
                    coupon.remove("daily");
                    coupon.addProperty("start", java.time.LocalDate.now() + " 00:00:00");
                    coupon.addProperty("end", java.time.LocalDate.now() + " 23:59:59");
                }
                if (empty(type) || "0".equals(type) || type.equals(str(coupon, "status"))) {
                    found.add(coupon);
                }
            }
            int count = Math.max(1, req.getInt("count", 20));
            JsonObject page = VideoService.page(found, req.getInt("start", 0) / count + 1, count);
            return VideoService.info(o("records", page.get("info"), "total", found.size()));
        });
        s.action("order", "getBandCoupon", req -> VideoService.info(new JsonArray()));
        s.action("order", "getCoupon", refuse);
        s.action("order", "bandCoupon", refuse);
        s.action("coupon", "queryCoupon", req -> {
            List<JsonElement> mine = new ArrayList<>();
            for (JsonElement each : vipCoupons(s, req)) {
                mine.add(each);
            }
            return VideoService.page(mine, req.getInt("page", 1), Math.max(1, req.getInt("size", 10)));
        });
        s.action("coupon", "useCoupon", refuse);

        // points, V-beans and the red store
        s.action("integral", "integralQuery", req -> VideoService.info(o("integral", points(s, req))));
        s.action("pay", "queryIntegral", req -> VideoService.info(o("integral", points(s, req))));
        s.action("integral", "consumeIntegral", refuse);
        s.action("integral", "integralApply", req -> {
            LiveRoutes.keep(req, "points", param(req, "eventCode"), "contentId");
            return VideoService.info(o("code", 0, "info", String.valueOf(points(s, req))));
        });
        s.action("integral", "addIntegral", req -> {
            LiveRoutes.keep(req, "points", param(req, "code"));
            return VideoService.ok();
        });
        s.action("redStore", "queryUserInviteCode", req -> VideoService.info(
                o("inviteCode", str(s.data("pay").getAsJsonObject(), "inviteCode") + "-" + req.user().uid)));
        s.action("redStore", "queryRedAccountDetail", req -> VideoService.info(new JsonArray()));
        s.action("redStore", "queryRedExchangeDetail", req -> VideoService.info(o("result", new JsonArray())));
        s.action("redStore", "topUpForRegist", refuse);
        s.action("redStore", "redUserInfo", req -> VideoService.info(s.data("pay").getAsJsonObject().get("goldZone")));
    }

    static JsonObject refused(VideoService s) throws IOException {
        return VideoService.resp(REFUSED, str(s.data("pay").getAsJsonObject(), "refused"));
    }

    /** The user's VIP coupons: the catalogue's, less those the user gave away. */
    static List<JsonObject> vipCoupons(VideoService s, VideoService.Req req) throws IOException {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement each : s.data("coupons").getAsJsonObject().getAsJsonArray("vip")) {
            boolean given = false;
            for (JsonObject g : snapshot(req.user().list("givenCoupons"))) {
                given |= str(g, "activityId").equals(str(each.getAsJsonObject(), "coupnNo"));
            }
            if (!given) {
                mine.add(each.getAsJsonObject());
            }
        }
        return mine;
    }

    /** The user's orders; on first use, a copy of data/pay.json's, so that the user can close them. */
    private static List<JsonObject> orders(VideoService s, VideoService.Req req) throws IOException {
        List<JsonObject> mine = req.user().list("orders");
        synchronized (mine) {
            if (req.user().fields.putIfAbsent("orders", "copied") == null) {
                for (JsonElement each : s.data("pay").getAsJsonObject().getAsJsonArray("orders")) {
                    mine.add(each.getAsJsonObject().deepCopy());
                }
            }
            return new ArrayList<>(mine);
        }
    }

    private static JsonObject userOrder(VideoService s, VideoService.Req req) throws IOException {
        for (JsonObject order : orders(s, req)) {
            if (str(order, "orderNo").equals(param(req, "orderNo"))) {
                return order;
            }
        }
        return null;
    }

    /** An order handed to a pay client: kept unpaid with what it was for. */
    private static void keepOrder(VideoService.Req req, String client, String tradeNo) {
        JsonObject order = o("orderNo", tradeNo, "createTime", LocalDateTime.now().format(LiveRoutes.TIME), "status", UNPAID,
                "stateStr", "待付款", "client", client, "productId", param(req, "productId"),
                "contentId", param(req, "contentId"), "bidAmount", param(req, "amount"));
        req.user().list("payments").add(order);
    }

    private static int points(VideoService s, VideoService.Req req) throws IOException {
        return s.data("pay").getAsJsonObject().get("integral").getAsInt();
    }

    private static void copy(VideoService.Req req, JsonObject address) {
        for (String field : new String[] {"provinceName", "cityName", "address", "phone", "areaName", "username", "isdefault"}) {
            if (param(req, field) != null) {
                address.addProperty(field, param(req, field));
            }
        }
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
