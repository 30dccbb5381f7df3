package com.dornenix.usbspeaker;

import android.media.AudioSystem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioSystem;

/**
 * Stand-in for the phone's audio output, which Robolectric asks the native AudioSystem about:
 * reports its sample rate and frames per buffer.
 */
@Implements(value = AudioSystem.class, isInAndroidSdk = false)
public class ShadowPhoneAudio extends ShadowAudioSystem {

    @Implementation
    protected static int getPrimaryOutputSamplingRate() {
        // Compared with the chosen sample rate; 44100 from settings therefore mismatches.
        return 48000;
    }

    @Implementation
    protected static int getPrimaryOutputFrameCount() {
        // At 48000 Hz, 192 frames last 192 / 48000 = 4 ms.
        return 192;
    }

}
