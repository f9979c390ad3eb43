// Stand-in for ijkplayer (tv.danmaku.ijk.media.player), whose engine is native code that can't load
// here: how the native libraries would be loaded. The stand-in loads none.
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName);
}
