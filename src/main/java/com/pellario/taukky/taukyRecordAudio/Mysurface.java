/*
 * Draws a live bar graph of recorded samples on a SurfaceView. Init registers the view as its own
 * holder callback. surfaceCreated then starts a DrawThread that calls onDraw repeatedly, and
 * surfaceDestroyed clears that thread's run flag. While recording is active, each frame draws one
 * vertical line per sample of the recorder's first channel, using the static TaukyRecord.orginal
 * array.
 */
package com.pellario.taukky.taukyRecordAudio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.pellario.taukky.audiorecordfilter.TaukyRecord;

public class Mysurface extends SurfaceView implements SurfaceHolder.Callback {
    DrawThread thread;
    SurfaceHolder holder;
    Paint paint;
    Paint p;
    int x;
    int y;
    private Canvas mcanvas;
    private float[] line_value = new float[8000];
    double[] updatevalue;
    private double[][] orginal;
    private double[][] myval;

    public Mysurface(Context context) {
        super(context);
        this.Init();
    }

    public Mysurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.Init();
    }

    public Mysurface(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.Init();
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // A new thread is built each time the surface is created, because a finished Thread cannot
        // be restarted.
        thread = new DrawThread(this.holder, this);
        thread.SetRunning(true);
        thread.start();

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only clears the flag; the loop exits after its current frame finishes.
        thread.SetRunning(false);
    }

    public void Init() {
        paint = new Paint();
        paint.setColor(2);
        holder = this.getHolder();
        // Without this registration the surface callbacks never fire and no drawing thread starts.
        holder.addCallback(this);
        p = new Paint();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.mcanvas = canvas;
        p.setColor(Color.GREEN);

        try {
            // Clearing to black first stops the previous frame's lines from remaining visible.
            canvas.drawColor(Color.BLACK);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // When not recording, the frame stays plain black.
            if (Taukyrecorder.isRecording == true) {
                for (int i = 0; i < TaukyRecord.orginal[0].length; i++) {
                    int startx = i;
                    // The baseline is y=100 and each unit of sample value is 10 pixels, so a value
                    // of 3 gives starty 70, a 30-pixel bar upward; negative values draw downward.
                    int starty = (int) (100 - 10 * TaukyRecord.orginal[0][i]);

                    int stopy = 100;
                    canvas.drawLine(startx, starty, startx, stopy, p);
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stores the last touch position, truncated to whole pixels.
        this.x = (int) event.getX();
        this.y = (int) event.getY();
        return super.onTouchEvent(event);
    }


    /**
     * Returns the varargs array itself, so the arguments become the rows.
     */
    private double[][] changedouble(double[]... udatevalue) {

        return udatevalue;
    }

}
