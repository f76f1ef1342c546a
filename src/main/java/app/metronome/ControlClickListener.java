/*
 * Handles the metronome screen's buttons by switching on the clicked view's id and calling into
 * the activity. The demo button stops playback and opens the demo screen. Close stops, saves
 * preferences and finishes the activity. The step buttons change bpm by one, clamp it to 10–200,
 * recompute the beat interval, restart the clicks and refresh the display.
 */
package app.metronome;

import android.content.Intent;
import android.view.View;

import com.ralrelix.createmusic.metronom.MetronomActivity;
import com.ralrelix.createmusic.metronom.R;
import com.ralrelix.createmusic.metronom.activGraphic.DemoGraphicActivity;

public final class ControlClickListener implements View.OnClickListener {
	public final MetronomActivity activity;

	public ControlClickListener(MetronomActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.ibMetronom_DemoVersion:
				// Clicks are stopped before the demo screen opens, so they do not keep playing
				// behind it.
				activity.stopClicks();
				Intent demoIntent = new Intent(
						activity,
						DemoGraphicActivity.class
				);
				activity.startActivity(demoIntent);
				break;
			case R.id.btnMetronom_Close:
				activity.stopClicks();
				activity.savePrefs();
				activity.finish();
				break;

			case R.id.btnMetronom_play:
				activity.startClicks();
				break;

			case R.id.btnMetronom_stop:
				activity.stopClicks();
				break;

			case R.id.btnMetronom_Minus1:
				activity.bpm--;
				if (activity.bpm < 10) {
					activity.bpm = 10;
				}
				// Integer division turns bpm into milliseconds per beat, so 120 bpm gives 500 ms.
				// The clamp keeps the divisor at 10 or more.
				activity.beatIntervalMs = 60000 / activity.bpm;
				activity.startClicks();
				activity.bpmText.setText(String.valueOf(activity.bpm));
				activity.tempoBar.setProgress(activity.bpm);
				// A stepped tempo has no name from the table, so dashes are shown instead.
				activity.tempoNameText.setText("----");
				break;

			case R.id.btnMetronom_Plus1:
				activity.bpm++;
				// The upper bound of 200 bpm gives the shortest interval, 60000 / 200 = 300 ms.
				if (activity.bpm > 200) {
					activity.bpm = 200;
				}
				activity.beatIntervalMs = 60000 / activity.bpm;
				activity.startClicks();
				activity.bpmText.setText(String.valueOf(activity.bpm));
				activity.tempoBar.setProgress(activity.bpm);
				activity.tempoNameText.setText("----");
				break;

			default:
				break;
		}
	}
}
