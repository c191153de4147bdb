/*
 * Plays the audio it receives through an AudioTrack for local monitoring and passes every buffer
 * on unchanged. Playback is needed when the loop is active with a headset connected, or while
 * background music plays. These three flags are set by setLoopActive, a headset monitor and parser
 * events. Each change recomputes the mix state sent to the MixStateSource and then creates or
 * releases the track. The first new format starts the headset monitor and may create the track;
 * release stops both.
 */
package com.pridelix.StreamPusher.audio.filter;

import android.media.AudioTrack;

import com.pridelix.StreamPusher.StreamManager;
import com.pridelix.StreamPusher.buffer.AudioBuffer;
import com.pridelix.StreamPusher.eventbus.EventReporter;
import com.pridelix.StreamPusher.sdk.SPManager;
import com.pridelix.StreamPusher.utils.ALog;

public class AudioLoopFilter extends BaseFilter {
    private AudioTrack track = null;
    /**
     * Guards track, because processBuffer writes to it while other methods create or release it.
     */
    private Object lock = new Object();

    private HeadsetMonitor headsetMonitor = null;
    private LoopParserListener parserListener = null;
    private MixStateSource mixStateSource = null;

    private boolean headsetConnected = false;
    private boolean loopActive = false;
    private boolean bgmPlaying = false;

    private AudioFormat format = null;

    /**
     * Always 16-bit PCM, whatever byteWidth the incoming format has.
     */
    private int audioEncoding = android.media.AudioFormat.ENCODING_PCM_16BIT;

    public AudioLoopFilter(AudioFormat format) {
        this.format = format;
        parserListener = new LoopParserListener();
    }

    @Override
    protected AudioBuffer processBuffer(AudioBuffer win) {
        if (win == null) {
            return win;
        }

        if (win.getLength() <= 0) {
            return win;
        }

        // Data is written only while a track exists; the buffer is returned either way, so the
        // next stage still receives it.
        synchronized (lock) {
            if (track != null) {
                track.write(win.getData(), win.getOffset(), win.getLength());
            }
        }

        return win;
    }

    @Override
    protected AudioFormat changeFormat(AudioFormat format) {
        if (format == null) {
            return format;
        }

        // An unchanged format keeps the current track. A new one stops everything, then rebuilds
        // the track and headset monitor for the new sample rate and channel count.
        if (format.isSameAs(this.format)) {
            return format;
        }

        ALog.i("AudioLoopFilter", "doFormatChanged sampleRate : " + format.sampleRate + ", channelNum : " + format.channelNum + ", byteWidth: " + format.byteWidth);

        stopAll();
        this.format = format;
        refreshPlayback();

        return format;
    }

    public void setMixStateSource(MixStateSource source) {
        this.mixStateSource = source;
    }

    /**
     * The new value is applied and reported even when it equals the current one. Turning the loop
     * on creates the track only if a headset is connected; turning it off releases the track
     * unless background music still needs it.
     */
    public synchronized void setLoopActive(boolean active) {
        if (this.loopActive == active) {
            ALog.i("AudioLoopFilter", "the state same as previous state, ignore");
        }

        this.loopActive = active;
        updateMixState();
        if (active) {
            if (headsetConnected) {
                createPcmPlayer();
            }
        } else {
            releasePcmPlayer(false);
        }

        EventReporter.begin(5005)
                .put(active)
                .send();
    }

    @Override
    protected void release() {
        ALog.i("AudioLoopFilter", "Disconnect releaseFilter ... ");
        stopAll();
    }

    private void releasePcmPlayer(boolean force) {
        synchronized (lock) {
            // Without force, the track is kept while it is still needed, either for loop
            // monitoring with a headset or for background music.
            if (force || ((!loopActive || !headsetConnected) && !bgmPlaying)) {
                if (track != null) {
                    // Pause, flush and stop discard queued audio and end playback before release
                    // frees the player's resources.
                    track.pause();
                    track.flush();
                    track.stop();
                    track.release();
                    track = null;
                    ALog.i("AudioLoopFilter", "releasePcmPlayer force : " + force + ", mAudioLoopActive : " + loopActive + ",mHeadsetConnected : " + headsetConnected + ", mBgmPlaying : " + bgmPlaying);
                }
            }
        }
    }


