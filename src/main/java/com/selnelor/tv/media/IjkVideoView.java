/*
 * Manages at most one IjkMediaPlayer at a time. setVideoPath stores the url and builds a fresh
 * player that starts preparing. start builds a player if none exists. stopPlayback and release
 * drop the player. The prepared and error callbacks forward to listener fields that are read only
 * when a callback fires, so the setters can be called before or after setVideoPath.
 */
package com.selnelor.tv.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TableLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Video view of a live room: holds an IjkMediaPlayer for the pull url and hands its prepared and
 * error callbacks to the room.
 */
public class IjkVideoView extends FrameLayout {
    /**
     * The path is kept so that start can build a new player after stopPlayback or release has
     * dropped the old one.
     */
    private String mPath;
    private IjkMediaPlayer mMediaPlayer;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        mPath = path;
        openVideo();
    }

    private void openVideo() {
        if (mPath == null) {
            return;
        }
        // Any previous player is released first, so only one player exists at a time.
        release(false);
        mMediaPlayer = new IjkMediaPlayer();
        mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                if (mOnErrorListener != null) {
                    return mOnErrorListener.onError(mp, what, extra);
                }
                // When no error listener is set, the error is still reported to the player as
                // handled.
                return true;
            }
        });
        try {
            mMediaPlayer.setDataSource(mPath);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A failure in setDataSource or prepareAsync reaches the error listener with what 1
            // and extra 0, and mMediaPlayer keeps the failed player.
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mMediaPlayer, 1, 0);
            }
        }
    }

    public void start() {
        if (mMediaPlayer == null) {
            // After a stop, this rebuilds the player from mPath. If no path was ever set,
            // mMediaPlayer stays null and nothing starts.
            openVideo();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public void stopPlayback() {
        if (mMediaPlayer != null) {
            // The player is stopped before it is released here, while release below releases it
            // without calling stop.
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void release(boolean cleartargetstate) {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void onDestory(boolean cleartargetstate) {
        release(cleartargetstate);
    }

    public void setHudView(TableLayout hudView) {
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    /** The player now in use (null when released). */
    public IjkMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /** A frame of the view, for the screenshot. */
    public Bitmap getBitmap() {
        // Bitmap.createBitmap throws on a width or height of zero, so before layout each size
        // falls back to 1.
        int w = getWidth() > 0 ? getWidth() : 1;
        int h = getHeight() > 0 ? getHeight() : 1;
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }
}
