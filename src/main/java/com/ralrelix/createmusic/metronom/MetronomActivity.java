/*
 * Runs a metronome screen. A tempo between 10 and 200 beats per minute is read from and saved to
 * shared preferences, changed on a seek bar or by tapping a preset list, and turned into a beat
 * interval in milliseconds. startClicks builds one beat's worth of 16-bit samples in the
 * ToneGenerator, a short click followed by silence, and hands them to a playback thread.
 * stopClicks interrupts that thread and releases its AudioTrack. The activity registers itself as
 * the generator's BeatListener, so beat callbacks update the counter text, and it passes itself to
 * the button and list listeners.
 */
package com.ralrelix.createmusic.metronom;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.metronome.AudioPlayTask;
import app.metronome.ControlClickListener;
import app.metronome.TempoItemClickListener;
import app.metronome.ToneGenerator;
import app.metronome.callback.BeatListener;

public class MetronomActivity extends AppCompatActivity
        implements BeatListener {

    /**
     * Backed by the "settings" file, which holds only the "beats" key because savePrefs clears the
     * file before writing it.
     */
    public SharedPreferences prefs;
    /**
     * Parallel arrays where names[k] is the tempo name for bpms[k], twelve entries each; the list
     * rows show only the numbers.
     */
    public static class TempoTable {
        public static final String[] names = {
                "LARGHISSIMO", "GRAVE", "LENTO", "LARGO", "LARGHETTO",
                "ADAGIO", "ANDANTE", "MODERATO", "ALLEGRO",
                "VIVACE", "PRESTO", "PRESTISSIMO"
        };

        public static final int[] bpms = {
                20, 40, 45, 50, 55, 60, 80, 100, 120, 150, 180, 200
        };
    }

    /**
     * Current tempo; the seek bar handlers keep it between 10 and 200 once the user releases the
     * bar.
     */
    public int bpm;
    /**
     * Milliseconds per beat, 60000 / bpm: 60 bpm gives 1000 and 120 bpm gives 500. It reaches the
     * generator only when startClicks runs.
     */
    public int beatIntervalMs;
    /**
     * Volume level from 1 to 10 taken from the volume bar and passed to the generator through
     * setVolume.
     */
    public short volume;
    public int tickCount;
    public TextView countText;
    public TextView bpmText;
    public TextView tempoNameText;

    public SeekBar tempoBar;
    public ToneGenerator clickTrack;

    @Override
    public void onBackPressed() {
        AdManager.onActivityExit();
        stopClicks();
        savePrefs();
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metronom);

        clickTrack = new ToneGenerator();
        clickTrack.listener = this;

        countText = findViewById(R.id.tvMetronom_ValueCount);
        bpmText = findViewById(R.id.tvMetronom_ValueBeats);
        tempoNameText = findViewById(R.id.tvMetronom_NameTemp);

        Button btnPlus1 = findViewById(R.id.btnMetronom_Plus1);
        Button btnMinus1 = findViewById(R.id.btnMetronom_Minus1);

        ImageButton btnClose = findViewById(R.id.btnMetronom_Close);
        ImageButton btnPlay = findViewById(R.id.btnMetronom_play);
        ImageButton btnStop = findViewById(R.id.btnMetronom_stop);
        //кнопка Демо версии
        ImageButton ibAdDemo = findViewById(R.id.ibMetronom_DemoVersion);

        ControlClickListener controlClickListener;
        TempoItemClickListener tempoItemClickListener;

        TempoAdapter tempoAdapter = new TempoAdapter(this, TempoTable.bpms);
        ListView listView = findViewById(R.id.listView_Metronom);
        listView.setAdapter(tempoAdapter);
        // Scrolls the list to index 5, the 60 bpm entry, which matches the default tempo.
        listView.setSelection(5);

        prefs = getSharedPreferences("settings", MODE_PRIVATE);
        // Falls back to 60 bpm when nothing is saved; the next line divides by this value.
        bpm = prefs.getInt("beats", 60);
        beatIntervalMs = 60000 / bpm;

        tempoBar = findViewById(R.id.seekbarMetronom);

        tempoBar.setMax(200); //= 200 ударов в минуту
        // Progress equals bpm, so the saved tempo positions the thumb directly.
        tempoBar.setProgress(bpm);
        tickCount = 0;

        countText.setText(String.valueOf(0));
        bpmText.setText(String.valueOf(bpm));
        countText.setBackgroundColor(Color.TRANSPARENT);

        //обработчики нажатий
        tempoItemClickListener = new TempoItemClickListener(this);
        listView.setOnItemClickListener(tempoItemClickListener);

        controlClickListener = new ControlClickListener(this);

        btnPlus1.setOnClickListener(controlClickListener);
        btnMinus1.setOnClickListener(controlClickListener);
        btnPlay.setOnClickListener(controlClickListener);
        btnStop.setOnClickListener(controlClickListener);
        btnClose.setOnClickListener(controlClickListener);
        ibAdDemo.setOnClickListener(controlClickListener);

        // **************** Слушатель изменений  **************************************
        tempoBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While the thumb is dragged only the label follows it; the interval and playback
                // change when the touch ends.
                bpm = seekBar.getProgress();

                if (bpm < 10) {
                    bpm = 10;
                }

                bpmText.setText(String.valueOf(bpm));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                bpm = seekBar.getProgress();
                // Clamps to 10..200, so the interval runs from 6000 ms at 10 bpm down to 300 ms at
                // 200 bpm.
                if (bpm < 10) bpm = 10;
                if (bpm > 200) {
                    bpm = 200;
                }
                beatIntervalMs = 60000 / bpm;
                // Restarts playback with the new interval, even if nothing was playing before.
                startClicks();
                bpmText.setText(String.valueOf(bpm));
                // Writes the clamped value back, so a release at 5 leaves the thumb at 10.
                seekBar.setProgress(bpm);
                // A tempo set on the bar has no preset name, so the name label is blanked.
                tempoNameText.setText("----");
            }
        });
        //******************* громкость звука *********************************************
        volume = 10;
        SeekBar volumeBar;

        volumeBar = findViewById(R.id.sb_VolumeControl);
        volumeBar.setMax(10);
        volumeBar.setProgress(volume);

        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // при изменении позиции бегунка
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Progress 0 is raised to 1, so the generator never receives a zero level from
                // this bar.
                volume = (short) progress;

                if (progress < 1) volume = 1;

                clickTrack.setVolume(volume);
            }
            // какое-то действие остнавливает бегунок
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                volume = (short) seekBar.getProgress();

                if (seekBar.getProgress() < 1) volume = 1;
                clickTrack.setVolume(volume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
        });
    }

    //запускает клики
    public void startClicks() {
        // Tears down any earlier thread and AudioTrack before new ones are made, and resets the
        // counter.
        stopClicks();
        clearBeatCount();
        clickTrack.beatIntervalMs = beatIntervalMs;
        clickTrack.setVolume(volume);
        clickTrack.state = 1;
        // One buffer holds exactly one beat at 44100 samples per second: 1000 ms gives 44100
        // samples and 500 ms gives 22050.
        clickTrack.sampleCount = (int) (44100.0 * (clickTrack.beatIntervalMs / 1000.0));
        // Ramp step per sample, derived from the generator's volume after setVolume; the 40-sample
        // attack climbs to about 40 * level.
        int level = clickTrack.volume / 40;
        clickTrack.samples = new short[clickTrack.sampleCount];
        short value = 0;
        // Samples 0-39 rise by level, 40-100 hold at the generator volume, 101-139 fall by level,
        // and the rest are silent. With volume 4000, level is 100: the click reaches 4000 at
        // sample 39, holds, falls to 100 at sample 139, then drops to 0. At 200 bpm a beat is
        // 13230 samples, far longer than the 140-sample click.
        for (int i = 0; i < clickTrack.sampleCount; i++) {
            if (i < 140) {
                if (i < 40) {
                    value = (short) (value + level);
                }
                else if (i <= 100) {
                    value = clickTrack.volume;
                }
                else {
                    value = (short) (value - level);
                }
            }
            else {
                if (value != 0) {
                    value = 0;
                }
            }
            clickTrack.samples[i] = value;
        }
        // The new thread plays the buffer; stopClicks interrupts it.
        clickTrack.playbackThread = new Thread(new AudioPlayTask(clickTrack));
        clickTrack.playbackThread.start();

        // Grey marks the counter as running; stopClicks and resetBeatCount set it back to
        // transparent.
        countText.setBackgroundResource(R.color.colorGrey100);
    }

    public void stopClicks() {
        countText.setBackgroundColor(Color.TRANSPARENT);

        // Works when nothing was started: a null thread or track is skipped.
        if (clickTrack != null) {
            Thread thread = clickTrack.playbackThread;
            if (thread != null) {
                thread.interrupt();
            }
            // state is 1 from startClicks until the next stop. The track is stopped, flushed and
            // released, then dropped so a later stop does not touch it again.
            if (clickTrack.state != 0) {
                AudioTrack audioTrack = clickTrack.audioTrack;
                if (audioTrack != null) {
                    audioTrack.stop();
                    clickTrack.audioTrack.flush();
                    clickTrack.audioTrack.release();
                    clickTrack.audioTrack = null;
                }
            }
            clickTrack.state = 0;
            // The listener is this activity, so this also zeroes the counter and clears its
            // background.
            clickTrack.listener.resetBeatCount();
        }
    }

    // интерфейс BeatListener метод оповещение об ударе
    @Override
    public void showBeatHighlight() {
        countText.setBackgroundResource(R.color.colorGrey100);
    }

    @Override
    public void onBeatTick() {
        tickCount++;
        countText.setText(String.valueOf(tickCount));
    }

    // интерфейс BeatListener метод оповещение обнуления ударов
    @Override
    public void resetBeatCount() {
        tickCount = 0;
        countText.setText(String.valueOf(0));
        // Unlike clearBeatCount, this also removes the grey running background.
        countText.setBackgroundColor(Color.TRANSPARENT);
    }

    // очистка счетчика ударов для начала костро воспроизведения
    @Override
    public void clearBeatCount() {
        // Zeroes the count but keeps the background, so the counter can restart during playback.
        tickCount = 0;
        countText.setText(String.valueOf(0));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopClicks();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Writes the current tempo each time the screen returns to the foreground.
        savePrefs();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void savePrefs() {
        SharedPreferences.Editor editor = prefs.edit();
        // Clearing first means every other key in "settings" is removed on each save.
        editor.clear();
        editor.putInt("beats", bpm);
        editor.apply();
    }

    public static class TempoAdapter extends BaseAdapter {
        public final LayoutInflater inflater;
        public final int[] tempos;

        /**
         * Only the length of tempos is used; the rows read TempoTable.bpms directly.
         */
        public TempoAdapter(Context context, int[] tempos) {
            inflater = LayoutInflater.from(context);
            this.tempos = tempos;
        }

        @Override
        public int getCount() {
            return tempos.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the row index, not the tempo.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            // Reuses the recycled row when the list supplies one and inflates a new row only when
            // it is null.
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.content_table_metronom,
                        parent, false);
            }

            TextView numberView = view.findViewById(R.id.contentMetronom_numer);
            numberView.setText(Integer.toString(TempoTable.bpms[index]));

            return view;
        }
    }
}
