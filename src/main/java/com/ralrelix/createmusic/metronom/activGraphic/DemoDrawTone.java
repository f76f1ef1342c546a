/*
 * Draws stored sample waves as a scrollable trace. Each wave selected by SegmentIndex.indices is
 * read from the offset position, one sample per scale pixels, into a line array in
 * WaveStore.lines, and the per-column sum of their deflections forms a clamped envelope.
 * buildWaveform fills these arrays and sets drawState to 2. onDraw then paints a white background,
 * a centre line, grid marks every 100 samples, the waves in SegmentIndex.colors order and, when
 * enabled, the envelope. onDraw also sets the size fields that buildWaveform reads, so a draw must
 * come before a build. It reports position and elapsed time to the host activity.
 */
package com.ralrelix.createmusic.metronom.activGraphic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.metronome.graph.ScrollTask;
import app.metronome.callback.BeatListener;
import app.metronome.callback.GraphHost;
import app.music.metronome.graphic.demo.SegmentIndex;
import app.music.metronome.graphic.demo.ToneTable;
import app.music.metronome.graphic.demo.WaveStore;

public class DemoDrawTone extends View {

    public int scale = 5;
    public int viewWidth;
    public int viewHeight;
    public int bufferSize;
    /**
     * Divisor for sample values, so a larger value draws a flatter wave; setAmpl picks it.
     */
    public int amplitude = 200;
    /**
     * 1 shows the envelope; any other value hides it.
     */
    public int showEnvelope = 1;
    public float centerY = 0;
    /**
     * The three paints are used in onDraw without null checks, so they must be assigned before the
     * first draw.
     */
    public Paint gridPaint;
    public Paint wavePaint;
    public Paint envelopePaint;
    /**
     * Four floats per column describe a vertical line at x, running from centerY to the summed
     * deflection.
     */
    public float[] envelope;
    public float[] gridLines;
    public float[] beatLines;
    /**
     * Sample offset of the left edge; setNextView never leaves it below 0.
     */
    public int position = 0;
    /**
     * 0 means nothing is built, 1 means at least one wave line is built, and 2 means the envelope
     * is finished and drawing is allowed.
     */
    public int drawState;
    public GraphHost drawHost;
    public BeatListener listener;
    /**
     * Number of samples moved by each setNextView step.
     */
    public int koefBeginDraw  = 1000;
    //****************** Воспроизведение *****************************************************
    public void buildWaveform() {
        drawState = 0;
        //если список пустой - отчистить счетчик метронома
        if(WaveStore.waves.size() == 0){
            listener.resetBeatCount();
            return;
        }
        listener.clearBeatCount();
        WaveStore.lines.clear();
        int idx;
        int segs = SegmentIndex.indices.size();
        if (segs == 0){
            // On this path drawState stays 0, so onDraw paints only the grid.
            addBlankWave();
            return;
        }

        // Starts from zeros on every build, because entry 3 of each column accumulates across
        // segments.
        envelope = new float[bufferSize];

        for (int s = 0; s < segs; ++s) {
            idx = SegmentIndex.indices.get(s);

            int length = WaveStore.waves.get(idx).length;
            // позиция начала внутри волны
            int i = position;
            // Wraps position into the wave, the same as position % length. With length 1000,
            // position 2500 gives whole 2000 and i = 500, and position 2000 gives i = 0.
            int whole = (position / length) * length;
            if (position >= length) {
                if (position > whole) {
                    i = position - whole;
                } else {
                    i = 0;
                }
            }
            WaveStore.current = WaveStore.waves.get(idx);

            float[] amplitudeLine = new float[bufferSize];

            float x1 = 0.0f;
            // Deflection is sample / amplitude away from centerY: with centerY 300, sample 4000
            // and amplitude 200, y is 320.
            float y1 = centerY + ((float) WaveStore.current[i] / amplitude);

            float xEn1 = 0.0f;

            if (++i >= length) {
                i = 0;
            }
            int glIdx = 0;

            // Each column adds one segment from the previous y to the next sample's y, so the
            // segments join and the array holds exactly 4 * viewWidth floats.
            for (int step = 0; step < viewWidth; step++) {

                amplitudeLine[glIdx] = x1;
                envelope[glIdx] = xEn1; // общая
                amplitudeLine[glIdx + 1] = y1;
                envelope[glIdx + 1] = centerY; // центр
                x1 += scale;

                amplitudeLine[glIdx + 2] = x1;
                envelope[glIdx + 2] = xEn1;
                xEn1 += scale;

                // Adds this wave's deflection at the start of the column to the running sum from
                // earlier segments.
                envelope[glIdx + 3] =  y1 - centerY + envelope[glIdx + 3];
                y1 = centerY + ((float) WaveStore.current[i] / amplitude);
                amplitudeLine[glIdx + 3] = y1;
                glIdx += 4;
                if (++i >= length) {
                    i = 0;
                }
            }

            WaveStore.lines.add(amplitudeLine);
            drawState = 1;
        }

        if (drawState != 0) {
            int env = 3;
            // Turns the summed deflections into screen y and keeps them between 0 and viewHeight.
            for (int envIdx = 0; envIdx < viewWidth; envIdx++) {
                envelope[env] = centerY + envelope[env];
                if (envelope[env] < 0) {
                    envelope[env] = 0.0f;
                } else if (envelope[env] > viewHeight) {
                    envelope[env] = viewHeight;
                }
                env += 4;
            }
            this.drawState = 2;
        }

        //refresh - перерисует
        invalidate();
    }

