/*
 * Runs the render loop for a Mysurface on its own thread, repainting until told to stop. Each pass
 * locks the holder's canvas, lets the surface draw, then posts the frame.
 */
package com.pellario.taukky.taukyRecordAudio;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class DrawThread extends Thread {

    public static double[][] datavalue;
    /**
     * Boxed and unset until SetRunning is called, so SetRunning must come before start().
     */
    Boolean mrun;
    SurfaceHolder mholder;
    Mysurface surface;

    public DrawThread(SurfaceHolder holder, Mysurface mysurface) {

        this.mholder = holder;
        this.surface = mysurface;

    }

    public void SetRunning(boolean run) {
        mrun = run;
    }

    public void run() {
        super.run();
        Canvas c = null;
        while (mrun) {
            try {
                // lockCanvas may return null while the surface is not ready; the finally block
                // guards for that.
                c = this.mholder.lockCanvas();
                synchronized (mholder) {
                    this.surface.onDraw(c);
                }
            } finally {
                // Posting only a locked canvas keeps unlockCanvasAndPost from being called without
                // a matching lock.
                if (c != null) {
                    this.mholder.unlockCanvasAndPost(c);
                }
            }
        }

    }

}
