// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: one danmaku
// and how it is drawn. Types: 1 scrolls right to left, 4 stays at the bottom, 5 at the top.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_BOTTOM = 4;
    public static final int TYPE_FIX_TOP = 5;

    public final int type;
    public CharSequence text;
    public float textSize = 25f;
    public int textColor = 0xffffffff;
    public int borderColor;
    public int padding;
    public byte priority;
    public int index;
    public boolean isLive;
    public Duration duration;
    private long time;

    public BaseDanmaku(int type, Duration duration) {
        this.type = type;
        this.duration = duration;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