    public DemoDrawTone(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void addBlankWave() {
        // 25 zero-length segments at the origin.
        float[] baseline = new float[100];
        int idx;
        int length = 100;
        for (idx = 0; idx < length; ++idx) {
            baseline[idx] = 0.0f;
        }
        WaveStore.lines.add(baseline);
        invalidate();
    }
    //*********************  OnDraw  ************************************************************
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Refreshed on every draw; buildWaveform uses the values from the last draw.
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
        bufferSize = 4 * viewWidth;
        centerY = viewHeight / 2.0F;
        //***** Грид Установка сетки 0->
        gridPaint.setColor(Color.WHITE);
        gridPaint.setStyle(Paint.Style.FILL);
        canvas.drawPaint(gridPaint);
        gridPaint.setColor(Color.BLACK);
        gridPaint.setStyle(Paint.Style.FILL);
        //Установка сетки 0<-
        canvas.drawLine(0.0F, centerY, this.viewWidth, centerY, gridPaint);
        // One mark every 100 samples: width 1080 with scale 5 gives spacing 500 and three marks,
        // at 0, 500 and 1000.
        int segs = viewWidth / (100 * scale) + 1;
        gridLines = new float[segs * 8];
        beatLines = new float[segs * 4];
        float x = 0.0F;
        float yTop = viewHeight;
        int i = 0;
        int j = 0;
        for (int lineIdx = 0; lineIdx < segs; ++lineIdx) {
            // Each mark is a 25-pixel tick at the bottom and another at the top; beatLines adds a
            // faint full-height line at the same x.
            gridLines[i++] = x;
            gridLines[i++] = yTop;
            gridLines[i++] = x;
            gridLines[i++] = yTop - 25.0f;
            gridLines[i++] = x;
            gridLines[i++] = 0.0f;
            gridLines[i++] = x;
            gridLines[i++] = 25.0f;
            beatLines[j++] = x;
            beatLines[j++] = 0.0f;
            beatLines[j++] = x;
            beatLines[j++] = viewHeight;
            x += 100 * scale;
        }

        gridPaint.setStrokeWidth(4.0F);
        canvas.drawLines(gridLines, gridPaint);
        gridPaint.setARGB(60, 140, 140, 140);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(2.0F);
        canvas.drawLines(beatLines, gridPaint);
        //**************** если можно рисовать и в списке чтото есть рисуем ******************************
        if (drawState == 2) {
            int line = 0;
            while (line < WaveStore.lines.size()){
                // Colours are taken by line index, so colors needs at least as many entries as
                // there are built lines.
                wavePaint.setColor(SegmentIndex.colors.get(line));
                wavePaint.setStyle(Paint.Style.STROKE);
                wavePaint.setAntiAlias(true);
                wavePaint.setStrokeWidth(4.0F);
                canvas.drawLines(WaveStore.lines.get(line), this.wavePaint);
                ++line;
            }

            if (showEnvelope == 1) {
                envelopePaint.setARGB(100, 140, 140, 140);
                envelopePaint.setStyle(Paint.Style.STROKE);
                envelopePaint.setStrokeWidth(4.0F);
                canvas.drawLines(envelope, envelopePaint);
            }
        }
        //всравки текста в поле
        gridPaint.setColor(Color.BLACK);
        gridPaint.setStyle(Paint.Style.FILL);
        gridPaint.setTextSize(30.0F);
        gridPaint.setStrokeWidth(2.0F);
        // Labels the first grid mark, 100 samples from the left edge.
        canvas.drawText("+ 100", 102 * scale, viewHeight - 10, gridPaint);

        listener.resetBeatCount();
        // вывод позиции и времени начала отрисовки
        DemoGraphicActivity activity = (DemoGraphicActivity) drawHost;
        activity.countView.setText(String.valueOf(position));
        String time;
        if (position == 0) {
            time = "0";
        } else {
            // Converts position in samples to whole seconds: position = 150 * SAMPLE_RATE gives
            // 150 s, shown as "2 min: 30 sec: ".
            int seconds = Math.abs(position / ToneTable.SAMPLE_RATE);
            int minutes = Math.abs(seconds / 60);
            time = minutes + " min: " + Math.abs(seconds - minutes * 60) + " sec: ";
        }
        activity.timerText = time;
        activity.timerView.setText(time);
        if (activity.phase == 0 && activity.cycle == 1) {
            // One ScrollTask is scheduled per draw while nothing plays and the forward button is held.
            postDelayed(new ScrollTask(activity), activity.timerPeriod);
        }
    }

