/* Part of the video service stand-in (see VideoService): audio, movie book, messages, sharing, upload, settings, statistics and the H5 pages. */
package service;

final class MoreRoutes {
    private MoreRoutes() {
    }

    static void register(VideoService service) {
    }
}
