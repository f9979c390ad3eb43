// Stand-in for android-gif-drawable (pl.droidsonroids.gif), whose decoder is native code that can't
// load here. It hands the GIF to android.graphics.Movie and plays it in a loop; where Movie can't
// decode it, the first frame is shown still, as BitmapFactory decodes it.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable implements Animatable {
    private static final long FRAME_DELAY_MS = 16;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Movie movie;
    private final Bitmap still;
    private long startTime;
    private boolean running;

    public GifDrawable(InputStream stream) throws IOException {
        byte[] data = readAll(stream);
        Movie m = null;
        try {
            m = Movie.decodeByteArray(data, 0, data.length);
        } catch (Throwable notDecodable) {
            m = null;
        }
        if (m != null && (m.width() <= 0 || m.height() <= 0)) {
            m = null;
        }
        movie = m;
        still = movie == null ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
        if (movie == null && still == null) {
            throw new IOException("not a decodable GIF");
        }
        start();
    }

    public GifDrawable(File file) throws IOException {
        this(new FileInputStream(file));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return movie != null ? movie.width() : still.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return movie != null ? movie.height() : still.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (movie == null) {
            canvas.drawBitmap(still, null, b, paint);
            return;
        }
        int duration = movie.duration();
        long elapsed = SystemClock.uptimeMillis() - startTime;
        movie.setTime(duration > 0 ? (int) (elapsed % duration) : 0);
        int save = canvas.save();
        canvas.translate(b.left, b.top);
        if (b.width() > 0 && b.height() > 0) {
            canvas.scale((float) b.width() / movie.width(), (float) b.height() / movie.height());
        }
        movie.draw(canvas, 0, 0, paint);
        canvas.restoreToCount(save);
        if (running && duration > 0) {
            scheduleSelf(new Runnable() {
                @Override
                public void run() {
                    invalidateSelf();
                }
            }, SystemClock.uptimeMillis() + FRAME_DELAY_MS);
        }
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            startTime = SystemClock.uptimeMillis();
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
