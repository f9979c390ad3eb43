package com.zalvafen.video.image;

import android.graphics.Bitmap;

/**
 * A nine-patch picture read from a raw ".9.png": the picture without its marker border and the
 * nine-patch chunk built from the markers.
 */
public class DecodedImage {

    public final Bitmap bitmap;
    public final Chunk chunk;

    public DecodedImage(Bitmap bitmap, byte[] chunk) {
        this.bitmap = bitmap;
        this.chunk = new Chunk(chunk);
    }

    /** The serialized nine-patch chunk, as NinePatchDrawable takes it. */
    public static class Chunk {
        private final byte[] data;

        public Chunk(byte[] data) {
            this.data = data;
        }

        public byte[] bytes() {
            return data;
        }
    }
}
