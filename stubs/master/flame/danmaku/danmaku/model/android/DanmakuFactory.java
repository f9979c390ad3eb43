// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: makes danmakus
// of a type with the context's on-screen duration (scrolling ones last longer at lower speed).
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.Duration;

public class DanmakuFactory {
    private static final long BASE_SCROLL_MS = 3800;
    private static final long FIXED_MS = 3800;

    private final DanmakuContext context;

    DanmakuFactory(DanmakuContext context) {
        this.context = context;
    }

    /** null for a type the view can't show. */
    public BaseDanmaku createDanmaku(int type) {
        switch (type) {
            case BaseDanmaku.TYPE_SCROLL_RL:
                return new BaseDanmaku(type, new Duration((long) (BASE_SCROLL_MS * context.scrollSpeedFactor)));
            case BaseDanmaku.TYPE_FIX_BOTTOM:
            case BaseDanmaku.TYPE_FIX_TOP:
                return new BaseDanmaku(type, new Duration(FIXED_MS));
            default:
                return null;
        }
    }
}
