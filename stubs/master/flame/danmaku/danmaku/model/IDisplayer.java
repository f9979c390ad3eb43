// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: what a parser
// knows of the screen it lays danmakus out for.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    float getScaledDensity();
}
