// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: a set of
// danmakus.
package master.flame.danmaku.danmaku.model;

import java.util.List;

public interface IDanmakus {
    List<BaseDanmaku> items();
}
