// Stand-in for the app vendor's native ffmpeg converter (com.tysx.ffmpeg), which needs native code
// that can't load here. It "converts" by copying the source file to the target unchanged on its
// own thread, and reports progress as the share of bytes copied (0 to 100).
package com.tysx.ffmpeg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FFmpegConvert {
    private final File source;
    private final File target;
    private volatile long copied;
    private volatile boolean stopped;

    public FFmpegConvert(String sourcePath, String targetPath) {
        this.source = new File(sourcePath);
        this.target = new File(targetPath);
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                copy();
            }
        }, "FFmpegConvert");
        worker.setDaemon(true);
        worker.start();
    }

    private void copy() {
        byte[] buf = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            int n;
            while (!stopped && (n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                copied += n;
            }
        } catch (IOException e) {
            stopped = true;
        }
        if (stopped) {
            target.delete();
        }
    }

    public double getConvertProgress() {
        long total = source.length();
        return total <= 0 ? 0 : Math.min(100.0, copied * 100.0 / total);
    }

    public void stopConvert() {
        stopped = true;
    }
}