    public int getKoefBeginDraw() {
        return koefBeginDraw;
    }
    public int getVisibleSound() {
        return showEnvelope;
    }

    public void setAmpl(int position) {
        // Indices 0 to 7 map to divisors from 1600 down to 50, so higher indices draw taller
        // waves; any other index keeps the current value. The change shows after the next
        // buildWaveform.
        switch(position) {
            case 0:
                amplitude = 1600;
                break;
            case 1:
                amplitude = 1000;
                break;
            case 2:
                amplitude = 600;
                break;
            case 3:
                amplitude = 400;
                break;
            case 4:
                amplitude = 200;
                break;
            case 5:
                amplitude = 150;
                break;
            case 6:
                amplitude = 100;
                break;
            case 7:
                amplitude = 50;
                break;
        }
    }

    public void setDrawHost(GraphHost drawHost) {
        this.drawHost = drawHost;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setBeatListener(BeatListener listener) {
        this.listener = listener;
    }

    public void setKoefBeginDraw(int position) {
        this.koefBeginDraw = position;
    }

    public void setNextView(int dir) {
//сбросить счетик вывода
        listener.clearBeatCount();
        // dir 1 steps back by koefBeginDraw and stops at 0. dir 2 steps forward with no upper
        // bound, since buildWaveform wraps position into each wave. Any other value returns to 0.
        if (dir != 1) {
            if (dir == 2) {
                position += koefBeginDraw;
            } else {
                position = 0;
            }
        } else {

            position -= koefBeginDraw;
            if (position < 0) {
                position = 0;
            }
        }
        buildWaveform();
    }

    public void setVisibleSound(int position) {
        // Only stored here; onDraw reads it on the next draw.
        showEnvelope = position;
    }
}
