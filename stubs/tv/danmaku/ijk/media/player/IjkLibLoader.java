// Stand-in for ijkplayer's IjkLibLoader (native library loader; nothing is loaded here).
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName);
}
