/*
 * Robolectric tests of MetronomActivity's click metronome: play and stop, the tempo list, step
 * buttons and seek bar, volume, saving the tempo, and opening the wave graph. Settings are cleared
 * before each test, so every activity starts from the default. Playback runs on a thread that
 * builds the track and posts to the screen. After each action, the tests join that thread and
 * drain the main looper before checking.
 */
package com.ralrelix.createmusic.metronom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioTrack;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SeekBar;

import com.ralrelix.createmusic.metronom.activGraphic.DemoGraphicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class MetronomActivityTest {

    private ActivityController<MetronomActivity> controller;
    private MetronomActivity activity;

    @Before
    public void setUp() {
        // commit rather than apply, so the clear is written before the activity reads its
        // settings.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .edit().clear().commit();
        controller = Robolectric.buildActivity(MetronomActivity.class).setup();
        activity = controller.get();
    }

    private void click(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        awaitPlayback();
    }

    /** Lets the playback thread set up its track, then runs what it posted to the screen. */
    private void awaitPlayback() throws InterruptedException {
        // Null when nothing has started playback; then only the looper is drained.
        Thread thread = activity.clickTrack.playbackThread;
        if (thread != null) {
            // The wait is capped at five seconds, after which the test goes on to its checks.
            thread.join(5000);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int countBackground() {
        // The counter's background is a ColorDrawable; 0 is the transparent, cleared colour.
        return ((ColorDrawable) activity.countText.getBackground()).getColor();
    }

    /**
     * Acts out a user drag of start, move and release; the activity applies the tempo on release.
     */
    private void drag(SeekBar bar, int progress) throws InterruptedException {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
        awaitPlayback();
    }

    @Test
    public void playLoopsOneBeatOfClicksAndCountsNotifications() throws Exception {
        click(R.id.btnMetronom_play);

        AudioTrack track = activity.clickTrack.audioTrack;
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
        assertEquals(2, activity.clickTrack.state);
        assertEquals(activity.getColor(R.color.colorGrey100), countBackground());
        // 60 bpm: one beat is 44100 samples; full volume is 32767, so the ramp steps by 819.
        short[] samples = activity.clickTrack.samples;
        assertEquals(44100, samples.length);
        // Samples 40 to 100 hold full volume, 101 to 139 fall off, and from 140 to the end of the
        // beat there is silence.
        assertEquals(819, samples[0]);
        assertEquals(32767, samples[40]);
        assertEquals(32767, samples[100]);
        assertTrue(samples[139] > 0 && samples[139] < samples[101]);
        assertEquals(0, samples[140]);
        assertEquals(0, samples[44099]);

        for (int beat = 0; beat < 3; beat++) {
            // The device's periodic notification, once a beat.
            ReflectionHelpers.callStaticMethod(AudioTrack.class, "postEventFromNative",
                    ClassParameter.from(Object.class, new WeakReference<>(track)),
                    ClassParameter.from(int.class, 4), ClassParameter.from(int.class, 0),
                    ClassParameter.from(int.class, 0), ClassParameter.from(Object.class, null));
        }
        // The notifications arrive through the main looper, so it is drained before the count is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", activity.countText.getText().toString());
    }

    @Test
    public void stopReleasesTheTrackAndClearsTheCounter() throws Exception {
        click(R.id.btnMetronom_play);
        AudioTrack track = activity.clickTrack.audioTrack;
        // A beat is counted first, so the stop can be seen to reset it.
        activity.onBeatTick();

        click(R.id.btnMetronom_stop);

        assertNull(activity.clickTrack.audioTrack);
        // The old track was released, not only dropped.
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
        assertEquals(0, activity.clickTrack.state);
        assertEquals("0", activity.countText.getText().toString());
        assertEquals(0, countBackground());
    }

    @Test
    public void tempoListSetsTempoNameAndBarAndRestarts() throws Exception {
        ListView list = activity.findViewById(R.id.listView_Metronom);
        assertEquals("120", ((android.widget.TextView) list.getAdapter().getView(8, null, list)
                .findViewById(R.id.contentMetronom_numer)).getText().toString());
        shadowOf(list).performItemClick(8);
        awaitPlayback();

        assertEquals(120, activity.bpm);
        // 60000 / 120 = 500 ms a beat, and at 44100 samples a second that is 22050 samples.
        assertEquals(500, activity.beatIntervalMs);
        assertEquals("ALLEGRO", activity.tempoNameText.getText().toString());
        assertEquals(120, activity.tempoBar.getProgress());
        assertEquals(22050, activity.clickTrack.sampleCount);
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, activity.clickTrack.audioTrack.getPlayState());
    }

    @Test
    public void stepButtonsHoldTheTempoWithin10And200() throws Exception {
        // One step up from the default 60 gives 61, and 60000 / 61 = 983 ms by integer division.
        click(R.id.btnMetronom_Plus1);
        assertEquals(61, activity.bpm);
        assertEquals(983, activity.beatIntervalMs);
        assertEquals("61", activity.bpmText.getText().toString());
        assertEquals(61, activity.tempoBar.getProgress());
        // 61 has no tempo name, so the placeholder shows.
        assertEquals("----", activity.tempoNameText.getText().toString());

        // A step up from row 11's tempo must end at the 200 ceiling.
        shadowOf((ListView) activity.findViewById(R.id.listView_Metronom)).performItemClick(11);
        click(R.id.btnMetronom_Plus1);
        assertEquals(200, activity.bpm);

        // Dragged to the floor of 10, a step down stays at 10, and 60000 / 10 = 6000 ms.
        drag(activity.tempoBar, 10);
        click(R.id.btnMetronom_Minus1);
        assertEquals(10, activity.bpm);
        assertEquals(6000, activity.beatIntervalMs);
    }

    @Test
    public void tempoBarFollowsWhileDraggingAndAppliesOnRelease() throws Exception {
        SeekBar bar = activity.tempoBar;
        // Moving the bar only updates the text; the interval stays at 1000 ms and no playback
        // thread starts until release.
        bar.setProgress(150);
        assertEquals("150", activity.bpmText.getText().toString());
        assertEquals(1000, activity.beatIntervalMs);
        assertNull(activity.clickTrack.playbackThread);

        // On release, 150 bpm gives 60000 / 150 = 400 ms, and playback restarts.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        awaitPlayback();
        assertEquals(400, activity.beatIntervalMs);
        assertEquals("----", activity.tempoNameText.getText().toString());
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, activity.clickTrack.audioTrack.getPlayState());

        // Progress under 10 is raised to 10, and the bar is moved back to match.
        drag(bar, 3);
        assertEquals(10, activity.bpm);
        assertEquals(10, bar.getProgress());
        assertEquals(6000, activity.beatIntervalMs);
    }

    @Test
    public void volumeBarSetsTheClickAmplitude() throws Exception {
        SeekBar volume = activity.findViewById(R.id.sb_VolumeControl);
        // Progress 5 sets the click's peak to 16383; progress 0 sets it to 3276.
        volume.setProgress(5);
        assertEquals(16383, activity.clickTrack.volume);
        volume.setProgress(0);
        assertEquals(3276, activity.clickTrack.volume);

        click(R.id.btnMetronom_play);
        // Sample 50 lies in the full-volume part of the click, so it equals the volume.
        assertEquals(3276, activity.clickTrack.samples[50]);
    }

    @Test
    public void tempoIsSavedOnBackAndReadOnCreate() throws Exception {
        click(R.id.btnMetronom_Plus1);
        // Read beforehand, as the counter is static and carries over between tests.
        int exits = AdManager.exitCount;

        activity.onBackPressed();

        assertEquals(exits + 1, AdManager.exitCount);
        assertTrue(activity.isFinishing());
        assertEquals(0, activity.clickTrack.state);
        // A new activity reads the saved 61 back into the tempo, interval, text and bar.
        MetronomActivity again = Robolectric.buildActivity(MetronomActivity.class).setup().get();
        assertEquals(61, again.bpm);
        assertEquals(983, again.beatIntervalMs);
        assertEquals("61", again.bpmText.getText().toString());
        assertEquals(61, again.tempoBar.getProgress());
    }

    @Test
    public void closeStopsSavesAndFinishes() throws Exception {
        click(R.id.btnMetronom_play);
        // Set directly, without applying it, to show that close saves the current field under the
        // key beats.
        activity.bpm = 90;

        click(R.id.btnMetronom_Close);

        assertNull(activity.clickTrack.audioTrack);
        assertTrue(activity.isFinishing());
        assertEquals(90, activity.prefs.getInt("beats", 0));
    }

    @Test
    public void tempoIsSavedOnResume() {
        activity.bpm = 77;
        // Pausing and then resuming the activity stores bpm.
        controller.pause().resume();
        assertEquals(77, activity.prefs.getInt("beats", 0));
    }

    @Test
    public void demoButtonStopsClicksAndOpensTheWaveGraph() throws Exception {
        click(R.id.btnMetronom_play);

        click(R.id.ibMetronom_DemoVersion);

        // The clicks are stopped before the wave-graph activity starts.
        assertEquals(0, activity.clickTrack.state);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DemoGraphicActivity.class.getName(), next.getComponent().getClassName());
    }
}
