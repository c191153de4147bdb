/*
 * Captures 16-bit mono PCM from the microphone with AudioRecord and hands it on in fixed 2048-byte
 * AudioBuffers. pause() opens the recorder (checking permission and, when isEnabled() is true on
 * API 16 and later, using the voice-communication source plus echo, noise and gain effects) and
 * then starts a read thread. That thread calls readOnce() in a loop, filling one byte array and
 * emitting a copy to frameHandler each time it is full. resume() stops and joins the thread before
 * closing the recorder, so reads never overlap the release. recorderLock guards opening and
 * closing; threadLock guards the thread reference.
 */
package com.pridelix.StreamPusher.audio;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;
import android.support.v4.content.PermissionChecker;

import com.pridelix.StreamPusher.FrameProcessor;
import com.pridelix.StreamPusher.StreamManager;
import com.pridelix.StreamPusher.buffer.AudioBuffer;
import com.pridelix.StreamPusher.eventbus.ErrorReporter;
import com.pridelix.StreamPusher.utils.ALog;

import java.util.Arrays;

public class AudioSource extends FrameProcessor {

    private AudioRecord recorder = null;
    private AudioEffector effector = null;

    private AudioCapture config = null;

    /**
     * Write position inside buffer. Reads continue from here until the buffer is full, and then it
     * wraps to 0.
     */
    private int readOffset = 0;
    private int bufferSize = 2048; // can hold 1024 frames
    private byte[] buffer = null;

    private final Object recorderLock = new Object();

    public AudioSource(AudioCapture cfg) {
        this.config = cfg;
    }

    private final Object threadLock = new Object();
    private Thread readThread = null;

    /**
     * Volatile because the read thread polls it while resume() clears it from another thread.
     */
    private volatile boolean running = false;
    private boolean clearFrames = false; // when set, captured data is replaced by silence

    /**
     * Reads into the space left in buffer. Error codes are reported with a 5-second throttle and
     * followed by a 10 ms sleep, and a zero-length read is reported with a 20-second throttle.
     * Output is emitted only when the buffer is completely full. For example, reads of 1000, 1000
     * and 48 bytes reach 2048, and only then is a copy sent.
     */
    private void readOnce() {
        // A 10 ms sleep keeps the read loop from spinning while no recorder is open.
        if (recorder == null) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        } else {
            int result = recorder.read(buffer, readOffset, bufferSize - readOffset);
            if (result == AudioRecord.ERROR_INVALID_OPERATION || result == AudioRecord.ERROR_BAD_VALUE) {
                ALog.e("AudioSource", "An error occured with the AudioRecord API !");
                ErrorReporter.create(3342).setMessage("Hardware error:mic-evicted").setInterval(5000).postThrottled();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException ignored) {
                }
                return;
            }

            if (result == 0) {
                ErrorReporter.create(3342).setMessage("Hardware error:mic-evicted").setInterval(20000).postThrottled();
            }

            readOffset += result;
            if (readOffset >= bufferSize) {
                readOffset = 0;
                if (clearFrames) {
                    Arrays.fill(buffer, (byte) 0);
                }
                if (frameHandler != null) {
                    AudioBuffer samples = AudioBuffer.obtain(bufferSize);
                    samples.copyFrom(buffer);
                    frameHandler.onFrame(samples);
                }
            }
        }
    }

    /**
     * Returns true at once if a recorder already exists. Otherwise it checks the microphone
     * permission (reporting 3371 without it), creates and starts the recorder, and attaches
     * effects. Any failure reports 3342 and leaves recorder null.
     */
    private boolean openRecorder() {
        synchronized (recorderLock) {
            if (recorder != null)
                return true;

            if (PermissionChecker.checkCallingOrSelfPermission(StreamManager.appContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ALog.e("AudioSource", "Without permission to open mic !");
                ErrorReporter.create(3371).setMessage("Without permission to open mic !").setExtra(1).post();
                return false;
            }

            // The recorder's internal buffer is twice the platform minimum for this rate in mono
            // 16-bit; this is separate from the 2048-byte read buffer.
            int minBufferSize = AudioRecord.getMinBufferSize(config.sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) * 2;
            buffer = new byte[bufferSize];

            try {
                ALog.d("AudioSource", "sample_rate: " + config.sampleRate);
                int audioSourceNormal = getFilterIndex();
                int audioSourceAec = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : audioSourceNormal;
                // The voice-communication source is used only on API 16 and later and only when
                // isEnabled() is true; otherwise the source comes from getFilterIndex().
                int audioSource = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && isEnabled()? audioSourceAec : audioSourceNormal;
                recorder = new AudioRecord(audioSource,
                        config.sampleRate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        minBufferSize);

                // Representing of that the initialization failed
                if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                    recorder.release();
                    recorder = null;
                    ErrorReporter.create(3342).setMessage("Hardware error:mic-init fail").setExtra(1).post();
                    return false;
                }
            } catch (Exception e) {
                ALog.e("AudioSource", "Exception: ", e);
                recorder = null;
                ErrorReporter.create(3342).setMessage("Hardware error:mic-init fail").setExtra(1).setInterval(5000).postThrottled();
                return false;
            }

            recorder.startRecording();
            // Effects are attached under the same condition that chose the voice-communication
            // source, bound to this recorder's session id.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && isEnabled()) {
                effector = new AudioEffector(recorder.getAudioSessionId());
                effector.enableAec().enableNs().enableAgc();
            }
        }
        return true;
    }

    /**
     * Stops the recorder only if it is recording before releasing it, then disables and drops any
     * effects; it is safe to call when nothing is open.
     */
    private void closeRecorder() {
        synchronized (recorderLock) {
            if (recorder != null) {
                if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    recorder.stop();
                }
                recorder.release();
                recorder = null;
            }

            if (effector != null) {
                effector.disableAec().disableNs().disableAgc();
                effector = null;
            }
        }
    }

    @Override
    public void pause() {
        ALog.d("AudioSource", "start ...");

        boolean result = openRecorder();
        if (!result) {
            ALog.e("AudioSource", "create AudioRecord Failed,no need to start AudioSource thread.");
            return;
        }

        ALog.d("AudioSource", "start ..." + this);

        synchronized (threadLock) {
            if (readThread != null) {
                // already started
                return;
            }

            running = true;
            readThread = new Thread("AudioSource") {
                @Override
                public void run() {
                    // Raised priority so the read loop keeps up with capture.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_MORE_FAVORABLE);
                    while (running) {
                        AudioSource.this.readOnce();
                    }
                    ALog.d("AudioSource", "exiting ..." + this);
                }
            };
            readThread.start();
        }
        ALog.d("AudioSource", "start done " + this);
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
        ALog.d("AudioSource", "stop ... " + this);

        // wait for stopping the thread
        synchronized (threadLock) {
            if (readThread != null) {
                running = false;
                readThread.interrupt();
                try {
                    readThread.join();
                } catch (InterruptedException ie) {
                    // ignore
                }
                readThread = null;
            }
        }

        ALog.d("AudioSource", "stop done " + this);
        closeRecorder();

    }
}