    private void refreshPlayback() {
        // Reads the loop setting from the shared push state, not from the loopActive field.
        boolean enabled = SPManager.getPushState().audioLoopActive;
        if (enabled && headsetConnected) {
            createPcmPlayer();
        }

        startHeadsetMonitor();
    }

    private void stopAll() {
        stopHeadsetMonitor();
        releasePcmPlayer(true);
    }

    /**
     * Maps the flags to a state, where the loop route means loopActive and headsetConnected both
     * hold: music plus loop route gives MIXED, music alone BGM_ONLY, loop route alone MIC_ONLY,
     * otherwise NONE. For example, loop active with no headset while music plays gives BGM_ONLY.
     */
    private void updateMixState() {
        MixStateSource.MixState state = MixStateSource.MixState.NONE;
        if (bgmPlaying) {
            state = (loopActive && headsetConnected) ? MixStateSource.MixState.MIXED : MixStateSource.MixState.BGM_ONLY;
        } else if (loopActive && headsetConnected) {
            state = MixStateSource.MixState.MIC_ONLY;
        }

        if (mixStateSource != null) {
            mixStateSource.applyMixState(state);
        }
    }

    private void createPcmPlayer() {
        synchronized (lock) {
            // A track is created only when none exists, playback is needed and a format is known;
            // channelNum 1 uses a mono mask and any other count uses stereo.
            if (track == null && ((loopActive && headsetConnected) || bgmPlaying) && format != null) {
                int channelConfig = (format.channelNum == 1) ? android.media.AudioFormat.CHANNEL_OUT_MONO : android.media.AudioFormat.CHANNEL_OUT_STEREO;
                // The platform's minimum buffer size for this rate and layout becomes the track's
                // buffer size.
                int bufferSize = android.media.AudioTrack.getMinBufferSize(format.sampleRate, channelConfig, audioEncoding);
                ALog.i("AudioLoopFilter", "createPcmPlayer mAudioLoopActive : " + loopActive + ",mHeadsetConnected : " + headsetConnected + ", mBgmPlaying : " + bgmPlaying);
                ALog.i("AudioLoopFilter", "bufferSize:" + bufferSize + ", mSampleRate:" + format.sampleRate + ", channelConfig:" + channelConfig + ", mAudioFormat:" + audioEncoding);
                track = new AudioTrack(android.media.AudioManager.STREAM_MUSIC, format.sampleRate, channelConfig, audioEncoding, bufferSize, AudioTrack.MODE_STREAM);
                track.play();
            }
        }
    }

    /**
     * The monitor is created and registered at most once; later calls keep the existing one.
     */
    private void startHeadsetMonitor() {
        if (headsetMonitor == null) {
            headsetMonitor = new HeadsetMonitor();
            headsetMonitor.setListener(new HeadsetMonitor.HeadsetListener() {
                @Override
                public void onHeadsetChanged(boolean connected) {
                    // Only real changes are acted on: connecting creates the track if it is
                    // needed, and disconnecting releases it unless music still plays.
                    if (headsetConnected != connected) {
                        headsetConnected = connected;
                        updateMixState();
                        if (headsetConnected) {
                            createPcmPlayer();
                        } else {
                            releasePcmPlayer(false);
                        }
                    }
                }
            });

            headsetMonitor.register(StreamManager.appContext);
        }
    }

    private void stopHeadsetMonitor() {
        if (headsetMonitor != null) {
            headsetMonitor.unregister();
            headsetMonitor.setListener(null);
            headsetMonitor = null;
        }
    }

    public AudioFileParser.AudioFileParserListener getParserListener() {
        return parserListener;
    }

    /**
     * Tracks background-music playback from parser events. onPause and onStop both clear the flag,
     * update the mix state and release the track unless loop monitoring needs it; onStart changes
     * nothing.
     */
    private class LoopParserListener implements AudioFileParser.AudioFileParserListener {
        @Override
        public void onStart() {

        }

        @Override
        public void onPlay() {
            // The guard keeps repeated play events from recomputing the state.
            if (!bgmPlaying) {
                bgmPlaying = true;
                updateMixState();
                createPcmPlayer();
            }
        }

        @Override
        public void onPause() {
            if (bgmPlaying) {
                bgmPlaying = false;
                updateMixState();
                releasePcmPlayer(false);
            }
        }

        @Override
        public void onStop() {
            if (bgmPlaying) {
                bgmPlaying = false;
                updateMixState();
                releasePcmPlayer(false);
            }
        }
    }

}
