package app.metronome.callback;

/**
 * Tells a screen what its player or drawing did: the metronome counts and highlights beats, the
 * wave-graph screen hears of each draw. A screen without a beat counter leaves the defaults.
 */
public interface BeatListener {

    /** Playback has started: the counter shows the playing highlight. */
    default void showBeatHighlight() {}

    /** One beat has passed. */
    default void onBeatTick() {}

    /** The counter goes back to 0 and its highlight is cleared; the drawing sends it each draw. */
    void resetBeatCount();

    /** The counter goes back to 0 for a fresh start; the highlight stays. */
    default void clearBeatCount() {}
}
