/*
 * Robolectric tests for DemoGraphicActivity and its DemoDrawTone view. Each test builds a resumed
 * activity, draws the view once so it has a size, then presses Update so that the static WaveStore
 * lists and SegmentIndex colours hold the starting eight waves. The tests then press buttons, send
 * touches, move seek bars or the spinner, and check the view's position, those static lists, the
 * drawn pixels, the labels and the player's AudioTrack. WaveStore and SegmentIndex are static, so
 * each test depends on setUp to bring them back to that starting state.
 */
package com.ralrelix.createmusic.metronom.activGraphic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;

import app.music.metronome.graphic.demo.SegmentIndex;
import app.music.metronome.graphic.demo.WaveStore;

import com.ralrelix.createmusic.metronom.HorizontalListView;
import com.ralrelix.createmusic.metronom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoGraphicActivityTest {

    private ActivityController<DemoGraphicActivity> controller;
    private DemoGraphicActivity activity;
    private DemoDrawTone drawTone;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(DemoGraphicActivity.class).setup();
        activity = controller.get();
        // The test reads and writes the view's fields directly and does not go through the UI.
        drawTone = activity.drawTone;
        // The first draw gives the view its size; Update then builds the waves.
        draw();
        click(R.id.btnDemoGraphic_Update);
    }

    /**
     * The view is drawn into an offscreen bitmap at its current laid-out size. Drawing also
     * refreshes the count and timer labels, which is why the label tests call this before reading
     * the text.
     */
    private Bitmap draw() {
        Bitmap bitmap = Bitmap.createBitmap(drawTone.getWidth(), drawTone.getHeight(), Bitmap.Config.ARGB_8888);
        drawTone.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void touch(int id, int action) {
        // The event has down and event time 0 and sits at (1, 1). It is dispatched straight to the
        // view, so the view's touch handling sees the raw action and no click is produced.
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    private void release(int id, int progress) {
        SeekBar bar = activity.findViewById(id);
        // Setting the progress from code never calls onStopTrackingTouch. The test fetches the
        // listener through the shadow and calls it to imitate lifting the finger.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    private static boolean shows(Bitmap bitmap, int color) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // A colour only counts if some pixel matches its exact ARGB value, so blended edge pixels
        // do not count.
        return Arrays.stream(pixels).anyMatch(p -> p == color);
    }

    @Test
    public void startGeneratesFourPairsAndDrawsEachWaveInItsColour() {
        // Eight waves make four left/right pairs.
        assertEquals(8, WaveStore.waves.size());
        // 100 Hz peaks a quarter period, 110 samples, in.
        assertEquals(8000, WaveStore.waves.get(0)[110], 20);
        // 44100 samples is one second at 44100 Hz.
        assertEquals(44100, WaveStore.waves.get(7).length);

        assertEquals(2, drawTone.drawState);
        assertEquals(8, WaveStore.lines.size());
        // At 1/30 s the right tone of each pair is out of phase with its left one.
        drawTone.position = 1470;
        click(R.id.btnDemoGraphic_Update);
        Bitmap bitmap = draw();
        // Left tones use palette entries 0 to 3 and right tones use entries 10 to 13.
        for (int pair = 0; pair < 4; pair++) {
            assertTrue(shows(bitmap, SegmentIndex.palette[pair]));
            assertTrue(shows(bitmap, SegmentIndex.palette[10 + pair]));
        }
        assertEquals("1470", activity.countView.getText().toString());
        // 1470 samples is under one second, so both fields show zero.
        assertEquals("0 min: 0 sec: ", activity.timerView.getText().toString());
    }

    @Test
    public void pauseAndResumeWithoutStopKeepTheWaves() {
        // The activity is paused and resumed without being stopped.
        controller.pause().resume();
        click(R.id.btnDemoGraphic_Update);
        assertEquals(8, WaveStore.waves.size());
        assertEquals(2, drawTone.drawState);
    }

    @Test
    public void labelsShowPositionAndTime() {
        drawTone.position = 3000000;
        draw();
        assertEquals("3000000", activity.countView.getText().toString());
        // 3000000 / 44100 ≈ 68.03 s, which the timer shows as 1 min 8 sec.
        assertEquals("1 min: 8 sec: ", activity.timerView.getText().toString());
    }

    @Test
    public void tappingANumberSwitchesItsPair() {
        HorizontalListView numbers = activity.findViewById(R.id.lvDemoGraphic_NumberSound);
        // Tapping row child 1 drops one pair, so the line count goes from 8 to 6 and palette[1] is
        // no longer drawn. A second tap brings the pair back.
        numbers.row.getChildAt(1).performClick();

        assertEquals(6, WaveStore.lines.size());
        assertFalse(numbers.row.getChildAt(1).findViewById(R.id.tvContentDemoGr_numer).isSelected());
        assertTrue(numbers.row.getChildAt(2).findViewById(R.id.tvContentDemoGr_numer).isSelected());
        assertFalse(shows(draw(), SegmentIndex.palette[1]));

        numbers.row.getChildAt(1).performClick();
        assertEquals(8, WaveStore.lines.size());
        assertTrue(numbers.row.getChildAt(1).findViewById(R.id.tvContentDemoGr_numer).isSelected());
    }

    @Test
    public void checkBoxesShowOrHideEachChannel() {
        ((CheckBox) activity.findViewById(R.id.chbDemoGraphic_Left)).setChecked(false);
        // With the left channel off, only the four right lines remain, and their colours come in
        // pair order.
        assertEquals(4, WaveStore.lines.size());
        assertEquals(Arrays.asList(SegmentIndex.palette[10], SegmentIndex.palette[11],
                SegmentIndex.palette[12], SegmentIndex.palette[13]), SegmentIndex.colors);

        ((CheckBox) activity.findViewById(R.id.chbDemoGraphic_Right)).setChecked(false);
        // With both channels off the view goes to draw state 0 and draws no wave colour.
        assertEquals(0, drawTone.drawState);
        assertFalse(shows(draw(), SegmentIndex.palette[10]));
    }

    @Test
    public void stepButtonsMoveTheStartBySpinnerStepAndStopAtZero() {
        // The default step is 1000 samples.
        assertEquals(1000, drawTone.koefBeginDraw);
        Spinner steps = activity.findViewById(R.id.spDemoGraphic_setKoef);
        steps.setSelection(3);
        // The spinner's selection listener is posted to the main looper, so the looper must run
        // before the new step of 5000 is seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5000, drawTone.koefBeginDraw);

        click(R.id.btnDemoGraphic_setRight);
        click(R.id.btnDemoGraphic_setRight);
        assertEquals(10000, drawTone.position);
        click(R.id.btnDemoGraphic_setLeft);
        assertEquals(5000, drawTone.position);
        click(R.id.btnDemoGraphic_setLeft);
        click(R.id.btnDemoGraphic_setLeft);
        // Two steps left from 5000 give 0 and not -5000, so the position is clamped at zero.
        assertEquals(0, drawTone.position);
        click(R.id.btnDemoGraphic_setRight);
        click(R.id.btnDemoGraphic_setBegin);
        assertEquals(0, drawTone.position);
    }

    @Test
    public void startWrapsInsideEachWave() {
        // One step of 44110 samples is one full wave plus 10. The first drawn point therefore
        // comes from sample 10 of wave 0, scaled by 1/200 around centerY.
        drawTone.setKoefBeginDraw(44100 + 10);
        click(R.id.btnDemoGraphic_setRight);
        // The line arrays hold x, y pairs, so index 1 is the first y.
        float firstY = WaveStore.lines.get(0)[1];
        assertEquals(drawTone.centerY + WaveStore.waves.get(0)[10] / 200f, firstY, 0.001f);
    }

    @Test
    public void holdingForwardKeepsScrollingUntilReleased() {
        touch(R.id.btnDemoGraphic_setForest, MotionEvent.ACTION_DOWN);
        // ACTION_DOWN moves the position one step at once.
        assertEquals(1000, drawTone.position);

        draw();
        // Each timerPeriod that passes while the button is held adds another step, from 1000 to
        // 2000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(activity.timerPeriod));
        assertEquals(2000, drawTone.position);

        draw();
        touch(R.id.btnDemoGraphic_setForest, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(activity.timerPeriod));
        // After ACTION_UP a further period adds nothing.
        assertEquals(2000, drawTone.position);
    }

    @Test
    public void scaleAndAmplitudeBarsChangeTheDrawingAndTheEnvelopeStaysInTheView() {
        release(R.id.sbDemoGraphic_SeekBar, 0);
        draw();
        // One marker every 100 samples at 1 px a sample.
        assertEquals((drawTone.viewWidth / 100 + 1) * 8, drawTone.gridLines.length);

        // At amplitude progress 7 the divisor is 50, so a peak of 8000 is drawn 160 px from
        // centerY.
        release(R.id.sbDemoGraphic_SeekBarAmplitude, 7);
        click(R.id.btnDemoGraphic_Update);
        float peak = 0;
        // Odd indices of the line array are y values.
        for (int i = 1; i < drawTone.bufferSize; i += 2) {
            peak = Math.max(peak, WaveStore.lines.get(0)[i] - drawTone.centerY);
        }
        assertEquals(8000 / 50f, peak, 0.5f);
        boolean clamped = false;
        // Starting at index 3 with a stride of 4 reads the y value of each segment's end point.
        // All of them must lie within the view, and at least one must touch an edge, which shows
        // that clamping took place.
        for (int i = 3; i < drawTone.bufferSize; i += 4) {
            float y = drawTone.envelope[i];
            assertTrue(y >= 0 && y <= drawTone.viewHeight);
            clamped |= y == 0 || y == drawTone.viewHeight;
        }
        assertTrue(clamped);
    }

    @Test
    public void soundButtonTogglesTheEnvelopeAndExitCloses() {
        // The envelope starts visible (1), so the first click hides it.
        click(R.id.ivDemoGraphic_setViewSound);
        assertEquals(0, drawTone.getVisibleSound());
        assertFalse(activity.findViewById(R.id.ivDemoGraphic_setViewSound).isSelected());
        click(R.id.ivDemoGraphic_setViewSound);
        assertEquals(1, drawTone.getVisibleSound());
        assertTrue(activity.findViewById(R.id.ivDemoGraphic_setViewSound).isSelected());

        click(R.id.btnDemoGraphic_exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void demoButtonPlaysTheShownWavesAndStops() {
        // Moving one step right makes playback start at sample 1000.
        click(R.id.btnDemoGraphic_setRight);
        click(R.id.ibDemoGraphic_DemoVersion);

        assertEquals(2, activity.phase);
        assertEquals(android.media.AudioTrack.PLAYSTATE_PLAYING, activity.player.audioTrack.getPlayState());
        short[] samples = WaveStore.pending.get(0);
        // The buffer is one second of interleaved stereo: 2 × 44100 shorts.
        assertEquals(2 * 44100, samples.length);
        int left = 0;
        for (int pair = 0; pair < 4; pair++) {
            left += WaveStore.waves.get(2 * pair)[1000 + 110];
        }
        // The left sample of frame 110 sits at index 220 and equals the sum of the four left waves
        // at offset 1000 + 110.
        assertEquals(left, samples[2 * 110]);

        click(R.id.ibDemoGraphic_DemoVersion);
        // A second press stops playback, releases and drops the track, and empties the pending
        // queue.
        assertEquals(0, activity.phase);
        assertNull(activity.player.audioTrack);
        assertTrue(WaveStore.pending.isEmpty());
    }

    @Test
    public void leavingTheScreenWhilePlayingReleasesTheTrack() {
        click(R.id.ibDemoGraphic_DemoVersion);
        android.media.AudioTrack track = activity.player.audioTrack;
        // Tearing down the whole lifecycle must release the track that was playing. A released
        // AudioTrack reports STATE_UNINITIALIZED.
        controller.pause().stop().destroy();
        assertNull(activity.player.audioTrack);
        assertEquals(android.media.AudioTrack.STATE_UNINITIALIZED, track.getState());
    }
}
