/*
 * Compares each accelerometer sample with the previous one and counts jolts, which are changes
 * whose summed per-axis difference exceeds the threshold. Three jolts, each within half a second
 * of the one before, fire onShake and start the count again. Listening starts at construction, so
 * jolts are counted even before a listener is set, and a shake completed then fires nothing.
 */
package com.welronia.nativemodule.gl2;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** Tells its listener when the device is shaken: a few strong changes of acceleration close together. */
public class ShakeListener implements SensorEventListener {
    public interface OnShakeListener {
        void onShake();
    }

    // A change of the summed axes (m/s^2) between two samples that counts as a jolt.
    private static final float FORCE_THRESHOLD = 15f;
    /**
     * Jolts needed for one shake.
     */
    private static final int SHAKE_COUNT = 3;
    // Jolts further apart than this (ns) start a new count.
    private static final long SHAKE_TIMEOUT = 500000000L;

    private OnShakeListener mShakeListener;
    private float[] mLastValues;
    private long mLastJolt;
    private int mJoltCount;

    public ShakeListener(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // SENSOR_DELAY_GAME sets the sample rate.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] v = event.values;
        if (mLastValues != null) {
            // For example, going from (0, 9.8, 0) to (10, 2, 3) gives 10 + 7.8 + 3 = 20.8, which
            // is over 15, so it counts as one jolt.
            float change = Math.abs(v[0] - mLastValues[0]) + Math.abs(v[1] - mLastValues[1]) + Math.abs(v[2] - mLastValues[2]);
            if (change > FORCE_THRESHOLD) {
                // The gap is measured from the previous jolt, not the first, so a whole shake may
                // last longer than half a second.
                if (event.timestamp - mLastJolt > SHAKE_TIMEOUT) mJoltCount = 0;
                mLastJolt = event.timestamp;
                if (++mJoltCount >= SHAKE_COUNT) {
                    // Reset before calling out, so the next shake needs three fresh jolts.
                    mJoltCount = 0;
                    if (mShakeListener != null) mShakeListener.onShake();
                }
            }
        }
        // Copied because the framework may reuse the event and its array for later samples.
        mLastValues = v.clone();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
