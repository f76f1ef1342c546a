/*
 * Runs one forward scroll step of the wave drawing, but only while the activity's cycle flag is
 * still 1.
 */
package app.metronome.graph;

import com.ralrelix.createmusic.metronom.activGraphic.DemoGraphicActivity;

/**
 * One step of the forward scroll, posted by the draw that schedules it. The view is moved on the
 * UI thread, and only while the forward button is still held.
 */
public final class ScrollTask implements Runnable {
	public final DemoGraphicActivity activity;

	public ScrollTask(DemoGraphicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// ForestTouchListener sets cycle to 0 on release, so a step still queued after that does
		// nothing.
		if (activity.cycle == 1) {
			activity.drawTone.setNextView(2);
		}
	}
}
