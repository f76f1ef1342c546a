/*
 * Turns the pair switches and channel flags into the waves to draw. Refresh must run after any of
 * them change, and readers then use indices and colors as parallel lists.
 */
package app.music.metronome.graphic.demo;

import java.util.ArrayList;

/**
 * Which tone pairs are switched on and which channels are shown, and from that the waves to draw
 * with their colours. Waves stand in WaveStore as left and right of each pair in turn.
 */
public final class SegmentIndex {

    public static final int[] palette = new int[20];
    /**
     * The number of pairs refresh walks; numbers, leftColors and rightColors need at least this
     * many entries.
     */
    public static int count;
    /** One entry a pair: non-zero when the pair is switched on. */
    public static final ArrayList<Integer> numbers = new ArrayList<>();
    public static final ArrayList<Integer> leftColors = new ArrayList<>();
    public static final ArrayList<Integer> rightColors = new ArrayList<>();
    public static boolean showLeft = true;
    public static boolean showRight = true;
    /** Indices into WaveStore.waves of the waves to draw, and the colour of each. */
    public static final ArrayList<Integer> indices = new ArrayList<>();
    public static final ArrayList<Integer> colors = new ArrayList<>();

    public static void refresh() {
        // Cleared first, so repeated calls don't pile up duplicate entries.
        indices.clear();
        colors.clear();
        // Example: count 2, numbers [1, 0] and both channels shown give indices [0, 1], coloured
        // leftColors[0] and rightColors[0].
        for (int i = 0; i < count; i++) {
            if (numbers.get(i) == 0) {
                continue;
            }
            if (showLeft) {
                indices.add(2 * i);
                colors.add(leftColors.get(i));
            }
            if (showRight) {
                indices.add(2 * i + 1);
                colors.add(rightColors.get(i));
            }
        }
    }
}
