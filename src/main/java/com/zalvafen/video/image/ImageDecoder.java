package com.zalvafen.video.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a raw nine-patch PNG (downloaded skins are not compiled by aapt, so the one-pixel black
 * marker border is still in the picture): the top and left markers give the stretch areas, the
 * bottom and right ones the content padding.
 */
public class ImageDecoder {

    private static final int NO_COLOR = 0x00000001;

    /** The decoded picture and its chunk, or null when the stream is not a picture. */
    public static DecodedImage decode(Context context, InputStream in) {
        Bitmap raw = BitmapFactory.decodeStream(in);
        if (raw == null || raw.getWidth() < 3 || raw.getHeight() < 3) {
            return null;
        }
        int w = raw.getWidth();
        int h = raw.getHeight();
        List<Integer> xDivs = markers(raw, true, 0, w);
        List<Integer> yDivs = markers(raw, false, 0, h);
        Rect padding = new Rect();
        List<Integer> xPad = markers(raw, true, h - 1, w);
        List<Integer> yPad = markers(raw, false, w - 1, h);
        if (xPad.size() >= 2) {
            padding.left = xPad.get(0);
            padding.right = (w - 2) - xPad.get(xPad.size() - 1);
        }
        if (yPad.size() >= 2) {
            padding.top = yPad.get(0);
            padding.bottom = (h - 2) - yPad.get(yPad.size() - 1);
        }
        Bitmap content = Bitmap.createBitmap(raw, 1, 1, w - 2, h - 2);
        return new DecodedImage(content, chunk(xDivs, yDivs, padding));
    }

    /**
     * Start and end (exclusive) of each run of black marker pixels along a border line, relative
     * to the picture without its border. horizontal reads row "line", else column "line".
     */
    private static List<Integer> markers(Bitmap bm, boolean horizontal, int line, int length) {
        List<Integer> divs = new ArrayList<Integer>();
        boolean inRun = false;
        for (int i = 1; i < length - 1; i++) {
            int pixel = horizontal ? bm.getPixel(i, line) : bm.getPixel(line, i);
            boolean black = Color.alpha(pixel) == 255 && (pixel & 0xFFFFFF) == 0;
            if (black != inRun) {
                divs.add(i - 1);
                inRun = black;
            }
        }
        if (inRun) {
            divs.add(length - 2);
        }
        return divs;
    }

    private static byte[] chunk(List<Integer> xDivs, List<Integer> yDivs, Rect padding) {
        int colors = (xDivs.size() + 1) * (yDivs.size() + 1);
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs.size() + yDivs.size() + colors))
                .order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) xDivs.size());
        buffer.put((byte) yDivs.size());
        buffer.put((byte) colors);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(padding.left);
        buffer.putInt(padding.right);
        buffer.putInt(padding.top);
        buffer.putInt(padding.bottom);
        buffer.putInt(0);
        for (int x : xDivs) {
            buffer.putInt(x);
        }
        for (int y : yDivs) {
            buffer.putInt(y);
        }
        for (int i = 0; i < colors; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}
