/*
 * Copies the two check boxes into SegmentIndex's channel flags and recomputes the wave list, and
 * on every change also rebuilds the drawing.
 */
package app.music.metronome.graphic.demo;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ralrelix.createmusic.metronom.R;
import com.ralrelix.createmusic.metronom.activGraphic.DemoDrawTone;

/** The Left and Right check boxes show or hide the waves of their channel. */
public final class ChannelToggleListener implements CompoundButton.OnCheckedChangeListener {
	public final CheckBox left;
	public final CheckBox right;

	public ChannelToggleListener(CheckBox left, CheckBox right) {
		this.left = left;
		this.right = right;
		// The boxes as laid out are the starting state.
		apply();
	}

	public void apply() {
		// Both flags are written before refresh, which reads them to pick left (even) and right
		// (odd) indices.
		SegmentIndex.showLeft = left.isChecked();
		SegmentIndex.showRight = right.isChecked();
		SegmentIndex.refresh();
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		apply();
		// The drawing is found by id from the root view, as this listener holds no reference to
		// it.
		DemoDrawTone drawTone = button.getRootView().findViewById(R.id.rlDemoGraphic_DrawTone);
		drawTone.buildWaveform();
	}
}
