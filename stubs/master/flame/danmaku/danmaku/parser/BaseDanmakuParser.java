// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: gives a view
// its first danmakus and the screen measures to size them by.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;

public abstract class BaseDanmakuParser {
    private IDisplayer displayer;

    protected abstract IDanmakus parse();

    public BaseDanmakuParser setDisplayer(IDisplayer displayer) {
        this.displayer = displayer;
        return this;
    }

    public IDisplayer getDisplayer() {
        return displayer;
    }

    public IDanmakus getDanmakus() {
        return parse();
    }
}
