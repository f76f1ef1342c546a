/*
 * Builds a full-screen demo screen around a DemoDrawTone view. onCreate fills shared static tables
 * in SegmentIndex (palette, per-row numbers, left and right colors) before the adapter reads them.
 * It then connects seek bars, a spinner, check boxes, buttons and a horizontal list to the view
 * and to listener objects. onStart rebuilds eight waves in WaveStore from the ToneTable
 * frequencies, and onStop clears them. PlayerController and the view call back into this activity,
 * which sets phase and cycle. GraphicAdapter draws one row per entry of the shared numbers list.
 */
package com.ralrelix.createmusic.metronom.activGraphic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.music.metronome.graphic.demo.ButtonListener;
import app.music.metronome.graphic.demo.ChannelToggleListener;
import app.music.metronome.graphic.demo.ForestTouchListener;
import app.music.metronome.graphic.demo.ItemClickListener;
import app.music.metronome.graphic.demo.PlayerController;
import app.music.metronome.graphic.demo.SegmentIndex;
import app.music.metronome.graphic.demo.ToneTable;
import app.music.metronome.graphic.demo.WaveStore;
import app.metronome.callback.BeatListener;
import app.metronome.callback.GraphHost;

import com.ralrelix.createmusic.metronom.HorizontalListView;
import com.ralrelix.createmusic.metronom.R;

import java.util.ArrayList;

public class DemoGraphicActivity extends AppCompatActivity implements BeatListener, GraphHost, PlayerController.PlayerListener {
	public DemoDrawTone drawTone;
	public static final int INITIAL_VALUE = 0;
	/**
	 * Beat cycle counter; resetCounters sets it back to INITIAL_VALUE.
	 */
	public int cycle = INITIAL_VALUE;
	/**
	 * Set to 0 by resetCounters and onPlayStopped, and to 2 by onPlayPrepare.
	 */
	public int phase;
	public TextView timerView;
	public int timerPeriod;
	/**
	 * Mirrors the value last passed to drawTone.setKoefBeginDraw, starting from the view's own
	 * value.
	 */
	public int beginDrawKoef;
	public TextView countView;
	public CharSequence timerText;
	public GraphicAdapter numberAdapter;
	public PlayerController player;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this order
		// cannot be swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_demographic);

		drawTone = findViewById(R.id.rlDemoGraphic_DrawTone);
		// The view's paints and draw state are assigned from here, so they exist before it is
		// first drawn.
		drawTone.drawState = INITIAL_VALUE;
		drawTone.gridPaint = new Paint();
		drawTone.wavePaint = new Paint();
		drawTone.envelopePaint = new Paint();
		drawTone.setBeatListener(this);
		drawTone.setDrawHost(this);

		// colorsPain is the same array object as SegmentIndex.palette, so these writes fill the
		// shared table. Slots 0 to 9 feed the left colors and 10 to 19 the right colors in the
		// loop below.
		int[] colorsPain = SegmentIndex.palette;
		colorsPain[0] = Color.parseColor("#FF0000");
		colorsPain[1] = Color.parseColor("#FF8800");
		colorsPain[2] = Color.parseColor("#FFB200");
		colorsPain[3] = Color.parseColor("#FFFF00");
		colorsPain[4] = Color.parseColor("#B3FF00");
		colorsPain[5] = Color.parseColor("#A6FF00");
		colorsPain[6] = Color.parseColor("#44FF00");
		colorsPain[7] = Color.parseColor("#00FF40");
		colorsPain[8] = Color.parseColor("#00FFCC");
		colorsPain[9] = Color.parseColor("#00EAFF");
		colorsPain[10] = Color.parseColor("#00FF37");
		colorsPain[11] = Color.parseColor("#00FFEA");
		colorsPain[12] = Color.parseColor("#00B7FF");
		colorsPain[13] = Color.parseColor("#005EFF");
		colorsPain[14] = Color.parseColor("#001AFF");
		colorsPain[15] = Color.parseColor("#3700FF");
		colorsPain[16] = Color.parseColor("#8000FF");
		colorsPain[17] = Color.parseColor("#D900FF");
		colorsPain[18] = Color.parseColor("#26FF00");
		colorsPain[19] = Color.parseColor("#80FF00");

		int i;
		SegmentIndex.count = 4;
		// The static list outlives this activity, so it is cleared before refilling; otherwise a
		// recreated activity would append four more rows.
		SegmentIndex.numbers.clear();
		for (i = INITIAL_VALUE; i < SegmentIndex.count; i++) {
			SegmentIndex.numbers.add(1);
		}

