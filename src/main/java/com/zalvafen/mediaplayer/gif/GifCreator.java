package com.zalvafen.mediaplayer.gif;

import android.graphics.Bitmap;

import com.zalvafen.mediaplayer.MediaPlayer2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Records an animated GIF from the playing video: once started it takes a frame from the player
 * every {@link #FRAME_DELAY_MS} ms, until it is stopped; {@link #saveGif} then writes the frames
 * as a looping GIF89a. Frames are scaled down to {@link #MAX_WIDTH} and drawn with a fixed
 * 256-colour palette (3 bits red, 3 green, 2 blue).
 */
public class GifCreator {

    private static final int FRAME_DELAY_MS = 200;
    private static final int MAX_FRAMES = 75;
    private static final int MAX_WIDTH = 320;

    private final MediaPlayer2 player;
    private final GifCreateListener listener;
    private final List<Bitmap> frames = new ArrayList<Bitmap>();
    private volatile boolean stopped = true;
    private Thread grabber;

    public GifCreator(MediaPlayer2 player, GifCreateListener listener) {
        this.player = player;
        this.listener = listener;
    }

    /** Starts taking frames; {@code workFile} is where the GIF is kept until it is saved. */
    public void start(final File workFile) {
        cancel();
        stopped = false;
        grabber = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!stopped && frames.size() < MAX_FRAMES) {
                    Bitmap frame = player.getCurrentBitmap();
                    if (frame != null) {
                        synchronized (frames) {
                            frames.add(scale(frame));
                        }
                    }
                    try {
                        Thread.sleep(FRAME_DELAY_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "GifCreator");
        grabber.start();
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    /** Stops taking frames and drops those taken. */
    public void cancel() {
        stopped = true;
        if (grabber != null) {
            grabber.interrupt();
            grabber = null;
        }
        synchronized (frames) {
            frames.clear();
        }
    }

    /** Stops taking frames and writes them to {@code file} on a thread of its own. */
    public void saveGif(final File file) {
        stopped = true;
        final List<Bitmap> taken;
        synchronized (frames) {
            taken = new ArrayList<Bitmap>(frames);
            frames.clear();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                if (!taken.isEmpty()) {
                    try {
                        write(taken, file);
                        ok = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                listener.onGifCreated(ok, ok ? file : null);
            }
        }, "GifWriter").start();
    }

    private static Bitmap scale(Bitmap frame) {
        if (frame.getWidth() <= MAX_WIDTH) {
            return frame;
        }
        int height = frame.getHeight() * MAX_WIDTH / frame.getWidth();
        return Bitmap.createScaledBitmap(frame, MAX_WIDTH, Math.max(1, height), true);
    }

    private void write(List<Bitmap> list, File file) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        int width = list.get(0).getWidth();
        int height = list.get(0).getHeight();
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        try {
            out.write("GIF89a".getBytes("US-ASCII"));
            writeShort(out, width);
            writeShort(out, height);
            out.write(0xF7); // global colour table of 256 entries
            out.write(0);
            out.write(0);
            for (int i = 0; i < 256; i++) { // the fixed 3-3-2 palette
                out.write(((i >> 5) & 7) * 255 / 7);
                out.write(((i >> 2) & 7) * 255 / 7);
                out.write((i & 3) * 255 / 3);
            }
            // Netscape extension: loop for ever.
            out.write(new byte[]{0x21, (byte) 0xFF, 0x0B});
            out.write("NETSCAPE2.0".getBytes("US-ASCII"));
            out.write(new byte[]{3, 1, 0, 0, 0});
            int[] pixels = new int[width * height];
            byte[] indexed = new byte[width * height];
            for (int n = 0; n < list.size(); n++) {
                Bitmap frame = list.get(n);
                if (frame.getWidth() != width || frame.getHeight() != height) {
                    frame = Bitmap.createScaledBitmap(frame, width, height, true);
                }
                frame.getPixels(pixels, 0, width, 0, 0, width, height);
                for (int i = 0; i < pixels.length; i++) {
                    int p = pixels[i];
                    indexed[i] = (byte) ((((p >> 21) & 7) << 5) | (((p >> 13) & 7) << 2) | ((p >> 6) & 3));
                }
                out.write(new byte[]{0x21, (byte) 0xF9, 4, 0});
                writeShort(out, FRAME_DELAY_MS / 10);
                out.write(new byte[]{0, 0});
                out.write(0x2C);
                writeShort(out, 0);
                writeShort(out, 0);
                writeShort(out, width);
                writeShort(out, height);
                out.write(0);
                writeLzw(out, indexed);
                listener.onProgress(n + 1, list.size());
            }
            out.write(0x3B);
        } finally {
            out.close();
        }
    }

    private static void writeShort(OutputStream out, int value) throws IOException {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }

    /** Image data compressed with GIF's variable-length LZW, 8-bit pixels. */
    private static void writeLzw(OutputStream out, byte[] data) throws IOException {
        final int clear = 256;
        final int end = 257;
        out.write(8);
        BlockWriter bits = new BlockWriter(out);
        java.util.HashMap<Integer, Integer> table = new java.util.HashMap<Integer, Integer>();
        int codeSize = 9;
        int next = 258;
        bits.write(clear, codeSize);
        int prefix = data[0] & 0xFF;
        for (int i = 1; i < data.length; i++) {
            int c = data[i] & 0xFF;
            int key = (prefix << 8) | c;
            Integer code = table.get(key);
            if (code != null) {
                prefix = code;
                continue;
            }
            bits.write(prefix, codeSize);
            if (next < 4096) {
                table.put(key, next++);
                if (next > (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
            } else {
                bits.write(clear, codeSize);
                table.clear();
                codeSize = 9;
                next = 258;
            }
            prefix = c;
        }
        bits.write(prefix, codeSize);
        bits.write(end, codeSize);
        bits.flush();
        out.write(0);
    }

    /** Packs codes LSB first into sub-blocks of at most 255 bytes. */
    private static class BlockWriter {
        private final OutputStream out;
        private final byte[] block = new byte[255];
        private int count;
        private int buffer;
        private int bitCount;

        BlockWriter(OutputStream out) {
            this.out = out;
        }

        void write(int code, int size) throws IOException {
            buffer |= code << bitCount;
            bitCount += size;
            while (bitCount >= 8) {
                put(buffer & 0xFF);
                buffer >>>= 8;
                bitCount -= 8;
            }
        }

        private void put(int b) throws IOException {
            block[count++] = (byte) b;
            if (count == 255) {
                out.write(count);
                out.write(block, 0, count);
                count = 0;
            }
        }

        void flush() throws IOException {
            if (bitCount > 0) {
                put(buffer & 0xFF);
                buffer = 0;
                bitCount = 0;
            }
            if (count > 0) {
                out.write(count);
                out.write(block, 0, count);
                count = 0;
            }
        }
    }
}
