/*
 * Robolectric shadow that makes an AudioTrack's short-array write report every requested sample as
 * written, so filling a static track succeeds on the host JVM.
 */
package com.ralrelix.createmusic.metronom;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/** The device's part that the host leaves out: a track takes the 16-bit samples written to it. */
@Implements(AudioTrack.class)
public class ShadowStaticAudioTrack extends ShadowAudioTrack {

    @Implementation
    protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts,
            int format, boolean isBlocking) {
        return sizeInShorts;
    }
}
