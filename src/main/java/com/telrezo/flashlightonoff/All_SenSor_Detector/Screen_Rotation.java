/*
 * Turns accelerometer readings into one of four screen rotations (0, 90, 180, 270) and tells one
 * listener when the rotation changes. It uses the same single-instance pattern as the proximity
 * detector: Init first, then startListening, stopListening and destroy, in that order. getRotation
 * returns the last rotation computed, which starts at 0 before any reading arrives.
 */
package com.telrezo.flashlightonoff.All_SenSor_Detector;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

public class Screen_Rotation {

    // rotation for each 15 degree step of the orientation angle
    final int[] iLookup = {
            0, 0, 0,
            90, 90, 90, 90, 90, 90,
            180, 180, 180, 180, 180, 180,
            270, 270, 270, 270, 270, 270,
            0, 0, 0
    };
    private boolean running_ = false;
    private int lastRotation;
    private static Screen_Rotation screenRotate;
    private Sensor sensor_;
    private SensorManager sensorManager_;
    private Context aContext;
    private AccelerometerListener listener_;


    private Screen_Rotation(Context context) {
        this.aContext = context;
    }


    public interface AccelerometerListener {
        void onOrientationChanged(int orientation);
    }

    public static void Init(Context context) {
        if (screenRotate == null)
            synchronized (Screen_Rotation.class) {
                screenRotate = new Screen_Rotation(context);
            }
    }

    public static boolean isListening() {
        return screenRotate.isRegistered();
    }

    public static void startListening(AccelerometerListener acc) {
        screenRotate.start(acc);
    }

    public static void stopListening() {
        screenRotate.unregister();
    }

    public static void destroy() {
        screenRotate.clear();
    }

    public static int getRotation() {
        return screenRotate.lastRotation;
    }


    private boolean isRegistered() {
        return running_;
    }

    /**
     * Only the first accelerometer is used. If none exists, running_ stays false and the listener
     * is not stored.
     */
    private void start(AccelerometerListener acc) {
        if (aContext != null) {
            sensorManager_ = (SensorManager) aContext.getSystemService(Context.SENSOR_SERVICE);
            List<Sensor> sensors;

            sensors = sensorManager_.getSensorList(
                    Sensor.TYPE_ACCELEROMETER);
            if (sensors.size() > 0) {
                sensor_ = sensors.get(0);
                running_ = sensorManager_.registerListener(sensorEventListener,
                        sensor_, SensorManager.SENSOR_DELAY_NORMAL);

                listener_ = acc;
            }
        }
    }

    private void unregister() {
        running_ = false;

        if (sensorManager_ != null && sensorEventListener != null)
            sensorManager_.unregisterListener(sensorEventListener);
    }

    private void clear() {
        sensorManager_ = null;
        sensor_ = null;
    }


    private SensorEventListener sensorEventListener = new SensorEventListener() {
        // Last orientation seen, in degrees, or -1. Repeated values are skipped before the lookup.
        private static final int ORIENTATION_UNKNOWN = -1;
        private int mOrientation = ORIENTATION_UNKNOWN;

        @Override
        public void onSensorChanged(SensorEvent event) {

            int orientation = ORIENTATION_UNKNOWN;

            float X = -event.values[0];
            float Y = -event.values[1];
            float Z = -event.values[2];
            // The squared length of the in-plane gravity component, compared below against the
            // squared Z component without taking square roots.
            float magnitude = X * X + Y * Y;

            // Don't trust the angle if the magnitude is small compared to the z value
            if (magnitude * 4 >= Z * Z) {
                float oneEightyOverPi = 57.29577957855f;
                // The angle in degrees of the in-plane gravity vector. Upright, with values near
                // (0, 9.8, 0), X is 0 and Y is -9.8, so the angle is 90 and the orientation is 0.
                // With values near (9.8, 0, 0), the angle is 180 and the orientation is -90, which
                // is normalized to 270.
                float angle = (float) Math.atan2(-Y, X) * oneEightyOverPi;
                orientation = 90 - Math.round(angle);

                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }

                while (orientation < 0) {
                    orientation += 360;
                }
            }

            // A near-flat reading stores -1 but leaves lastRotation alone, so lying the device
            // down never fires the listener.
            if (orientation != mOrientation) {
                mOrientation = orientation;
                if (orientation != ORIENTATION_UNKNOWN) {  // only return device's rotation
                    int currentRotation = iLookup[orientation / 15];

                    // The listener fires only when the 15-degree bucket maps to a different
                    // rotation. Because lastRotation starts at 0, a first reading that maps to 0
                    // is not reported.
                    if (lastRotation != currentRotation && listener_ != null) {
                        lastRotation = currentRotation;
                        listener_.onOrientationChanged(lastRotation);
                    }
                    lastRotation = currentRotation;
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };


}
