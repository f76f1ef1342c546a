package com.ralrelix.createmusic.metronom;

/**
 * Stand-in for the ad service, which this build does not have: it shows no ad and only counts
 * the calls that the metronome screen makes on leaving.
 */
public final class AdManager {

    public static int exitCount;

    public static void onActivityExit() {
        exitCount++;
    }
}
