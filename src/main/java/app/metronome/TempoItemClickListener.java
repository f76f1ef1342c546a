/*
 * Sets the tempo from a chosen list row and restarts the clicks at that tempo.
 */
package app.metronome;

import android.view.View;
import android.widget.AdapterView;

import com.ralrelix.createmusic.metronom.MetronomActivity;

public final class TempoItemClickListener implements AdapterView.OnItemClickListener {
	public final MetronomActivity activity;

	public TempoItemClickListener(MetronomActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The row position indexes both the bpm table and the name table.
		activity.bpm = MetronomActivity.TempoTable.bpms[position];
		if (activity.bpm < 10) {
			activity.bpm = 10;
		}
		if (activity.bpm > 200) {
			activity.bpm = 200;
		}
		// For a table entry of 60 bpm this gives 60000 / 60 = 1000 ms between beats.
		activity.beatIntervalMs = 60000 / activity.bpm;
		activity.startClicks();
		activity.bpmText.setText(String.valueOf(activity.bpm));
		activity.tempoNameText.setText(String.valueOf(MetronomActivity.TempoTable.names[position]));
		activity.tempoBar.setProgress(activity.bpm);
	}
}
