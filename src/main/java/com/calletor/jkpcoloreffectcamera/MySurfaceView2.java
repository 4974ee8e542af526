/*
 * Puts the bitmap held in MySurfaceView's static mBmpOut on this view's surface from a background
 * thread. surfaceCreated clears the surface to black and starts a thread whose run() calls draw()
 * in a loop while mIsRunning is true. surfaceDestroyed clears the flag and joins that thread.
 * draw() reads the bitmap while holding MySurfaceView.mSyncObjBmpOut, the object that code
 * updating the bitmap can also lock. The activity given to setMainActivity is only stored.
 */
package com.calletor.jkpcoloreffectcamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

//=================================================================
public class MySurfaceView2 extends SurfaceView
implements SurfaceHolder.Callback, Runnable {
 
    final int gBuildVerSDK = Build.VERSION.SDK_INT;  // API level
 
    MainActivity mActivity;
    Thread myThread = null;   // Thread
    /**
     * The UI thread writes this in the surface callbacks, and the drawing thread reads it on every
     * loop pass. Because it is volatile, the drawing thread sees the change to false and the loop
     * ends.
     */
    volatile boolean mIsRunning = true;  // true: the image would be redrawed.
 
    private SurfaceHolder mHolder;   // SurfaceHolder
 
    //=================================================================
    // Constructor
    //=================================================================
    public MySurfaceView2(Context context) {
        super(context);
        mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
    }
 
    //=================================================================
    // Constructor
    //=================================================================
    public MySurfaceView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
    }
 
    public void setMainActivity(MainActivity act) {
        mActivity = act;
    }

    /**
     * This is left empty because frames reach the screen only through draw() on the worker thread.
     */
    @Override
    protected void onDraw(Canvas canvas) {
    }
 
    //=================================================================
    // Draw
    //=================================================================
    void draw() {

        // Lock Canvas
        if(MySurfaceView.mBmpOut != null) {
 
            Canvas c = null;
            try {
                // The bitmap is copied under the shared monitor, so it is not replaced or changed
                // by a writer holding that lock while it is being drawn.
                synchronized (MySurfaceView.mSyncObjBmpOut) {
                    c = mHolder.lockCanvas(null);
                    // Drawn at the top-left at its own size, without scaling to the view. A surface
                    // that went after run()'s validity check gives no canvas, and this frame is skipped.
                    if (c != null) c.drawBitmap( MySurfaceView.mBmpOut, 0, 0, new Paint()); // draw
                }

            } finally {
                // Unlocking in finally posts the frame even if drawing throws, so the surface is
                // not left locked.
                if (c != null) {
                    // Unlock Canvas
                    mHolder.unlockCanvasAndPost(c);
                }
            }
        }
    } // draw() End...
     
    //=================================================================
    // SurfaceView is changed
    //=================================================================
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }
 
    //=================================================================
    // SurfaceView is created
    //=================================================================
    public void surfaceCreated(SurfaceHolder holder) {
        // Clear all drawings
        Canvas c = null;
        try {
            c = mHolder.lockCanvas(null);
            // Fills the whole surface with black so no stale pixels show before the first frame.
            c.drawRGB(0, 0, 0);
        } finally {
            if (c != null) {
                mHolder.unlockCanvasAndPost(c);
            }
        }
        // The flag is set before the thread starts, so a false left over from an earlier
        // surfaceDestroyed does not end the new loop at once.
        mIsRunning = true;
        myThread = new Thread(this);
        myThread.start();
    }
     
    //=================================================================
    // SurfaceView is released
    //=================================================================
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag ends run()'s loop. The join then waits for that thread to exit, so no
        // draw() touches the surface after this callback returns.
        mIsRunning = false;
        try {
            myThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    //=================================================================
    // Thread's Method
    //=================================================================
    public void run() {
        // Continue Thread...
        while(mIsRunning) {
            // While the surface is not valid, the loop goes straight to the next pass. It keeps
            // doing so until the surface becomes valid or mIsRunning is cleared.
            if(!mHolder.getSurface().isValid()) {
                continue;
            }
            draw();
        }
    }
 
}
