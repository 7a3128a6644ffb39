package com.tortalia.andonio.salutandonio.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class ShakeDetector implements SensorEventListener {
    // change this to change the degree of shake detection; lower is more sensitive
    private static final int SHAKE_THRESHOLD = 2000;
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7F;
    // resets shake parameters after a duration
    private static final long SHAKE_COUNT_RESET_TIME_MS = 1000;
    private static final long SHAKE_SLOP_TIME_MS = 500;

    // variable for shake detection
    private int mShakeCount;
    private long mShakeTimestamp;

    // last position
    float last_x;
    float last_y;
    float last_z;

    // current position
    float x;
    float y;
    float z;

    private OnShakeListener mListener;

    private OnTiltListener onTiltListener;

    final float[] mValuesMagnet = new float[3];
    final float[] mValuesAccel = new float[3];
    final float[] mValuesOrientation = new float[3];
    final float[] mRotationMatrix = new float[9];

    long lastUpdate = 0;

    public void setOnShakeListener(OnShakeListener listener) {
        this.mListener = listener;
    }

    public void setOnTiltListener(OnTiltListener listener) {
        onTiltListener = listener;
    }


    // interface
    public interface OnShakeListener {
        public void onShake(int count);
    }

    // interface
    public interface OnTiltListener {
        public void onTilt(float[] values);
    }

    public void onAccuracyChanged(Sensor s, int a) {

    }

    @Override
    public void onSensorChanged(final SensorEvent event) {

        // Only accelerometer events are handled; other sensor types are ignored.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            long curTime = System.currentTimeMillis();
            // only allow one update every 100ms.
            if ((curTime - lastUpdate) > 100) {
                long diffTime = (curTime - lastUpdate);
                lastUpdate = curTime;

                // store values
                x = event.values[0];
                y = event.values[1];
                z = event.values[2];

                // Change in the x+y+z sum scaled per millisecond. For example, a sum change of 25
                // over 120 ms gives 25 / 120 * 10000 ≈ 2083, just above SHAKE_THRESHOLD. On the
                // first event lastUpdate is 0, so diffTime is huge and the value is near 0.
                float speedForce = (Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 10000);

                if (speedForce > SHAKE_THRESHOLD) {
                    final long now = System.currentTimeMillis();
                    // ignore shake events too close to each other (500ms)
                    if (mShakeTimestamp + SHAKE_SLOP_TIME_MS > now) {
                        // Returning here also skips the last_x/y/z update, so the next reading is
                        // compared with the older position.
                        return;
                    }
                    // reset the shake count after 1 second of no shakes
                    if (mShakeTimestamp + SHAKE_COUNT_RESET_TIME_MS < now) {
                        mShakeCount = 0;
                    }
                    mShakeTimestamp = now;
                    // mListener must be set before any shake arrives, as it is called without a
                    // null check. The first shake of a burst reports 0.
                    mListener.onShake(mShakeCount);
                    mShakeCount++;
                }

                // update last values
                last_x = x;
                last_y = y;
                last_z = z;
            }
        }
    }
}
