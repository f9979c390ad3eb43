/* Part of the video service stand-in (see VideoService): sign-in, registration, password and account calls. */
package service;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(VideoService service) {
    }
}
