// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: the clock of
// a danmaku view, in milliseconds of danmaku time.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    public long currMillisecond;
}
