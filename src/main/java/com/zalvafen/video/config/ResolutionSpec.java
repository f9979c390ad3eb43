package com.zalvafen.video.config;

/**
 * A picture size given as "WIDTHXHEIGHT", such as "800X480"; it gives the aspect ratio of ad and
 * cover pictures.
 */
public class ResolutionSpec {

    private final int width;
    private final int height;

    public ResolutionSpec(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Reads "800X480" (the X in either case); a text that cannot be read gives 1 by 1. */
    public static ResolutionSpec of(String spec) {
        if (spec != null) {
            String[] parts = spec.trim().toUpperCase().split("X");
            if (parts.length == 2) {
                try {
                    return new ResolutionSpec(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
                } catch (NumberFormatException e) {
                    // falls through to the square size
                }
            }
        }
        return new ResolutionSpec(1, 1);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
