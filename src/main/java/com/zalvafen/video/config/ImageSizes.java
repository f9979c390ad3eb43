package com.zalvafen.video.config;

/**
 * The sizes of the server's picture formats.
 */
public class ImageSizes {

    /** The size of a format such as "480X275". */
    public static ResolutionSpec getImageSize(String format) {
        return ResolutionSpec.of(format);
    }
}
