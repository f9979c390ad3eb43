/* Part of the video service stand-in (see VideoService): the static JSON pages, programme info, channels and search. */
package service;

final class PageRoutes {
    private PageRoutes() {
    }

    static void register(VideoService service) {
    }
}
