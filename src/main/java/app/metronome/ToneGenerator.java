package app.metronome;

import android.media.AudioTrack;

import app.metronome.callback.BeatListener;

/**
 * Holds the samples, audio track and playback state of the metronome click.
 */
public class ToneGenerator {

    /** Samples written to the audio track */
    public short samples[];
    /** Number of samples to play in one loop */
    public int sampleCount = 0;
    /** The beat interval, in milliseconds */
    public int beatIntervalMs;

    /** Peak sample amplitude */
    public short volume;

    /** Playback state: 0 = stopped, 2 = playing */
    public int state;
    public AudioTrack audioTrack; // Where to send samples
    public Thread playbackThread;
    public BeatListener listener;

    public ToneGenerator() {
        state = 0;
        // Full scale until setVolume is called.
        volume = Short.MAX_VALUE;
    }

    /** Sets the amplitude from a volume level on a scale of 0 to 10 */
    public void setVolume(short vol) {
        // Floating-point division keeps fractional levels. Example: 5 gives 16383.
        volume = (short) (Short.MAX_VALUE * (vol / 10.0));
    }
}
