/*
 * Wraps the first proximity sensor in a process-wide single instance and reports near or far
 * readings to one callback. Init must run before any other static call, since each one
 * dereferences the instance. startListening registers the sensor listener and stores the callback.
 * stopListening unregisters it, and destroy drops the sensor references. Call stopListening before
 * destroy: after clear the manager is null, and unregister then has nothing to unregister from.
 */
package com.telrezo.flashlightonoff.All_SenSor_Detector;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

public class Proximity_detector {
    public interface OnDetect {
        void Focus(boolean isNear);
    }

    private static Proximity_detector detector;

    private Context context;
    private SensorManager sensorManager;
    private Sensor proximitySensor;

    private OnDetect detect;
    private boolean running = false;
    /**
     * Earliest time in milliseconds at which another near report may be made. It is set 100 ms
     * after each near report.
     */
    private long time;


    private Proximity_detector(Context context) {
        this.context = context;
    }

    /**
     * The check is not repeated inside the lock, and a later call with another context keeps the
     * first instance.
     */
    public static void Init(Context context) {
        if (detector == null) {
            synchronized (Proximity_detector.class) {
                detector = new Proximity_detector(context);
            }
        }
    }

    public static boolean isListening() {
        return detector.isRegistered();
    }

    public static void startListening(OnDetect onDetect) {
        detector.start(onDetect);
    }

    public static void stopListening() {
        detector.unregister();
    }

    public static void destroy() {
        detector.clear();
    }

    private boolean isRegistered() {
        return running;
    }

    /**
     * The running flag is cleared even when no sensor was ever registered.
     */
    private void unregister() {
        running = false;

        if (sensorManager != null && sensorEventListener != null)
            sensorManager.unregisterListener(sensorEventListener);
    }

    /**
     * Without a proximity sensor, nothing is registered, running stays false and the callback is
     * not stored. Otherwise running takes the result of registerListener, so isListening reports
     * whether the registration actually succeeded.
     */
    private void start(OnDetect onDetect) {
        if (context != null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            List<Sensor> sensors;

            sensors = sensorManager.getSensorList(Sensor.TYPE_PROXIMITY);

            if (sensors.size() > 0) {
                proximitySensor = sensors.get(0);
                running = sensorManager.registerListener(sensorEventListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);

                detect = onDetect;
            }
        }
    }

    private void clear() {
        sensorManager = null;
        proximitySensor = null;
    }


    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (detect != null && event != null) {
                // near and outside the 100 ms window since the last near report
                if (event.values[0] < proximitySensor.getMaximumRange() && time < System.currentTimeMillis()) {
                    detect.Focus(true);
                    time = System.currentTimeMillis() + 100;
                } else {
                    detect.Focus(false);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };


}