		i = 0;
		SegmentIndex.leftColors.clear();
		SegmentIndex.rightColors.clear();
		int leftIndex = INITIAL_VALUE;
		int rightIndex = 10;
		// Left picks wrap within 0 to 9 and right picks within 10 to 19. With count 4, left gets
		// palette[0..3] and right gets palette[10..13], so the wrap only matters past ten rows.
		while (i < SegmentIndex.count) {
			SegmentIndex.leftColors.add(SegmentIndex.palette[leftIndex]);
			SegmentIndex.rightColors.add(SegmentIndex.palette[rightIndex]);
			leftIndex++;
			if (leftIndex > 9)
				leftIndex = 0;
			rightIndex++;
			if (rightIndex > 19)
				rightIndex = 10;
			i++;
		}
		SegmentIndex.refresh();

		drawTone.addBlankWave();

		SeekBar seekBar = findViewById(R.id.sbDemoGraphic_SeekBar);
		seekBar.setMax(7);
		// Progress 4 is only shown on the bar; setScale is not called until the user releases it.
		seekBar.setProgress(4);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Progress 0 to 7 maps to scale 1 to 8, so the scale is never 0.
				drawTone.setScale(seekBar.getProgress() + 1);
			}
		});

		SeekBar seekBarAmplitude = findViewById(R.id.sbDemoGraphic_SeekBarAmplitude);
		seekBarAmplitude.setMax(7);
		// As with the scale bar, setAmpl is first called on the first release, not for this
		// initial 4.
		seekBarAmplitude.setProgress(4);
		seekBarAmplitude
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Unlike the scale bar, amplitude is passed raw, 0 to 7.
						drawTone.setAmpl(seekBar.getProgress());
					}
				});

		CheckBox chbLeft = findViewById(R.id.chbDemoGraphic_Left);
		CheckBox chbRight = findViewById(R.id.chbDemoGraphic_Right);
		// Both check boxes share one listener, which holds both so it can see the pair.
		ChannelToggleListener checkBoxListener = new ChannelToggleListener(
				chbLeft, chbRight);
		chbLeft.setOnCheckedChangeListener(checkBoxListener);
		chbRight.setOnCheckedChangeListener(checkBoxListener);

		ImageButton btnExit = findViewById(R.id.btnDemoGraphic_exit);
		ImageButton btnUpdate = findViewById(R.id.btnDemoGraphic_Update);
		Button btnBegin = findViewById(R.id.btnDemoGraphic_setBegin);
		Button btnLeft = findViewById(R.id.btnDemoGraphic_setLeft);
		Button btnRight = findViewById(R.id.btnDemoGraphic_setRight);
		Button btnForest = findViewById(R.id.btnDemoGraphic_setForest);
		ImageButton btnDemo = findViewById(R.id.ibDemoGraphic_DemoVersion);
		ImageButton ivSound = findViewById(R.id.ivDemoGraphic_setViewSound);
		// Starts selected; ButtonListener holds this same button so it can change that state.
		ivSound.setSelected(true);

		timerPeriod = 150;
		timerView = findViewById(R.id.tvDemoGraphic_getTimer);
		timerText = "0";
		timerView.setText(timerText);

		// A single ButtonListener handles every click here; the forest button uses a touch
		// listener instead.
		ButtonListener buttonListener = new ButtonListener(this, ivSound);
		ForestTouchListener forestListener = new ForestTouchListener(this);

		btnExit.setOnClickListener(buttonListener);
		btnUpdate.setOnClickListener(buttonListener);
		btnBegin.setOnClickListener(buttonListener);
		btnLeft.setOnClickListener(buttonListener);
		btnRight.setOnClickListener(buttonListener);
		ivSound.setOnClickListener(buttonListener);
		btnDemo.setOnClickListener(buttonListener);
		btnForest.setOnTouchListener(forestListener);

		countView = findViewById(R.id.tvDemoGraphic_Count);
		countView.setText(String.valueOf(INITIAL_VALUE));

		// The adapter keeps the shared list itself, not a copy, so its row count is
		// SegmentIndex.numbers.size(), four here.
		numberAdapter = new GraphicAdapter(this, SegmentIndex.numbers);
		HorizontalListView lvNumbers = findViewById(R.id.lvDemoGraphic_NumberSound);
		lvNumbers.setAdapter(numberAdapter);
		lvNumbers.setOnItemClickListener(new ItemClickListener(this));

		// Read from the view so the field matches before any spinner selection is handled.
		beginDrawKoef = drawTone.getKoefBeginDraw();

		Spinner spinnerKoef = findViewById(R.id.spDemoGraphic_setKoef);
		final ArrayAdapter<CharSequence> adapterKoef = ArrayAdapter
				.createFromResource(this, R.array.arrKoef,
						android.R.layout.simple_spinner_item);
		adapterKoef
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerKoef.setAdapter(adapterKoef);
		// Position 2 falls to the default branch below, so the initial choice means 1000.
		spinnerKoef.setSelection(2);
		spinnerKoef.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// default sits between cases, but Java still matches by value: position 3 gives
				// 5000, while position 2 and any position outside 0 to 5 give 1000.
				switch (position) {
				case 0:
					beginDrawKoef = 100;
					break;
				case 1:
					beginDrawKoef = 500;
					break;
				default:
					beginDrawKoef = 1000;
					break;
				case 3:
					beginDrawKoef = 5000;
					break;
				case 4:
					beginDrawKoef = 10000;
					break;
				case 5:
					beginDrawKoef = 50000;
					break;
				}
				drawTone.setKoefBeginDraw(beginDrawKoef);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// PlayerController, started and stopped by the demo-version button, reports back through
		// this activity, which updates phase in onPlayPrepare and onPlayStopped.
		player = new PlayerController(this);
		player.listener = this;

	}

	// методы для активити
	@Override
	public void onStop() {
		// Generated waves are dropped while stopped, and onStart rebuilds them.
		super.onStop();
		WaveStore.waves.clear();
		WaveStore.pending.clear();
	}

	@Override
	public void onDestroy() {
		// Back leaves without the Exit button, so the player's track is released here too.
		player.stop();
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Clearing first keeps exactly eight waves. Order alternates left and right, so index 2i
		// holds leftFreqs[i] and 2i+1 holds rightFreqs[i]; both ToneTable arrays need at least
		// four entries.
		WaveStore.waves.clear();
		onPlayPrepare();
		for (int i = INITIAL_VALUE; i < 4; i++) {
			WaveStore.waves.add(ToneTable.generate(ToneTable.leftFreqs[i]));
			WaveStore.waves.add(ToneTable.generate(ToneTable.rightFreqs[i]));
		}
		// Runs after onPlayPrepare set phase to 2, so onStart ends with phase and cycle both 0.
		resetCounters();
	}

	@Override
	public void resetCounters() {
		cycle = INITIAL_VALUE;
		phase = INITIAL_VALUE;
	}

	@Override
	public void resetBeatCount() {
	}

	@Override
	public void onPlayStopped() {
		phase = 0;
	}

	@Override
	public void onPlayPrepare() {
		phase = 2;
	}

	/**
	 * Rows come from the numbers list size, but each row also reads ToneTable and SegmentIndex
	 * color lists by the same position. Those must hold at least as many entries or getView
	 * throws.
	 */
	public static class GraphicAdapter extends BaseAdapter {
		public final LayoutInflater inflater;
		public final ArrayList<Integer> numbers;

		public GraphicAdapter(Context context, ArrayList<Integer> numbers) {
			inflater = LayoutInflater.from(context);
			this.numbers = numbers;
		}

		@Override
		public int getCount() {
			return numbers.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the list element.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			// Reuses a recycled row when given one. Inflation passes false because the list view
			// attaches the row itself.
			if (view == null)
				view = inflater.inflate(R.layout.content_table_demographic,
						viewGroup, false);
			TextView lf = view
					.findViewById(R.id.tvContentDemoGr_LeftFr);
			lf.setText(String.valueOf(ToneTable.leftFreqs[position]));

			view.findViewById(R.id.vContentDemoGr_ColorLeft)
					.setBackgroundColor(SegmentIndex.leftColors.get(position));

			TextView tv = view
					.findViewById(R.id.tvContentDemoGr_numer);
			// Shown 1-based; the row is selected whenever its number is non-zero, so all four
			// start selected with value 1.
			tv.setText(String.valueOf(position + 1));
			tv.setSelected(numbers.get(position) != 0);

			TextView rf = view
					.findViewById(R.id.tvContentDemoGr_RightFr);
			rf.setText(String.valueOf(ToneTable.rightFreqs[position]));

			view.findViewById(R.id.vContentDemoGr_ColorRight)
					.setBackgroundColor(SegmentIndex.rightColors.get(position));
			return view;
		}
	}
}
