/* Part of the video service stand-in (see VideoService): orders, pay, VIP, coupons and V-beans (never sells). */
package service;

final class PayRoutes {
    private PayRoutes() {
    }

    static void register(VideoService service) {
    }
}
