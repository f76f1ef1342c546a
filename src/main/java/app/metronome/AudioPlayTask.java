/*
 * Plays the metronome click by building a static AudioTrack from the engine's samples and looping
 * it without end. Periodic position notifications mark each beat, and they are handed to a
 * PlaybackPositionListener. The engine's state and its listener record whether playback started.
 */
package app.metronome;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public final class AudioPlayTask implements Runnable {
	public final ToneGenerator engine;

	public AudioPlayTask(ToneGenerator engine) {
		this.engine = engine;
	}

	@Override
	public final void run() {
		// The buffer size is in bytes, so 16-bit samples need two bytes each; for example, 22050
		// samples need 44100 bytes.
		engine.audioTrack = new AudioTrack(
				AudioManager.STREAM_MUSIC,
				44100,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT,
				engine.sampleCount * 2,
				AudioTrack.MODE_STATIC
		);
		engine.audioTrack.write(engine.samples, 0, engine.sampleCount);
		// A loop count of -1 repeats the range from sample 0 to sampleCount until playback stops.
		engine.audioTrack.setLoopPoints(0, engine.sampleCount, -1);
		// Notify once per beat interval (milliseconds at 44.1 frames per millisecond).
		engine.audioTrack.setPositionNotificationPeriod((int) (engine.beatIntervalMs * 44.1));

		engine.audioTrack.setPlaybackPositionUpdateListener(
				new PlaybackPositionListener(engine)
		);
		try {
			engine.audioTrack.play();
			// 2 = playing
			engine.state = 2;
			engine.listener.showBeatHighlight();
		} catch (IllegalStateException e) {
			// 0 = stopped
			engine.state = 0;
			// If play() throws, the engine is marked stopped and the beat count is reset.
			engine.listener.resetBeatCount();
		}
	}
}
