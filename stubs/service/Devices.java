/* Part of the video service stand-in (see VideoService): the dongle's /cmd/ calls and a TV that answers DLNA. */
package service;

final class Devices {
    private Devices() {
    }

    static void register(VideoService service) {
    }
}
