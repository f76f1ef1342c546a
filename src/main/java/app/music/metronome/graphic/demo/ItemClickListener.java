/*
 * Flips one pair's entry in SegmentIndex.numbers, recomputes the wave list, and then refreshes
 * both the number row and the drawing.
 */
package app.music.metronome.graphic.demo;

import android.view.View;
import android.widget.AdapterView;

import com.ralrelix.createmusic.metronom.activGraphic.DemoGraphicActivity;

/** A tap on a number in the list switches that tone pair on or off and redraws. */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
	public final DemoGraphicActivity activity;

	public ItemClickListener(DemoGraphicActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Any non-zero entry counts as on and becomes 0; 0 becomes 1.
		SegmentIndex.numbers.set(position, SegmentIndex.numbers.get(position) == 0 ? 1 : 0);
		SegmentIndex.refresh();
		activity.numberAdapter.notifyDataSetChanged();
		activity.drawTone.buildWaveform();
	}
}
