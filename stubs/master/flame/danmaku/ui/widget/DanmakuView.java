// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: a view that
// shows danmakus at their times on its own clock, which runs from start() while not paused.
// Scrolling ones cross the view right to left in lines; fixed ones stand centred at the top or the
// bottom. The context's line limits, text scale, transparency and visible maximum apply.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint border = new Paint();
    private final List<BaseDanmaku> danmakus = new ArrayList<BaseDanmaku>();
    private final DanmakuTimer timer = new DanmakuTimer();
    private DrawHandler.Callback callback;
    private DanmakuContext config = DanmakuContext.create();
    private boolean prepared;
    private boolean started;
    private boolean paused = true;
    private boolean shownDanmaku = true;
    private long resumedAt;
    private long timeAtResume;
    /** Drops danmakus already on screen at the next draw. */
    private long clearedBefore = Long.MIN_VALUE;

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        border.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        config = context;
        final float density = getResources().getDisplayMetrics().scaledDensity;
        parser.setDisplayer(new IDisplayer() {
            @Override
            public float getScaledDensity() {
                return density;
            }
        });
        synchronized (danmakus) {
            danmakus.addAll(parser.getDanmakus().items());
        }
        prepared = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    @Override
    public void showFPS(boolean show) {
        // no frame counter is drawn
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
        // every frame is drawn directly
    }

    @Override
    public void start() {
        if (!prepared) {
            return;
        }
        started = true;
        timer.currMillisecond = 0;
        resume();
    }

    @Override
    public void show() {
        shownDanmaku = true;
        invalidate();
    }

    @Override
    public void hide() {
        shownDanmaku = false;
        invalidate();
    }

    @Override
    public void pause() {
        if (!paused) {
            timer.currMillisecond = getCurrentTime();
            paused = true;
        }
    }

    @Override
    public void resume() {
        if (started && paused) {
            timeAtResume = timer.currMillisecond;
            resumedAt = SystemClock.uptimeMillis();
            paused = false;
            // as the library's, callable from the player's timer thread
            postInvalidate();
        }
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void clear() {
        clearDanmakusOnScreen();
    }

    @Override
    public void clearDanmakusOnScreen() {
        clearedBefore = getCurrentTime();
        invalidate();
    }

    @Override
    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        synchronized (danmakus) {
            danmakus.clear();
        }
        if (isClearDanmakusOnScreen) {
            clearDanmakusOnScreen();
        }
    }

    @Override
    public void addDanmaku(BaseDanmaku danmaku) {
        synchronized (danmakus) {
            danmakus.add(danmaku);
        }
    }

    @Override
    public long getCurrentTime() {
        return paused || !started ? timer.currMillisecond
                : timeAtResume + SystemClock.uptimeMillis() - resumedAt;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started) {
            return;
        }
        long now = getCurrentTime();
        timer.currMillisecond = paused ? timer.currMillisecond : now;
        if (shownDanmaku) {
            drawDanmakus(canvas, now);
        }
        if (callback != null) {
            callback.updateTimer(timer);
        }
        if (!paused) {
            postInvalidateOnAnimation();
        }
    }

    private void drawDanmakus(Canvas canvas, long now) {
        int[] usedLines = new int[6];
        int visible = 0;
        synchronized (danmakus) {
            Iterator<BaseDanmaku> it = danmakus.iterator();
            while (it.hasNext()) {
                BaseDanmaku d = it.next();
                long end = d.getTime() + d.duration.value;
                if (end < now) {
                    it.remove();
                    continue;
                }
                if (d.getTime() > now || d.getTime() < clearedBefore || d.text == null) {
                    continue;
                }
                if (config.maxVisible >= 0 && visible >= config.maxVisible) {
                    break;
                }
                Integer maxLines = config.maxLines.get(d.type);
                int line = usedLines[d.type]++;
                if (maxLines != null && line >= maxLines) {
                    continue;
                }
                draw(canvas, d, line, now);
                visible++;
                if (callback != null && now - d.getTime() < 20) {
                    callback.danmakuShown(d);
                }
            }
        }
    }

    private void draw(Canvas canvas, BaseDanmaku d, int line, long now) {
        paint.setTextSize(d.textSize * config.scaleTextSize);
        paint.setColor(d.textColor);
        paint.setAlpha((int) (alphaOf(d.textColor) * config.transparency));
        String text = d.text.toString();
        float w = paint.measureText(text) + 2 * d.padding;
        float h = paint.getFontSpacing() + 2 * d.padding;
        float x;
        float y;
        if (d.type == BaseDanmaku.TYPE_SCROLL_RL) {
            float progress = (now - d.getTime()) / (float) d.duration.value;
            x = getWidth() - progress * (getWidth() + w);
            y = line * h;
        } else if (d.type == BaseDanmaku.TYPE_FIX_TOP) {
            x = (getWidth() - w) / 2;
            y = line * h;
        } else {
            x = (getWidth() - w) / 2;
            y = getHeight() - (line + 1) * h;
        }
        if (d.borderColor != 0) {
            border.setColor(d.borderColor);
            canvas.drawRect(x, y, x + w, y + h, border);
        }
        canvas.drawText(text, x + d.padding, y + d.padding - paint.ascent(), paint);
    }

    private static int alphaOf(int color) {
        return (color >>> 24) & 0xff;
    }
}
