/*
 * Drives native on the GL thread. onSurfaceChanged calls native init, and onDrawFrame repeats
 * initStep until it reports ready; from then on each frame drains the queues and steps the game.
 * Touches and the public event queues are filled under the view's monitor and emptied inside the
 * same lock at the start of a frame, so these events reach native in order and only on the GL
 * thread. The lifecycle overrides pass hibernate, dehibernate, background and focus to native
 * directly.
 */
package com.welronia.nativemodule.gl2;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's surface. Its renderer inits native, steps it each frame and hands it, under the
 * view's lock, what JNIActivity and the touch handler have queued.
 */
public class JNIView extends GLSurfaceView implements GLSurfaceView.Renderer {
    /**
     * Filled by other classes while they hold this view's lock; emptied on the next frame after
     * native is ready.
     */
    public ArrayList<Integer> userEvents = new ArrayList<>();
    /**
     * Runs parallel to purchaseEventsInt: entry i of both lists forms one result, so the two must
     * be added together.
     */
    public ArrayList<String> purchaseEventsStr = new ArrayList<>();
    public ArrayList<Integer> purchaseEventsInt = new ArrayList<>();
    /**
     * Handed to native once, then nulled; a new array set before the next frame replaces one that
     * was not yet sent.
     */
    public Object[] inappProducts;

    // Each touch is x, y, event type and pointer id.
    private final ArrayList<float[]> touches = new ArrayList<>();
    /**
     * Passed to native init exactly as localInit received it.
     */
    private float screenDensity;
    /**
     * Read and written only on the GL thread, so it needs no lock.
     */
    private boolean nativeReady;

    public JNIView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void localInit(float dpi) {
        screenDensity = dpi;
        // Must come before setRenderer, which starts the GL thread; GLSurfaceView rejects the
        // version call after that.
        setEGLContextClientVersion(2);
        setRenderer(this);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Runs on every size change, not only the first; the trailing numbers are fixed arguments.
        JNILib.mStatic.init(width, height, screenDensity, JNIActivity.GetPreferredLanguage(),
                getContext().getPackageResourcePath(), 0, 1, 1, 0, 0, 0);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        JNILib lib = JNILib.mStatic;
        if (!nativeReady) {
            // While native is not ready, the frame ends here, queued events wait and the splash
            // stays up.
            if (lib.initStep() == 0) return;
            nativeReady = true;
            // The GL thread may not touch views, so hiding the splash is posted to the UI thread,
            // and only once.
            JNIActivity.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JNIActivity.mImageView.setVisibility(View.GONE);
                }
            });
        }
        synchronized (this) {
            for (Integer event : userEvents) lib.userEvent(event);
            userEvents.clear();
            for (int i = 0; i < purchaseEventsStr.size(); i++) {
                int code = purchaseEventsInt.get(i);
                // Codes from 1000 up mark restores: 1003 calls restoreFinished(id, 3), while 3
                // calls purchaseFinished(id, 3).
                if (code >= 1000) lib.restoreFinished(purchaseEventsStr.get(i), code - 1000);
                else lib.purchaseFinished(purchaseEventsStr.get(i), code);
            }
            purchaseEventsStr.clear();
            purchaseEventsInt.clear();
            if (inappProducts != null) {
                lib.getProductsFinished(inappProducts);
                inappProducts = null;
            }
            for (float[] t : touches) lib.mouse(t[0], t[1], (int) t[2], (int) t[3]);
            touches.clear();
        }
        // Runs outside the lock, so producers are not blocked while native steps; it passes lib's
        // own ax, ay and az fields.
        lib.accelerate(lib.ax, lib.ay, lib.az);
        lib.step();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int type;
        // getActionMasked strips the pointer index bits, so POINTER_DOWN and POINTER_UP match
        // whatever the index is.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                type = JNILib.EVENT_MOUSE_DOWN;
                break;
            case MotionEvent.ACTION_MOVE:
                type = JNILib.EVENT_MOUSE_MOVE;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                type = JNILib.EVENT_MOUSE_UP;
                break;
            default:
                // Other actions are not consumed.
                return false;
        }
        synchronized (this) {
            // A move reports every pointer; the other actions concern only the pointer at the action index.
            int first = type == JNILib.EVENT_MOUSE_MOVE ? 0 : event.getActionIndex();
            // For example, a move with three fingers queues pointers 0 to 2, while a second finger
            // going down queues only index 1.
            int last = type == JNILib.EVENT_MOUSE_MOVE ? event.getPointerCount() - 1 : first;
            for (int i = first; i <= last; i++) {
                // The pointer id, not the index, names a finger across events, since indices shift
                // when other fingers lift.
                touches.add(new float[] { event.getX(i), event.getY(i), type, event.getPointerId(i) });
            }
        }
        // Consuming the down action keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void onPause() {
        // super pauses the GL thread before native is told.
        super.onPause();
        JNILib.mStatic.appHibernate();
    }

    @Override
    public void onResume() {
        super.onResume();
        JNILib.mStatic.appDehibernate();
    }

    /**
     * GLSurfaceView has no onStop, so this runs only when called explicitly.
     */
    public void onStop() {
        JNILib.mStatic.appBackground();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Only gaining focus is reported; losing it sends nothing.
        if (hasWindowFocus) JNILib.mStatic.appFocus();
    }
}
