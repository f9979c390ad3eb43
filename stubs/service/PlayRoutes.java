/* Part of the video service stand-in (see VideoService): detail, play addresses, VR, downloads, favourites, history and subscriptions. */
package service;

final class PlayRoutes {
    private PlayRoutes() {
    }

    static void register(VideoService service) {
    }
}
