package app.music.metronome.graphic.demo;

import java.util.ArrayList;

/** The wave-graph screen's samples and the lines drawn from them. */
public final class WaveStore {

    /** Generated tones, left and right of each pair in turn: L0, R0, L1, R1 and so on. */
    public static final ArrayList<short[]> waves = new ArrayList<>();
    /** Interleaved stereo samples handed to the player. */
    public static final ArrayList<short[]> pending = new ArrayList<>();
    /** One array of line segments (x1, y1, x2, y2) a drawn wave. */
    public static final ArrayList<float[]> lines = new ArrayList<>();
    /** The wave being turned into lines. */
    public static short[] current;
}
