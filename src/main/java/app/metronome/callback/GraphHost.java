package app.metronome.callback;

/**
 * The screen that hosts the wave drawing: the view shows its position and time there and asks it
 * whether to scroll on.
 */
public interface GraphHost {

    /** Puts the scroll and playback state back to rest. */
    void resetCounters();
}
