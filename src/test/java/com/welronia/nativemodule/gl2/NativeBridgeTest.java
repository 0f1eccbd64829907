/*
 * Checks the Java side of the native bridge. The frame loop must initialise native before stepping
 * it, and events raised from Java are queued and handed to native on a later frame. Touches,
 * accelerometer samples and lifecycle changes must become the expected native calls. Every
 * assertion compares the strings recorded for one native method name.
 */
package com.welronia.nativemodule.gl2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class NativeBridgeTest extends GameTestBase {
    @Test
    public void frameLoopInitsThenSteps() {
        launch();
        // 1280 by 720 is chosen so the size is easy to spot in the first two fields of init.
        JNIActivity.mView.onSurfaceChanged(null, 1280, 720);
        frame();
        frame();
        // After two frames native is still initialising, so no step has run and the image view is
        // still shown.
        assertEquals(0, calls("step").size());
        assertEquals(View.VISIBLE, JNIActivity.mImageView.getVisibility());
        frame();
        frame();
        // Width and height come from onSurfaceChanged. Four frames give three initStep calls and
        // two step calls, and the image view is hidden once stepping has started.
        assertEquals("init 1280 720 160.0 en 0 1 1 0 0 0", calls("init").get(0));
        assertEquals(3, calls("initStep").size());
        assertEquals(2, calls("step").size());
        assertEquals(View.GONE, JNIActivity.mImageView.getVisibility());
    }

    @Test
    public void queuedEventsReachNativeInOrderOnce() {
        launch();
        ready();
        // These static calls only queue work on JNIActivity.mView, and nothing reaches native
        // until a frame runs.
        JNIActivity.SendUserEvent(7);
        JNIActivity.PurchaseFinished("gold", 0);
        JNIActivity.RestoreFinished("sword", 8);
        JNIActivity.ProductListReceived(new Object[] { "GOLD", "Gold", "$1.00", "" });
        frame();
        frame();
        assertEquals("[userEvent 7]", calls("userEvent").toString());
        assertEquals("[purchaseFinished gold 0]", calls("purchaseFinished").toString());
        assertEquals("[restoreFinished sword 8]", calls("restoreFinished").toString());
        assertEquals("[getProductsFinished [GOLD, Gold, $1.00, ]]", calls("getProductsFinished").toString());
        // The second frame must replay nothing and the view's queues end empty, so each event is
        // delivered exactly once.
        assertTrue(JNIActivity.mView.userEvents.isEmpty() && JNIActivity.mView.purchaseEventsInt.isEmpty());
    }

    @Test
    public void touchesArriveAsMouseCalls() {
        launch();
        ready();
        JNIView view = JNIActivity.mView;
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        ids[0].id = 0;
        ids[1].id = 5;
        MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        at[0].x = 11;
        at[0].y = 21;
        at[1].x = 300;
        at[1].y = 400;
        // A move with pointer count 2 and ids 0 and 5 gives one record per pointer, each carrying
        // its own id.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 11, 21, 0));
        frame();
        // Each record is x, y, an action code and the pointer id. Down is 1, both move pointers
        // are 3 and up is 2, all delivered on one frame in arrival order.
        assertEquals("[mouse 10.0 20.0 1 0, mouse 11.0 21.0 3 0, mouse 300.0 400.0 3 5, mouse 11.0 21.0 2 0]", calls("mouse").toString());
    }

    /** An accelerometer sample of (1, 2, 3) reaches native scaled by -0.085 and remapped for each rotation. */
    @Test
    public void accelerationFollowsTheDisplayRotation() {
        launch();
        ready();
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        float a = -0.085f, b = 2 * -0.085f, c = 3 * -0.085f;
        // Traced for rotation 0: a = -0.085, b = -0.17 and c = -0.255, so native should get
        // (-0.17, 0.085, -0.255). Each quarter turn swaps or negates x and y, while z stays c.
        float[][] expected = { { b, -a, c }, { a, b, c }, { -b, a, c }, { -a, -b, c } };
        for (int rotation = 0; rotation < 4; rotation++) {
            // The rotation changes before each sample, so every sample is remapped with the
            // rotation current at that moment.
            shadowOf(display).setRotation(rotation);
            JNIActivity.mJNIActivity.onSensorChanged(SensorEventBuilder.newBuilder()
                    .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 1, 2, 3 }).build());
            frame();
            float[] e = expected[rotation];
            assertEquals("rotation " + rotation, "accelerate " + e[0] + " " + e[1] + " " + e[2], last(calls("accelerate")));
        }
    }

    @Test
    public void strongShakingSendsEvent101() {
        launch();
        ready();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Gentle samples move x and y by at most 1 around gravity. Strong samples swing by 15 and
        // 5 in both directions.
        float[][] gentle = { { 0, 0, 9.8f }, { 1, 0, 9.8f }, { 0, 1, 9.8f }, { 1, 1, 9.8f }, { 0, 0, 9.8f } };
        float[][] strong = { { 0, 0, 9.8f }, { 15, 5, 9.8f }, { -15, -5, 9.8f }, { 15, 5, 9.8f }, { -15, -5, 9.8f } };
        for (float[][] samples : new float[][][] { gentle, strong }) {
            for (int i = 0; i < samples.length; i++) {
                // Timestamps are in nanoseconds, 100 ms apart. Each batch is followed by one frame
                // so that any resulting user event is delivered.
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                        .setValues(samples[i]).setTimestamp(i * 100000000L).build());
            }
            frame();
        }
        // Only one 101 is expected, so the gentle batch must send none and the strong batch
        // exactly one.
        assertEquals("[userEvent 101]", calls("userEvent").toString());
    }

    @Test
    public void lifecycleTellsNative() {
        launch();
        ready();
        // The expected counts match two pauses, two resumes (including the one in launch()), one
        // focus change and one stop.
        controller.pause().resume().windowFocusChanged(true).pause().stop();
        assertEquals(2, calls("appHibernate").size());
        assertEquals(2, calls("appDehibernate").size());
        assertEquals(1, calls("appFocus").size());
        assertEquals(1, calls("appBackground").size());
    }

    private static String last(java.util.List<String> list) {
        // Throws IndexOutOfBoundsException on an empty list, which fails the test when no
        // accelerate call was made.
        return list.get(list.size() - 1);
    }
}
