// Stand-in for ijkplayer's IMediaPlayer (tv.danmaku.ijk.media.player is not served by a registry):
// only the listener interfaces the app uses.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
