/*
 * Drives the activity's cycle flag that ScrollTask checks. Down sets 1 and steps forward at once;
 * up or cancel sets 0, so any step already queued does nothing.
 */
package app.music.metronome.graphic.demo;

import android.view.MotionEvent;
import android.view.View;

import com.ralrelix.createmusic.metronom.activGraphic.DemoGraphicActivity;

/**
 * Holding the forward button steps the drawing on at once and then keeps scrolling: while cycle
 * is 1, each draw schedules the next step. Releasing the button stops it.
 */
public final class ForestTouchListener implements View.OnTouchListener {
	public final DemoGraphicActivity activity;

	public ForestTouchListener(DemoGraphicActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				activity.cycle = 1;
				activity.drawTone.setNextView(2);
				break;
			case MotionEvent.ACTION_UP:
			// Cancel is handled like release; otherwise cycle would stay 1 and the scrolling would
			// go on.
			case MotionEvent.ACTION_CANCEL:
				activity.cycle = 0;
				break;
			default:
				break;
		}
		// The button still shows its pressed state.
		return false;
	}
}
