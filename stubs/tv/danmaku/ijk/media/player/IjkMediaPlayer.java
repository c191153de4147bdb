// Stand-in for ijkplayer's IjkMediaPlayer: a plain device stand-in with no decoder. It takes the
// data source (the room's pull url) and reports its state: prepareAsync() reports prepared,
// start() reports playing.
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private OnPreparedListener onPreparedListener;

    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    /**
     * Options are ignored here, whereas ijkplayer passes them on to its native player.
     */
    public void setOption(int category, String name, long value) {
    }

    public void setDataSource(String path) {
        dataSource = path;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    // No decoder, so nothing fails to play and no error is reported.
    public void setOnErrorListener(OnErrorListener listener) {
    }

    /**
     * Reports prepared at once on the caller's thread, unlike ijkplayer, which prepares
     * asynchronously.
     */
    public void prepareAsync() {
        prepared = true;
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(this);
        }
    }

    public void start() {
        if (prepared) {
            playing = true;
        }
    }

    public void stop() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release() {
        playing = false;
        prepared = false;
    }
}
