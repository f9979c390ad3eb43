/* Part of the video service stand-in (see VideoService): live channels, schedules and the live games. */
package service;

final class LiveRoutes {
    private LiveRoutes() {
    }

    static void register(VideoService service) {
    }
}
