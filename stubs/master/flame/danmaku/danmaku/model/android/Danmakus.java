// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: a danmaku list
// kept in time order.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class Danmakus implements IDanmakus {
    private final List<BaseDanmaku> list = new ArrayList<BaseDanmaku>();

    @Override
    public List<BaseDanmaku> items() {
        return list;
    }
}
