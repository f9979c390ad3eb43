// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: what a view
// that shows danmakus offers.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {
    void setVisibility(int visibility);

    void setCallback(DrawHandler.Callback callback);

    void prepare(BaseDanmakuParser parser, DanmakuContext context);

    void showFPS(boolean show);

    void enableDanmakuDrawingCache(boolean enable);

    void start();

    void show();

    void hide();

    void pause();

    void resume();

    boolean isPaused();

    void clear();

    void clearDanmakusOnScreen();

    void removeAllDanmakus(boolean isClearDanmakusOnScreen);

    void addDanmaku(BaseDanmaku danmaku);

    long getCurrentTime();
}
