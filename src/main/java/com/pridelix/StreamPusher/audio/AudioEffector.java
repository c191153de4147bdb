/*
 * Turns the platform echo canceller, noise suppressor and gain control on and off for one audio
 * session. Each effect is held in its own field, where null means the effect is not active. An
 * enable call only creates an effect when the platform reports it as available and none is held
 * yet. Every method returns the same instance, so calls can be chained, such as
 * enableAec().enableNs().enableAgc().
 */
package com.pridelix.StreamPusher.audio;

import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.util.Log;

public class AudioEffector {

    /**
     * Session the effects attach to; it is fixed at construction, so every effect created here
     * targets the same recording session.
     */
    private int sessionId = 0;

    /**
     * Null until enableAec() creates the effect, and null again after disableAec(); the enable and
     * disable methods use this as the on/off state.
     */
    private AcousticEchoCanceler echoCanceler = null;
    private NoiseSuppressor noiseSuppressor = null;
    private AutomaticGainControl gainControl = null;

    // session id from AudioRecord.getAudioSessionId()
    public AudioEffector(int sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Logs and does nothing when the platform reports no echo canceller or one is already held;
     * otherwise creates it, turns it on and logs its descriptor.
     */
    public AudioEffector enableAec() {
        if (!AcousticEchoCanceler.isAvailable()) {
            Log.e("AudioEffector", "enableAEC isAvailable false");
        } else if (echoCanceler != null) {
            Log.e("AudioEffector", "Already enable AEC !");
        } else {
            // create() may return null, in which case the field stays null and a later enableAec()
            // call tries again.
            echoCanceler = AcousticEchoCanceler.create(sessionId);
            if (echoCanceler != null) {
                Log.i("AudioEffector", "enableAEC " + sessionId);
                echoCanceler.setEnabled(true);

                AudioEffect.Descriptor descriptor = echoCanceler.getDescriptor();
                Log.i("AudioEffector",
                        "AcousticEchoCanceler name: " +descriptor.name + ", implementor: " + descriptor.implementor
                                + ", uuid: " + descriptor.uuid);

            }
        }
        return this;
    }

    /**
     * Turns the effect off and releases it, then nulls the field so a later enableAec() can create
     * a new one; it does nothing when no effect is held.
     */
    public AudioEffector disableAec() {
        if (echoCanceler != null) {
            echoCanceler.setEnabled(false);
            echoCanceler.release();
            echoCanceler = null;
        }
        return this;
    }

    /**
     * Same flow as enableAec() but for the noise suppressor, with its own field and log tags.
     */
    public AudioEffector enableNs() {
        if (!NoiseSuppressor.isAvailable()) {
            Log.e("AudioEffector", "enableANS isAvailable false");
        } else if (noiseSuppressor != null) {
            Log.e("AudioEffector", "Already enable ANS !");
        } else {
            noiseSuppressor = NoiseSuppressor.create(sessionId);
            if (noiseSuppressor != null) {
                Log.i("AudioEffector", "enableANS " + sessionId);
                noiseSuppressor.setEnabled(true);

                AudioEffect.Descriptor descriptor = noiseSuppressor.getDescriptor();
                Log.i("AudioEffector",
                        "NoiseSuppressor name: " + descriptor.name + ", implementor: " + descriptor.implementor
                                + ", uuid: " + descriptor.uuid);
            }
        }
        return this;
    }

    public AudioEffector disableNs() {
        if (noiseSuppressor != null) {
            noiseSuppressor.setEnabled(false);
            noiseSuppressor.release();
            noiseSuppressor = null;
        }
        return this;
    }

    /**
     * Same flow as enableAec() but for automatic gain control.
     */
    public AudioEffector enableAgc() {
        if (!AutomaticGainControl.isAvailable()) {
            Log.e("AudioEffector", "enableAGC isAvailable false");
        } else if (gainControl != null) {
            Log.e("AudioEffector", "Already enable AGC !");
        } else {
            gainControl = AutomaticGainControl.create(sessionId);
            if (gainControl != null) {
                Log.i("AudioEffector", "enableAGC " + sessionId);
                gainControl.setEnabled(true);

                AudioEffect.Descriptor descriptor = gainControl.getDescriptor();
                Log.i("AudioEffector",
                        "AutomaticGainControl name: " + descriptor.name + ", implementor: " + descriptor.implementor
                                + ", uuid: " + descriptor.uuid);
            }
        }
        return this;
    }

    public AudioEffector disableAgc() {
        if (gainControl != null) {
            gainControl.setEnabled(false);
            gainControl.release();
            gainControl = null;
        }
        return this;
    }
}
