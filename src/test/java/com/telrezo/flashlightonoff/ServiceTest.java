/*
 * Robolectric tests of MyService: its proximity and rotation detectors, its notification, call
 * handling and restarts. They also cover the push service, whose notification leads to a store
 * page through SplashScreenActivity. @Before resets the device, grants CAMERA and stores the flash
 * switch on. start() creates the service and waits for its toggle thread. Proximity readings go to
 * the sensor listeners, and then the worker looper is drained, since toggles are handled there.
 * Broadcasts and notification actions run on the main looper. Torch state is read from camera "0",
 * which Device registers.
 */
package com.telrezo.flashlightonoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Display;

import com.google.firebase.messaging.RemoteMessage;
import com.telrezo.flashlightonoff.Activity.MainActivity;
import com.telrezo.flashlightonoff.Activity.SplashScreenActivity;
import com.telrezo.flashlightonoff.All_SenSor_Detector.Proximity_detector;
import com.telrezo.flashlightonoff.All_SenSor_Detector.Screen_Rotation;
import com.telrezo.flashlightonoff.NotificationPackage.MyFirebaseMessagingService;
import com.telrezo.flashlightonoff.Others.ServiceCheck;
import com.telrezo.flashlightonoff.Services.MyService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The torch service, its notification, calls and pushes, on the phone stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private ServiceController<MyService> controller;
    /**
     * The handler on the service's toggle thread, read from its private "handler" field. Its
     * looper is drained after each reading.
     */
    private Handler worker;

    @Before
    public void phone() {
        Device.phone(true, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // commit() writes synchronously, so the switch is stored before start() creates the
        // service.
        prefs.edit().putBoolean("flash_on_off", true).commit();
    }

    /** Starts the service as the settings do, and waits for its toggle thread. */
    private MyService start() throws InterruptedException {
        // Started the same way as runningService() in MainScreenTest. The handler field is filled
        // later, so the loop below waits for it.
        controller = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        while ((worker = ReflectionHelpers.getField(controller.get(), "handler")) == null) Thread.sleep(5);
        return controller.get();
    }

    /** A proximity reading, more than the detector's 100 ms after the last one. */
    private void proximity(float cm) throws InterruptedException {
        // A real sleep, not looper time: every event carries timestamp 1, so only the wall-clock
        // gap between sends spaces them past 100 ms.
        Thread.sleep(110);
        send(cm);
        // The reading is handled on the worker looper, so it is drained before the torch is
        // checked.
        shadowOf(worker.getLooper()).idle();
    }

    /**
     * Delivers one proximity event to every listener without sleeping or draining any looper.
     */
    private void send(float cm) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(Device.proximity).setValues(new float[]{cm}).setTimestamp(1).build(), Device.proximity);
    }

    /** An accelerometer reading of a phone upright and turned by the given degrees. */
    private void tilt(int degrees) {
        // angle = 90 − degrees. At 0° that gives x = 0 and y = 9.8, gravity along y as when
        // upright. At 90° it gives x = −9.8 and y ≈ 0.
        double angle = Math.toRadians(90 - degrees);
        float[] values = {(float) (-9.8 * Math.cos(angle)), (float) (9.8 * Math.sin(angle)), 0};
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(Device.accelerometer).setValues(values).setTimestamp(1).build(), Device.accelerometer);
    }

    private boolean torch() {
        try {
            return shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).getTorchMode("0");
        } catch (NullPointerException neverSet) {
            return false;
        }
    }

    private static String shows(Notification notification) {
        // The title plus the first action's label, for example "Flashlight turned off / Turn ON".
        return notification.extras.getString(Notification.EXTRA_TITLE) + " / " + notification.actions[0].title;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nearReadingTogglesTorchVibratesAndUpdatesNotification() throws Exception {
        MyService service = start();
        // The first foreground notification labels its action "Turn ON". Updates posted under id
        // 100 use "TURN ON" and "TURN OFF".
        assertEquals("Flashlight turned off / Turn ON", shows(shadowOf(service).getLastForegroundNotification()));
        // With no count stored, a single near reading toggles the torch.
        proximity(0);
        assertTrue(torch());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals("Flashlight turned on / TURN OFF", shows(shadowOf(notifications).getNotification(100)));
        proximity(5);
        // Far then near is a second tap, which switches the torch off.
        proximity(0);
        assertFalse(torch());
        assertEquals("Flashlight turned off / TURN ON", shows(shadowOf(notifications).getNotification(100)));
    }

    @Test
    public void setCountOfNearReadingsWithin1600msToggles() throws Exception {
        // With count 3, the third spaced near reading is the one that toggles.
        prefs.edit().putInt("count", 3).commit();
        start();
        proximity(0);
        proximity(0);
        assertFalse(torch());
        proximity(0);
        assertTrue(torch());

        proximity(0);
        proximity(0);
        // Two near readings and then 1600 ms of main-looper time: the count restarts, so the next
        // reading alone changes nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        proximity(0);
        assertTrue(torch());

        // A second "near" within 100 ms of the last one is not counted.
        Thread.sleep(110);
        send(0);
        // The first of these counts as the second near reading since the restart and the other is
        // dropped. The later spaced reading is then the third and switches the torch off.
        send(0);
        shadowOf(worker.getLooper()).idle();
        assertTrue(torch());
        proximity(0);
        assertFalse(torch());
    }

    @Test
    public void tapAvoidWaitsTheHoldingTimeAndFarCancels() throws Exception {
        // The holding time is stored as the string "800", the form the time_delay list stores.
        prefs.edit().putBoolean("accident_tap_avoid", true).putString("time_delay", "800").commit();
        start();
        proximity(0);
        shadowOf(worker.getLooper()).idleFor(Duration.ofMillis(700));
        // A far reading after 700 of the 800 ms cancels the pending toggle, so another 800 ms
        // brings no change. A near reading held the full 800 ms then switches the torch on.
        proximity(5);
        shadowOf(worker.getLooper()).idleFor(Duration.ofMillis(800));
        assertFalse(torch());
        proximity(0);
        shadowOf(worker.getLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(torch());
    }

    @Test
    public void screenOffDropsReadingsAndReleasesSensorsUntilScreenOn() throws Exception {
        prefs.edit().putInt("count", 2).commit();
        start();
        Display display = ((DisplayManager) app.getSystemService(Context.DISPLAY_SERVICE)).getDisplays()[0];
        proximity(0);
        shadowOf(display).setState(Display.STATE_OFF);
        // The reading taken while the display is off is dropped, and the count does not carry past
        // it. After the screen is back on, two more near readings are needed with count 2.
        proximity(0);
        shadowOf(display).setState(Display.STATE_ON);
        proximity(0);
        assertFalse(torch());
        proximity(0);
        assertTrue(torch());

        // The screen-off broadcast unregisters both detectors and leaves no sensor listener.
        // Screen-on registers them again. Both broadcasts are delivered when the main looper is
        // drained.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertFalse(Proximity_detector.isListening());
        assertFalse(Screen_Rotation.isListening());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertTrue(Proximity_detector.isListening());
        assertTrue(Screen_Rotation.isListening());
    }

    @Test
    public void sidewaysBlocksToggleAndStopsProximityUntilUpright() throws Exception {
        start();
        // At 90° the device counts as sideways. The next near reading is refused with a toast, and
        // proximity listening stops.
        tilt(90);
        proximity(0);
        assertFalse(torch());
        assertEquals("Don't turn on/off Flashlight when holding the device horizontally", ShadowToast.getTextOfLatestToast());
        assertFalse(Proximity_detector.isListening());
        tilt(0);
        // Tilting upright resumes proximity listening as soon as the event arrives, with no looper
        // drain.
        assertTrue(Proximity_detector.isListening());
        proximity(0);
        assertTrue(torch());

        // With the proximity toggle off, upright again starts no proximity listening.
        controller.destroy();
        // Stored off before a fresh start, so this service runs without the proximity toggle.
        prefs.edit().putBoolean("flash_on_off", false).commit();
        start();
        tilt(90);
        tilt(0);
        assertFalse(Proximity_detector.isListening());
    }

    @Test
    public void rotationBucketsChangeAt45DegreeEdges() throws Exception {
        start();
        // Each pair is a tilt and its expected rotation. [45, 135) gives 90, [135, 225) gives 180,
        // [225, 315) gives 270, and anything else gives 0, so 44 gives 0 and 315 gives 0.
        int[][] edges = {{44, 0}, {45, 90}, {134, 90}, {135, 180}, {224, 180}, {225, 270}, {314, 270}, {315, 0}, {359, 0}};
        for (int[] edge : edges) {
            tilt(edge[0]);
            assertEquals("at " + edge[0], edge[1], Screen_Rotation.getRotation());
        }
    }

    @Test
    public void callsStopTheServiceAndIdleStartsItAgain() throws Exception {
        prefs.edit().putBoolean("call_detect", true).commit();
        // The switch and the grant are both set before start(), so the service registers its call
        // listener.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        MyService service = start();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // Ringing makes the service stop itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // The destroyed service's listener still hears the call end: off-hook then idle starts
        // MyService once.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // A second idle with no call before it starts nothing.
        assertNull(shadowOf(app).getNextStartedService());

        // An outgoing call: off-hook with no ringing before it.
        service = start();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Only the newest service listens: the call's end starts it once.
        controller.destroy();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void notificationActionTogglesTorch() throws Exception {
        MyService service = start();
        // Sends the notification action's PendingIntent directly. Draining the main looper then
        // toggles the torch as a near reading would.
        shadowOf(service).getLastForegroundNotification().actions[0].actionIntent.send();
        idle();
        assertTrue(torch());
        assertEquals("Flashlight turned on / TURN OFF", shows(shadowOf(notifications).getNotification(100)));
    }

    @Test
    public void memoryAndTaskRemovalStartTheServiceAgain() throws Exception {
        MyService service = start();
        service.onLowMemory();
        service.onTrimMemory(20);
        service.onTaskRemoved(null);
        idle();
        // The three callbacks give three starts, popped one at a time after the main looper is
        // drained.
        for (int i = 0; i < 3; i++)
            assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void stopTurnsTorchOffAndReleasesEverything() throws Exception {
        start();
        proximity(0);
        assertTrue(torch());
        // The toggle thread is captured before destroy, which has to end it for join to return
        // within one second.
        Thread toggles = worker.getLooper().getThread();
        controller.destroy();
        toggles.join(1000);
        assertFalse(toggles.isAlive());
        assertFalse(torch());
        // Destroy cancels notification 100, removes every sensor listener and resets
        // ServiceCheck.isRun.
        assertNull(shadowOf(notifications).getNotification(100));
        assertFalse(Proximity_detector.isListening());
        assertFalse(Screen_Rotation.isListening());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        assertFalse(ServiceCheck.isRun);
    }

    private static RemoteMessage push(String title, String body, String pkg) {
        Bundle message = new Bundle();
        // A null title builds a data-only message carrying just "package". Otherwise the
        // notification keys and the title and body are added too.
        if (title != null) {
            message.putString("gcm.n.e", "1");
            message.putString("gcm.n.title", title);
            message.putString("gcm.n.body", body);
        }
        message.putString("package", pkg);
        return new RemoteMessage(message);
    }

    @Test
    public void pushPostsOneNotificationOpeningTheStorePageThroughSplash() {
        MyFirebaseMessagingService messaging = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        messaging.onMessageReceived(push(null, null, "com.example.data"));
        // A data-only message posts no notification.
        assertEquals(0, shadowOf(notifications).size());
        messaging.onMessageReceived(push("Old", "First", "com.example.old"));
        messaging.onMessageReceived(push("New app", "Try it", "com.example.app"));
        // Two notification messages end as a single notification under id 200, holding the newer
        // title and text.
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getNotification(200);
        assertEquals("New app", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Try it", notification.extras.getString(Notification.EXTRA_TEXT));

        // The saved intent is what a tap delivers. It opens SplashScreenActivity, which finishes
        // and starts MainActivity with the same package extra.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(Robolectric.buildActivity(SplashScreenActivity.class, tap).setup().get().isFinishing());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // MainActivity then opens the store page for the pushed package.
        assertEquals("market://details?id=com.example.app", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
