/*
 * Holds the frequencies of the screen's four left and right tone pairs, and builds one second of a
 * 16-bit sine for any frequency.
 */
package app.music.metronome.graphic.demo;

/**
 * The four tone pairs of the wave-graph screen. Each right tone lies a little above its left one,
 * so the two beat against each other.
 */
public final class ToneTable {

    public static final int SAMPLE_RATE = 44100;
    /** Peak of one tone: four tones of one channel still sum within 16 bits. */
    public static final int AMPLITUDE = 8000;

    public static final int[] leftFreqs = {100, 200, 300, 400};
    /**
     * Each right tone is 5% above its left one, so pair 0 beats at 105 − 100 = 5 Hz.
     */
    public static final int[] rightFreqs = {105, 210, 315, 420};

    /** One second of a sine at freq Hz, 16-bit samples at 44100 per second. */
    public static short[] generate(int freq) {
        short[] samples = new short[SAMPLE_RATE];
        for (int i = 0; i < SAMPLE_RATE; i++) {
            samples[i] = (short) Math.round(AMPLITUDE * Math.sin(2 * Math.PI * freq * i / SAMPLE_RATE));
        }
        return samples;
    }
}
