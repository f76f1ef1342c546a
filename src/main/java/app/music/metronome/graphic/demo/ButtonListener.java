/*
 * Dispatches the wave-graph screen's clicks by view id. Exit stops playback before finishing,
 * update rebuilds the waveform, three buttons scroll the drawing, one flips the summed envelope,
 * and the demo button starts or stops playback.
 */
package app.music.metronome.graphic.demo;

import android.view.View;
import android.widget.ImageButton;

import com.ralrelix.createmusic.metronom.R;
import com.ralrelix.createmusic.metronom.activGraphic.DemoDrawTone;
import com.ralrelix.createmusic.metronom.activGraphic.DemoGraphicActivity;

public final class ButtonListener implements View.OnClickListener {
	public final DemoGraphicActivity activity;
	/** Selected while the summed envelope is shown. */
	public final ImageButton soundButton;

	public ButtonListener(DemoGraphicActivity activity, ImageButton soundButton) {
		this.activity = activity;
		this.soundButton = soundButton;
	}

	@Override
	public final void onClick(View v) {
		DemoDrawTone drawTone = activity.drawTone;

		switch (v.getId()) {
			case R.id.btnDemoGraphic_exit:
				// Stopping first releases the track and tells the player's listener before the
				// screen finishes.
				activity.player.stop();
				activity.finish();
				break;
			case R.id.btnDemoGraphic_Update:
				drawTone.buildWaveform();
				break;
			// 0 goes back to the start, 1 steps back, 2 steps on.
			case R.id.btnDemoGraphic_setBegin:
				drawTone.setNextView(0);
				break;
			case R.id.btnDemoGraphic_setLeft:
				drawTone.setNextView(1);
				break;
			case R.id.btnDemoGraphic_setRight:
				drawTone.setNextView(2);
				break;
			case R.id.ivDemoGraphic_setViewSound:
				// Any value other than 1 counts as hidden, so it flips to 1.
				int show = drawTone.getVisibleSound() == 1 ? 0 : 1;
				drawTone.setVisibleSound(show);
				soundButton.setSelected(show == 1);
				// Only the visibility flag changed, so a redraw is asked for without rebuilding
				// the waveform.
				drawTone.invalidate();
				break;
			case R.id.ibDemoGraphic_DemoVersion:
				// PlayerController keeps audioTrack non-null only while playing, so it serves as
				// the playing flag here.
				if (activity.player.audioTrack == null) {
					activity.player.play();
				} else {
					activity.player.stop();
				}
				break;
			default:
				break;
		}
	}
}
