/*
 * Prepares Robolectric's device before each test: it clears the app's static singletons, then
 * declares the flash and proximity features, registers the sensors and adds a camera, so the app
 * finds what it probes. Both test classes call phone() from @Before. Afterwards they read the
 * static sensors to aim fake events at the sensor the app listens on.
 */
package com.telrezo.flashlightonoff;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;


import com.telrezo.flashlightonoff.All_SenSor_Detector.Proximity_detector;
import com.telrezo.flashlightonoff.All_SenSor_Detector.Screen_Rotation;
import com.telrezo.flashlightonoff.CustomView.CNotification;
import com.telrezo.flashlightonoff.CustomView.CustomDialog;
import com.telrezo.flashlightonoff.Fragments.MyPreferFragment;
import com.telrezo.flashlightonoff.Others.Flashlight;
import com.telrezo.flashlightonoff.Others.ServiceCheck;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** The phone that Robolectric stands in for: its features, sensors and camera. */
public final class Device {
    /**
     * Set on each phone() call. ServiceTest builds its events against these same objects so they
     * reach the registered listeners. proximity is created even when it is not registered.
     */
    public static Sensor proximity, accelerometer;

    /** A phone with the given flash and proximity sensor, an accelerometer and camera "0". */
    public static void phone(boolean flash, boolean hasProximity) {
        // The app's singletons outlive a test in Robolectric's class loader: start each test anew.
        ReflectionHelpers.setStaticField(Proximity_detector.class, "detector", null);
        // These private fields are reached by name through reflection, so renaming one in the app
        // fails here only at run time.
        ReflectionHelpers.setStaticField(Screen_Rotation.class, "screenRotate", null);
        ReflectionHelpers.setStaticField(Flashlight.class, "mflashlight", null);
        ReflectionHelpers.setStaticField(CustomDialog.class, "custom", null);
        ReflectionHelpers.setStaticField(MyPreferFragment.class, "result", null);
        // Public statics are reset directly. ServiceTest later asserts isRun false once the
        // service is destroyed.
        CNotification.notification = null;
        ServiceCheck.isRun = false;

        // The features are set before any activity is built because the activity checks them on
        // start. MainScreenTest overrides one of them afterwards to reach its error dialog.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY, hasProximity);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // mMaxRange is private in Sensor, hence reflection. A range of 5 matches the far reading
        // of 5 that ServiceTest sends, with 0 as near.
        ReflectionHelpers.setField(proximity, "mMaxRange", 5f);
        // Without a proximity sensor only the feature flag and the sensor list differ; the Sensor
        // object still exists for tests to reference.
        if (hasProximity) shadowOf(sensors).addSensor(proximity);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // Camera "0" is the one whose torch mode ServiceTest reads. Its characteristics are empty
        // defaults.
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE))
                .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
    }
}
