/*
 * Mixes the selected waves into one second of interleaved 16-bit stereo, starting at the drawing's
 * position, and loops it through a static AudioTrack. Stop releases the track and clears pending.
 * Both play and stop call the listener, so it must be set first.
 */
package app.music.metronome.graphic.demo;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.ralrelix.createmusic.metronom.activGraphic.DemoGraphicActivity;

/**
 * Plays the waves that the screen draws, left tones on the left and right tones on the right,
 * one second looped from the drawing's start.
 */
public class PlayerController {

	public interface PlayerListener {
		void onPlayPrepare();

		void onPlayStopped();
	}

	public final DemoGraphicActivity activity;
	public PlayerListener listener;
	/** Non-null while playing. */
	public AudioTrack audioTrack;

	public PlayerController(DemoGraphicActivity activity) {
		this.activity = activity;
	}

	public void play() {
		listener.onPlayPrepare();
		int frames = ToneTable.SAMPLE_RATE;
		// Two shorts a frame, left at 2f and right at 2f+1: 44100 frames give 88200 shorts.
		short[] samples = new short[2 * frames];
		int start = activity.drawTone.position;
		for (int idx : SegmentIndex.indices) {
			short[] wave = WaveStore.waves.get(idx);
			// Even indices are left tones, odd ones right tones.
			int channel = idx % 2;
			for (int f = 0; f < frames; f++) {
				// Reading wraps at the wave's length: a start of 44000 reads 44000 to 44099, then
				// from 0. At most four tones add up per channel, 4 × 8000 = 32000.
				samples[2 * f + channel] += wave[(start + f) % wave.length];
			}
		}
		WaveStore.pending.add(samples);

		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, ToneTable.SAMPLE_RATE,
				AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT,
				samples.length * 2, AudioTrack.MODE_STATIC);
		audioTrack.write(samples, 0, samples.length);
		// Loops the whole second; a count of -1 repeats it without end.
		audioTrack.setLoopPoints(0, frames, -1);
		try {
			audioTrack.play();
		} catch (IllegalStateException e) {
			stop();
		}
	}

	public void stop() {
		if (audioTrack != null) {
			audioTrack.stop();
			audioTrack.release();
			audioTrack = null;
		}
		WaveStore.pending.clear();
		listener.onPlayStopped();
	}
}
