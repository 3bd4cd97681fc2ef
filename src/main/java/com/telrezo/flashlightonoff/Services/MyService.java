/*
 * Foreground service that lets the user toggle the torch without touching the screen.
 * Proximity_detector reports near and far through Focus, which counts near events. Once the
 * configured count is reached, Focus posts a toggle to a handler on a private looper thread,
 * optionally delayed so that a far reading can cancel it. Screen_Rotation refuses toggles when the
 * device is sideways, and screen broadcasts start and stop both sensors. Settings changes arrive
 * through receiver, and a phone-state listener stops the service during calls and restarts it
 * afterward.
 */
package com.telrezo.flashlightonoff.Services;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.telrezo.flashlightonoff.All_SenSor_Detector.Proximity_detector;
import com.telrezo.flashlightonoff.All_SenSor_Detector.Screen_Rotation;
import com.telrezo.flashlightonoff.CustomView.CNotification;
import com.telrezo.flashlightonoff.Fragments.MyPreferFragment;
import com.telrezo.flashlightonoff.Others.Constants.NOTIFICATION;
import com.telrezo.flashlightonoff.Others.Flashlight;
import com.telrezo.flashlightonoff.Others.ServiceCheck;
import com.telrezo.flashlightonoff.Others.Shared_preference;

public class MyService extends Service
        implements Proximity_detector.OnDetect, Screen_Rotation.AccelerometerListener,
        MyPreferFragment.Onresult {

    private Shared_preference prefers;
    /**
     * True only while the matching detector is listening; every start and stop path updates them
     * so a sensor is never registered twice.
     */
    private boolean proximtyRegis, landscapeRegis = false;
    /**
     * Near readings in the current burst; reset after a toggle, after 1.6 s, on rotation and on
     * every screen change.
     */
    private int count_detect = 0;
    /**
     * isOrientationLandsape mirrors the last reported rotation; isProximity and isLandscape cache
     * the two settings read in onStartCommand.
     */
    private boolean isOrientationLandsape = false, isProximity, isLandscape;  // for algorithm for isPortrain
    private Handler handler;
    private Runnable runnable;
    /**
     * Static so a later instance can find and silence the listener an earlier one registered.
     */
    private static Call_State callState;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {

        // This IntentFilter For def, screen on and screen off events broadcast
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(receiver, filter); // Registered here

        // Lets the settings screen push changed values straight into receiver without restarting
        // the service.
        MyPreferFragment.setresultlisener(this);

        // A listener left by a service that a call stopped has done its work once this one exists.
        if (callState != null)
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callState, PhoneStateListener.LISTEN_NONE);
        callState = new Call_State();  // for Call State
        prefers = new Shared_preference(this);
        // Phone-state listening starts only when both the setting is on and READ_PHONE_STATE is
        // granted; otherwise receiver can enable it later.
        if (prefers.getCall()) {  // Call register for first time
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                telephonyManager.listen(callState, PhoneStateListener.LISTEN_CALL_STATE);

            }
        }

        Proximity_detector.Init(this);  // for proximity detector

        Screen_Rotation.Init(this);  //  for land scape detect mode

        // A dedicated thread with its own Looper runs toggles and their delays off the caller's
        // thread; Looper.loop blocks until onDestroy quits it.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                handler = new Handler();
                Looper.loop();
            }
        });
        thread.start();

        // Kept as a single instance so removeCallbacks(runnable) can cancel a pending toggle.
        runnable = new Runnable() {
            @Override
            public void run() {
                count_detect = 0;  // make 0
                vibration();  // vibrate device while toggling the flashlight
                try {
                    Flashlight.Init(getApplicationContext()).Turn();
                } catch (CameraAccessException e) {
                    toast("Flashlight can't turned ON because cameraID is null");
                }
            }
        };
        ServiceCheck.isRun = true; // notify service is running

        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (prefers == null) prefers = new Shared_preference(MyService.this); // read from sharedPreference

        isProximity = prefers.getFlashon_off();
        isLandscape = prefers.getLandscape();

        // proximtyRegis comes from isListening rather than being set to true, so a failed start
        // leaves it false and a later call retries.
        if (!proximtyRegis && isProximity) {  // Proximity sensor register
            Proximity_detector.startListening(this);
            proximtyRegis = Proximity_detector.isListening();
        }

        if (!landscapeRegis && isLandscape) {  // Screen rotation sensor register
            Screen_Rotation.startListening(this);
            landscapeRegis = Screen_Rotation.isListening();
        }

        ServiceCheck.isRun = true;

        // Promotes the service to foreground with the off-state text each time a start command
        // arrives.
        startForeground(NOTIFICATION.ID, CNotification.Init(getApplicationContext()).setText("Flashlight turned off", "Turn ON").create());  // Foreground Service

        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    @Override
    public void Focus(boolean isNear) {
        // With every display off, near readings are ignored and the burst is dropped.
        if (!isScreenOn(this.getApplicationContext())) {
            count_detect = 0;
            return;
        }
        if (isNear) {
            count_detect++;
            // Example with a count of 2: the first near sets count_detect to 1 and arms the 1.6 s
            // reset; a second near within that window makes it 2, matches, and triggers the
            // toggle. With a count of 1, the first near matches at once, so the reset branch never
            // runs.
            if (count_detect == prefers.get_Proximity_count()) {
                count_detect = 0; // make 0 it again
                // A sideways device cancels the toggle and stops proximity listening;
                // onOrientationChanged restarts it when rotation returns to 0.
                if (isOrientationLandsape) {
                    toast("Don't turn on/off Flashlight when holding the device horizontally");
                    Proximity_detector.stopListening();
                    proximtyRegis = false;

                    isOrientationLandsape = false;
                    return;
                }

                // With accidental-tap avoidance on, the toggle waits the hold time, 400 ms by
                // default, and a far reading in between removes it, so the hand must stay near for
                // the whole delay.
                if (prefers.get_tap_avoid()) {
                    int time = prefers.get_Holding_time();
                    handler.postDelayed(runnable, time);
                } else {

                    handler.post(runnable);
                }
            } else if (count_detect == 1) {

                // reset the counter if the remaining detections don't follow in time
                new Handler().postDelayed(new Runnable() {
                    // This reset handler binds to the looper of the thread that called Focus, not
                    // to the toggle thread.
                    @Override
                    public void run() {
                        count_detect = 0;
                    }
                }, 1_600L);
            }
        } else {
            // Far readings matter only under tap avoidance: they cancel a toggle still waiting,
            // and removeCallbacksAndMessages(null) drops anything else queued on the toggle
            // handler.
            if (prefers.get_tap_avoid()) {
                handler.removeCallbacks(runnable);
                handler.removeCallbacksAndMessages(null);
            }
        }

    }

    @Override
    public void onOrientationChanged(int currentRotation) {

        // Any non-zero rotation counts as landscape, and each rotation change drops the current
        // burst.
        isOrientationLandsape = currentRotation != 0;
        count_detect = 0;
        // Proximity listening resumes here only when the device is upright, listening is stopped,
        // and the setting is on, which undoes the stop made in Focus.
        if (currentRotation == 0 && !proximtyRegis && prefers.getFlashon_off()) {
            Proximity_detector.startListening(this);
            proximtyRegis = Proximity_detector.isListening();
        }
    }

    @Override
    public void receiver(String key, boolean value) {
        // Keys applied without restarting the service

        switch (key) {
            case "landscape_mode":
                isLandscape = value;
                // Turning landscape detection on also reads the current rotation at once, so the
                // guard in Focus is correct before the next rotation event.
                if (!landscapeRegis && isLandscape) {
                    Screen_Rotation.startListening(this);
                    landscapeRegis = Screen_Rotation.isListening();
                    isOrientationLandsape = Screen_Rotation.getRotation() != 0;
                } else if (landscapeRegis && !isLandscape) {
                    Screen_Rotation.stopListening();
                    landscapeRegis = false;
                }

                if (!proximtyRegis) {
                    Proximity_detector.startListening(this);
                    proximtyRegis = Proximity_detector.isListening();
                }
                break;

            case "call_detect":
                // Without READ_PHONE_STATE the change is ignored and the listener stays as it was.
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    break;
                }
                if (value) {
                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                    telephonyManager.listen(callState, PhoneStateListener.LISTEN_CALL_STATE);

                } else {
                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                    telephonyManager.listen(callState, PhoneStateListener.LISTEN_NONE);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        Flashlight.deactive();
        Proximity_detector.stopListening();
        Proximity_detector.destroy();  // for destroy proximity sensor
        proximtyRegis = false;

        Screen_Rotation.stopListening();
        Screen_Rotation.destroy();  //  for land scape detect mode
        landscapeRegis = false;

        stopForeground(true);

        ServiceCheck.isRun = false;  // service is no longer running

        // Pending toggles are removed and the toggle thread's looper quit before handler is
        // dropped, so none runs after destruction.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quit();
        }
        runnable = null;
        handler = null;

        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        // Low memory, task removal and trim events each send the start_service broadcast;
        // setPackage keeps it inside this app.
        sendBroadcast(new Intent("com.flash.start_service").setPackage(getPackageName()));
        super.onLowMemory();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        sendBroadcast(new Intent("com.flash.start_service").setPackage(getPackageName()));
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onTrimMemory(int level) {

        sendBroadcast(new Intent("com.flash.start_service").setPackage(getPackageName()));
        super.onTrimMemory(level);
    }

    /**
     * Stops the service while the phone rings or an outgoing call is active, and starts it again
     * on return to idle. onDestroy never unregisters this listener, which is what lets IDLE
     * restart the service; the next onCreate does.
     */
    private class Call_State extends PhoneStateListener {
        /**
         * Starts at IDLE so the IDLE state reported as soon as listening begins is skipped instead
         * of restarting the service; repeated reports of the same state are ignored too.
         */
        private int last_state = TelephonyManager.CALL_STATE_IDLE;
        /**
         * Set on RINGING so that the following OFFHOOK, an answered incoming call, doesn't stop
         * the service again; cleared at IDLE.
         */
        private boolean isRinging = false;

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            if (last_state == state) {
                return;
            }
            last_state = state;
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    isRinging = true;
                    stopSelf();
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:

                    if (!isRinging) {
                        // A call that was outgoing - not ringing at all.
                        stopSelf();
                    }
                    break;

                case TelephonyManager.CALL_STATE_IDLE:
                    isRinging = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // From Android O, a background start must use startForegroundService,
                        // which onStartCommand satisfies by calling startForeground.
                        startForegroundService(new Intent(getApplicationContext(), MyService.class));
                        // start first service for Foreground Service
                    } else {
                        startService(new Intent(getApplicationContext(), MyService.class));
                    }
                    break;
            }
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; screen on always re-registers enabled
     * sensors, while screen off stops them only when the sleep setting is on.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {  // screen ON
                sensor_register();

            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) { // screen OFF
                if (!prefers.getSleep()) return;  // sleep mode disabled

                sensor_dereg();
            }
        }
    };

    /**
     * A 200 ms pulse; VibrationEffect is used from Android O, and older versions use the duration
     * overload.
     */
    private void vibration() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
            } else
                vibrator.vibrate(200);
        }
    }

    /**
     * Treats the screen as on if any display is in a state other than STATE_OFF, so dozing and
     * similar states count as on.
     */
    private boolean isScreenOn(Context context) {
        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        boolean screenOn = false;
        for (Display display : dm.getDisplays()) {
            if (display.getState() != Display.STATE_OFF) {
                screenOn = true;
            }
        }
        return screenOn;
    }

    private void toast(String text) {
        Toast.makeText(getApplicationContext(), "" + text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each sensor starts only if its setting is on and it isn't already listening; the burst
     * counter is reset either way.
     */
    private void sensor_register() {
        if (!proximtyRegis && prefers.getFlashon_off()) {
            Proximity_detector.startListening(this);
            proximtyRegis = Proximity_detector.isListening();
        }

        if (!landscapeRegis && prefers.getLandscape()) {
            Screen_Rotation.startListening(this);
            landscapeRegis = Screen_Rotation.isListening();
        }

        count_detect = 0;
    }

    private void sensor_dereg() {
        if (proximtyRegis && prefers.getFlashon_off()) {
            Proximity_detector.stopListening();
            proximtyRegis = false;

        }
        if (landscapeRegis && prefers.getLandscape()) {
            Screen_Rotation.stopListening();
            landscapeRegis = false;
        }
        count_detect = 0;
    }
}
