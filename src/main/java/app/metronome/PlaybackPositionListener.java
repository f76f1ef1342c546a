/*
 * Forwards each periodic playback-position notification to the engine's beat listener as one beat
 * tick. Marker callbacks are ignored.
 */
package app.metronome;

import android.media.AudioTrack;

public class PlaybackPositionListener implements AudioTrack.OnPlaybackPositionUpdateListener {

	public final ToneGenerator engine;

	public PlaybackPositionListener(ToneGenerator engine)
	{
		this.engine = engine;
	}

	@Override
	public void onMarkerReached(AudioTrack audioTrack) { }

	@Override
	public void onPeriodicNotification(AudioTrack audioTrack)
	{
		engine.listener.onBeatTick();
	}
}
