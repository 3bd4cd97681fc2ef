/*
 * Robolectric tests of MainActivity and its settings fragment, MyPreferFragment. They click
 * preferences, dialog buttons and menu items and answer permission requests, then check stored
 * values, started intents and the service. Each test resets the device in @Before. open() then
 * runs the activity through setup() and finds the fragment. Many dialogs and result callbacks post
 * their work, so the helpers drain the main looper after pressing. Tests that need the service
 * already running call runningService() before open(), so the screen starts with the flash switch
 * on.
 */
package com.telrezo.flashlightonoff;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.telrezo.flashlightonoff.Activity.MainActivity;
import com.telrezo.flashlightonoff.All_SenSor_Detector.Screen_Rotation;
import com.telrezo.flashlightonoff.Fragments.MyPreferFragment;
import com.telrezo.flashlightonoff.Others.Shared_preference;
import com.telrezo.flashlightonoff.Services.MyService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The main screen and its settings, driven as a user would on the phone stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The store link that the rate actions must open for this app's own package id.
     */
    private static final String STORE = "market://details?id=com.telrezo.flashlightonoff";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests seed state through it before open() and read back what the screen stored. A saved
     * count of 3, for example, shows up as "Tap 3 times" in the hint.
     */
    private final Shared_preference shared = new Shared_preference(app);
    /**
     * Kept so tests can drive the lifecycle themselves (pause, stop, destroy).
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Looked up in the R.id.settings container after setup(), so it is null until open() has run.
     */
    private MyPreferFragment settings;

    @Before
    public void phone() {
        Device.phone(true, true);
    }

    /**
     * setup() runs create, start and resume. Calling open() again only replaces activity and
     * settings, without destroying the earlier activity.
     */
    private void open(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        settings = (MyPreferFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    /**
     * Generic, so callers assign straight to SwitchPreferenceCompat or ListPreference. A wrong
     * type fails with ClassCastException at that assignment.
     */
    private <T extends Preference> T pref(String key) {
        return settings.findPreference(key);
    }

    /**
     * Runs the tasks that are due on the main looper, so posted dialog and result work has
     * happened before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The latest dialog in the whole process, so it stays the earlier dialog if a click shows
     * none. Tests compare identities to tell an old dialog from a new one.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * The cast fails unless the latest dialog is an androidx AlertDialog.
     */
    private static void press(int button) {
        ((AlertDialog) dialog()).getButton(button).performClick();
        idle();
    }

    /**
     * Pops one recorded activity start per call and returns null once none is left.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The switch is tapped, its permission dialog accepted, and the host answers the request. */
    private void tapAndAnswer(String key, String permission, int answer) {
        pref(key).performClick();
        // The first click only shows an explanation dialog. Its positive button is what makes the
        // activity request the permission.
        press(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The first requested permission must be the expected one. Its request code is handed back
        // unchanged, as the system would return it.
        assertEquals(permission, request.requestedPermissions[0]);
        // The grant comes before the callback, so the permission state the app can query matches
        // the answer it receives.
        if (answer == PERMISSION_GRANTED) shadowOf(app).grantPermissions(permission);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer});
        idle();
    }

    /** The app-settings dialog is accepted, the user grants the permission there and returns. */
    private void grantInAppSettings(String permission) {
        press(DialogInterface.BUTTON_POSITIVE);
        // The positive button must have started the app details settings screen for a result.
        ShadowActivity.IntentForResult toSettings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, toSettings.intent.getAction());
        shadowOf(app).grantPermissions(permission);
        // The result has code 0 and no data. The switch turning on afterwards can therefore come
        // only from the granted permission.
        shadowOf(activity).receiveResult(toSettings.intent, 0, null);
        idle();
    }

    private MyService runningService() {
        // commit() writes synchronously, so the switch is stored before the service is created
        // below.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("flash_on_off", true).commit();
        shadowOf(app).grantPermissions(CAMERA);
        // Starts like the system would, with create() and then startCommand with flags 0 and start
        // id 1.
        return Robolectric.buildService(MyService.class).create().startCommand(0, 1).get();
    }

    @Test
    public void startShowsSettingsAndLoadsBanner() {
        open(null);
        assertNull(dialog());
        SwitchPreferenceCompat flash = pref("flash_on_off");
        assertFalse(flash.isChecked());
        assertFalse(pref("count").isEnabled());
        // An alpha of 50 out of 255 marks a dependent preference's icon as dimmed while the flash
        // switch is off.
        assertEquals(50, pref("count").getIcon().getAlpha());
        TextView banner = activity.findViewById(R.id.adview);
        assertEquals("Ad", banner.getText().toString());
        // Runs a full teardown after a pause and resume. The banner text loaded on start must be
        // empty once the activity is destroyed.
        controller.pause().resume().pause().stop().destroy();
        assertEquals("", banner.getText().toString());
    }

    @Test
    public void missingFlashOrProximityGetsErrorDialogWhoseExitCloses() {
        // Changed after @Before but before open(), because the feature check happens when the
        // activity starts.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        open(null);
        assertEquals("Error", text(dialog(), R.id.alertTitle));
        assertEquals(activity.getString(R.string.isnotflash), text(dialog(), android.R.id.message));
        // Pressing the error dialog's positive button finishes the activity.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY, false);
        // A second activity has the flash but no proximity sensor, which reaches the other error
        // message.
        open(null);
        assertEquals("Proximity sensor not supported!", text(dialog(), android.R.id.message));
    }

    @Test
    public void optionsMenuOpensPolicyShareStoreAndExits() {
        open(null);
        // RoboMenu lets onCreateOptionsMenu inflate the real menu without a toolbar, so items can
        // be found by id.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.action_privacy));
        assertEquals("http://privacy.example/policy", started().getDataString());
        activity.onOptionsItemSelected(menu.findItem(R.id.action_share));
        // The share text sits in the started intent's EXTRA_INTENT, the way a chooser wraps its
        // target intent.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Try Proximity Flashlight: wave over the proximity sensor to switch the flashlight. "
                + "https://play.google.com/store/apps/details?id=com.telrezo.flashlightonoff", share.getStringExtra(Intent.EXTRA_TEXT));
        activity.onOptionsItemSelected(menu.findItem(R.id.action_rate));
        assertEquals(STORE, started().getDataString());

        // No app takes market: links, so the web store page opens instead.
        String web = "https://play.google.com/store/apps/details?id=com.telrezo.flashlightonoff";
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for any intent
        // no activity resolves. That is how the market link is made to fail.
        shadowOf(app).checkActivities(true);
        // Only the web link gets a resolver; an empty ResolveInfo is enough for it to resolve.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        activity.onOptionsItemSelected(menu.findItem(R.id.action_rate));
        assertEquals(web, started().getDataString());

        activity.onOptionsItemSelected(menu.findItem(R.id.action_exit));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesOnlyOnSecondPress() {
        open(null);
        activity.onBackPressed();
        // The first press only shows the tap toast. The second press right after it finishes the
        // activity.
        assertEquals(activity.getString(R.string.tap), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void packageExtraOpensItsStorePageWhenItHasADot() {
        open(new Intent().putExtra("package", "com.example.app"));
        // A package extra containing a dot opens that package's store page as the activity starts.
        assertEquals("market://details?id=com.example.app", started().getDataString());
        open(new Intent().putExtra("package", "nodot"));
        open(new Intent().putExtra("package", ""));
        // started() pops a single start. This one null check after both opens therefore shows that
        // neither the dotless name nor the empty name started anything.
        assertNull(started());
    }

    @Test
    public void cameraGrantStartsServiceAndShowsTapHint() {
        // Seeded before open() so that the hint text reads 3.
        shared.saveNumber("count", 3);
        open(null);
        tapAndAnswer("flash_on_off", CAMERA, PERMISSION_GRANTED);
        // The grant starts MyService, checks the switch and enables count.
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(((SwitchPreferenceCompat) pref("flash_on_off")).isChecked());
        assertTrue(pref("count").isEnabled());
        Dialog hint = dialog();
        assertEquals("Tap 3 times on proximity sensor to turn on flashlight", text(hint, R.id.tv_gif));

        // The screen is closed with the hint up; the next start shows the hint on the new screen.
        controller.pause().stop().destroy();
        open(null);
        pref("flash_on_off").performClick();
        // A new dialog object is showing, so the hint now belongs to the new activity rather than
        // the destroyed one.
        assertTrue(hint != dialog() && dialog().isShowing());
        hint = dialog();
        // Clicking ch_show stores the choice that getTapCheck() reads back as true.
        hint.findViewById(R.id.ch_show).performClick();
        assertTrue(shared.getTapCheck());
    }

    @Test
    public void cameraDeniedRationaleAndSettingsReturn() {
        open(null);
        tapAndAnswer("flash_on_off", CAMERA, PERMISSION_DENIED);
        assertFalse(((SwitchPreferenceCompat) pref("flash_on_off")).isChecked());
        assertNull(shadowOf(app).getNextStartedService());

        // With a rationale due, the click shows the camera rationale dialog instead of requesting
        // at once.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        pref("flash_on_off").performClick();
        assertEquals(activity.getString(R.string.camera_permisition_title), text(dialog(), R.id.alertTitle));
        // The earlier request already stored the asked-before mark for CAMERA.
        assertTrue(shared.getPermission(CAMERA));
        press(DialogInterface.BUTTON_NEGATIVE);

        // Asked before and no rationale: only the app's settings can grant it now.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        // Asked before and no rationale: this click leads to the app-settings dialog, which
        // grantInAppSettings accepts.
        pref("flash_on_off").performClick();
        grantInAppSettings(CAMERA);
        assertTrue(((SwitchPreferenceCompat) pref("flash_on_off")).isChecked());
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The count is unset here, and it reads as 1 in the count test. The hint then shows the
        // plain swt_tap string instead of the counted text.
        assertEquals(activity.getString(R.string.swt_tap), text(dialog(), R.id.tv_gif));
    }

    @Test
    public void flashOffStopsServiceAndDimsDependents() {
        // The running service has the switch stored on, so the screen opens with it checked.
        runningService();
        open(null);
        SwitchPreferenceCompat flash = pref("flash_on_off");
        assertTrue(flash.isChecked());
        flash.performClick();
        assertFalse(flash.isChecked());
        // Pops the stop request that the click sent to MyService.
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Every preference that depends on the flash switch is disabled, with its icon alpha at
        // 50. The key doubles as the failure message.
        for (String key : new String[]{"count", "landscape_mode", "accident_tap_avoid", "call_detect", "time_delay"}) {
            assertFalse(key, pref(key).isEnabled());
            assertEquals(key, 50, pref(key).getIcon().getAlpha());
        }
    }

    @Test
    public void countAndHoldingTimeAreStoredAsTheServiceReadsThem() {
        runningService();
        open(null);
        pref("count").performClick();
        NumberPicker picker = dialog().findViewById(R.id.numberPicker);
        // The picker offers 1 to 3 near readings.
        assertEquals(1, picker.getMinValue());
        assertEquals(3, picker.getMaxValue());
        picker.setValue(2);
        // Cancel throws away the picked 2, so the stored count stays at its starting value of 1.
        dialog().findViewById(R.id.btn_cancle).performClick();
        assertEquals(1, shared.get_Proximity_count());
        pref("count").performClick();
        picker = dialog().findViewById(R.id.numberPicker);
        picker.setValue(3);
        // OK stores 3, and reopening the picker starts it at the stored value.
        dialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(3, shared.get_Proximity_count());
        pref("count").performClick();
        assertEquals(3, ((NumberPicker) dialog().findViewById(R.id.numberPicker)).getValue());

        // Opens the list dialog as a click on time_delay would. Position 3 in the list stores the
        // string "1500", which get_Holding_time returns as the int 1500.
        settings.onDisplayPreferenceDialog(pref("time_delay"));
        idle();
        ((AlertDialog) dialog()).getListView().performItemClick(null, 3, 3);
        idle();
        assertEquals("1500", ((ListPreference) pref("time_delay")).getValue());
        assertEquals(1500, shared.get_Holding_time());
    }

    @Test
    public void tapAvoidUnlocksOnlyAfterARewardedVideo() throws Exception {
        runningService();
        open(null);
        SwitchPreferenceCompat tapAvoid = pref("accident_tap_avoid");
        tapAvoid.performClick();
        // The first click shows the att_title dialog instead of switching at once.
        assertEquals(activity.getString(R.string.att_title), text(dialog(), R.id.alertTitle));
        press(DialogInterface.BUTTON_POSITIVE);
        // Accepting without any reward leaves the switch off and shows the forced-close toast.
        assertEquals("Feature does not unlock Because you have forced to close video", ShadowToast.getTextOfLatestToast());
        assertFalse(tapAvoid.isChecked());

        tapAvoid.performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The fragment's private listener is read by reflection and given a reward directly, the
        // way the ad calls it on completion.
        RewardedVideoAdListener ad = ReflectionHelpers.getField(settings, "rewardedVideoAdListener");
        ad.onRewarded(new RewardItem() {
        });
        idle();
        assertTrue(tapAvoid.isChecked());
        assertTrue(shared.get_tap_avoid());
        // The hint is finger_summary formatted with "0.4 second", since no time_delay was chosen
        // in this test.
        assertEquals(activity.getString(R.string.finger_summary, "0.4 second"), text(dialog(), R.id.tv_gif));
        assertTrue(pref("time_delay").isEnabled());

        // A further click turns the feature off and disables time_delay again.
        tapAvoid.performClick();
        assertFalse(tapAvoid.isChecked());
        assertFalse(pref("time_delay").isEnabled());
    }

    @Test
    public void tapAvoidWithoutNetworkAsksForItThenWaitsForTheVideo() {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network is kept so it can be restored after the offline part.
        android.net.NetworkInfo connected = network.getActiveNetworkInfo();
        // A null active network makes the device read as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        runningService();
        open(null);
        pref("accident_tap_avoid").performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Please connect to the internet", ShadowToast.getTextOfLatestToast());

        shadowOf(network).setActiveNetworkInfo(connected);
        pref("accident_tap_avoid").performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A progress dialog shows while the video is awaited.
        Dialog progress = dialog();
        assertTrue(progress.isShowing());
        // Draining the main looper ends the wait and dismisses the progress dialog. With no
        // reward, the forced-close toast follows.
        idle();
        assertFalse(progress.isShowing());
        assertEquals("Feature does not unlock Because you have forced to close video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void landscapeChangeIsStoredAndReachesTheService() {
        runningService();
        open(null);
        // The running service has the rotation detector listening. Turning landscape_mode off
        // stores false and stops that detector.
        assertTrue(Screen_Rotation.isListening());
        pref("landscape_mode").performClick();
        assertFalse(shared.getLandscape());
        assertFalse(Screen_Rotation.isListening());
    }

    @Test
    public void callDetectAsksForPhoneStateThenReachesTheService() {
        runningService();
        open(null);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        tapAndAnswer("call_detect", READ_PHONE_STATE, PERMISSION_GRANTED);
        assertTrue(((SwitchPreferenceCompat) pref("call_detect")).isChecked());
        // A phone-state listener registered with the telephony shadow shows the running service
        // now watches calls.
        assertTrue(shadowOf(telephony).getListener() != null);
    }

    @Test
    public void callDetectAskedBeforeGoesThroughAppSettings() {
        runningService();
        // Marks READ_PHONE_STATE as asked before, so the click shows the phone_state_title dialog
        // and then goes to app settings instead of a system request.
        shared.savePermission(READ_PHONE_STATE);
        open(null);
        pref("call_detect").performClick();
        assertEquals(activity.getString(R.string.phone_state_title), text(dialog(), R.id.alertTitle));
        grantInAppSettings(READ_PHONE_STATE);
        assertTrue(((SwitchPreferenceCompat) pref("call_detect")).isChecked());
        assertTrue(shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).getListener() != null);
    }

    @Test
    public void rateAboutAndFeedbackOpenStoreAndMail() {
        open(null);
        pref("rate").performClick();
        assertEquals(STORE, started().getDataString());
        pref("about").performClick();
        // The about dialog's gmail view starts a wrapped intent whose data is a mailto: address.
        dialog().findViewById(R.id.gmail).performClick();
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:contact@mail.example", mail.getDataString());
        pref("about").performClick();
        dialog().findViewById(R.id.play).performClick();
        assertEquals(STORE, started().getDataString());
        pref("feedback").performClick();
        // Feedback wraps an ACTION_SENDTO intent in EXTRA_INTENT, as the about dialog's mail view
        // does.
        assertEquals(Intent.ACTION_SENDTO, ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
