/*
 * Settings screen that turns a background service on and off, controls which related options are
 * enabled, and passes some toggles to the host activity. Tapping a switch calls
 * onPreferenceChange. The camera and phone-state switches first go through a permission check. The
 * camera switch then reaches service_start, which starts or stops MyService and enables or
 * disables the dependent preferences. The accidental-tap option is turned on only after a rewarded
 * video ad pays out, which links the ad listener, a progress dialog and the isloading, ifreward
 * and disconnect flags. The lifecycle order matters: onAttach sets the context and host,
 * onCreatePreferences looks up the preferences and starts loading an ad, and onViewCreated
 * attaches the listeners and sets the initial switch state.
 */
package com.telrezo.flashlightonoff.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.telrezo.flashlightonoff.CustomView.CustomDialog;
import com.telrezo.flashlightonoff.Others.Link;
import com.telrezo.flashlightonoff.Others.ServiceCheck;
import com.telrezo.flashlightonoff.Others.Shared_preference;
import com.telrezo.flashlightonoff.R;
import com.telrezo.flashlightonoff.Services.MyService;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS;

public class MyPreferFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    /**
     * Request codes 101 and 333 come back through onActivityResult after the app-settings screen
     * closes. Codes 100 and 222 come back through onRequestPermissionsResult after a runtime
     * permission request.
     */
    private final static int REQUEST_PERMISSION_SETTING_CAMERA = 101;                          //request Permission
    private final static int CAMERA_PERMISSION_CONSTANT = 100;
    private final static int REQUEST_PERMISSION_SETTING_PHONE = 333;                          //request Permission
    private final static int PHONE_PERMISSION_CONSTANT = 222;

    /**
     * This field is static, so every instance shares one receiver and the latest assignment wins,
     * whether it came from onAttach or setresultlisener.
     */
    private static Onresult result;

    /**
     * Set in onAttach. If that cast fails, onViewCreated falls back to the application context
     * instead.
     */
    private Context mcontext;
    private Activity activity;
    private RewardedVideoAd mRewardedVideoAd;
    private Shared_preference shared;
    /**
     * These fields are null until onCreatePreferences looks them up, and onViewCreated uses them
     * without a null check.
     */
    private SwitchPreferenceCompat flash, landscape_mode, accident_tap_avoid, call_detect;
    private ListPreference timeDelay;
    private Preference count;

    /**
     * Set when an ad load fails, so that the next unlock request starts a new load instead of
     * waiting for one that already ended.
     */
    private boolean disconnect;
    /**
     * Set only by onRewarded and read when the ad closes, to decide whether to unlock the feature.
     */
    private boolean ifreward;

    /**
     * Spinner shown while the user waits for an ad that has not loaded yet.
     */
    private Dialog progressDialog;

    /**
     * True only while a user is waiting for an ad. This flag tells a background preload apart from
     * a load the user asked for.
     */
    private boolean isloading = false;

    /**
     * Shared by every load started through loadRewardAd. The callbacks run on the ad SDK's
     * schedule, so this listener passes state through fields rather than return values.
     */
    private RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            // Preloads from onCreatePreferences or after a close just cache the ad. Only a load
            // the user is waiting on is shown right away.
            if (isloading) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                mRewardedVideoAd.show();
                isloading = false;
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
        }

        @Override
        public void onRewardedVideoStarted() {
        }

        @Override
        public void onRewardedVideoAdClosed() {
            // Starts the next load at once, so a later unlock request can usually show an ad
            // without waiting.
            loadRewardAd();
            // The ad closed. The feature is unlocked only if onRewarded ran first, and otherwise
            // the switch stays off.
            if (ifreward)
                AccidentTap(true);
            else
                toast("Feature does not unlock Because you have forced to close video");
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            ifreward = true;
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {

        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {
            // The error toast appears only if a user was waiting. The disconnect flag is set
            // either way.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                toast("Internet may not work properly");
            }
            disconnect = true;
        }

        @Override
        public void onRewardedVideoCompleted() {

        }
    };

    /**
     * Replaces the shared receiver. A later onAttach overwrites it again with the host activity.
     */
    public static void setresultlisener(Onresult result) {
        MyPreferFragment.result = result;
    }

    /**
     * Gets the preference key and its new boolean value. send uses it for the landscape_mode and
     * call_detect switches.
     */
    public interface Onresult {
        void receiver(String key, boolean value);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // If the host does not implement Onresult, the cast throws here. Then neither result nor
        // mcontext is assigned, and the exception is only printed.
        try {
            //the host activity receives the setting changes
            result = (Onresult) context;
            mcontext = context;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onAttach(context);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        setPreferencesFromResource(R.xml.preferences, rootKey);
        // The ad instance is tied to the activity, and loading starts now so an ad is likely ready
        // before the user asks.
        if (activity == null) activity = getActivity();
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        mRewardedVideoAd.setRewardedVideoAdListener(rewardedVideoAdListener);
        loadRewardAd();

        // These keys must exist in R.xml.preferences, because onViewCreated uses the results
        // without checking for null.
        flash = findPreference("flash_on_off");
        accident_tap_avoid = findPreference("accident_tap_avoid");
        landscape_mode = findPreference("landscape_mode");
        call_detect = findPreference("call_detect");
        timeDelay = findPreference("time_delay");
        count = findPreference("count");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (activity == null) activity = getActivity();

        // Falls back to the application context when onAttach could not set mcontext.
        if (mcontext == null) mcontext = activity.getApplicationContext();

        shared = new Shared_preference(mcontext);

        flash.setOnPreferenceChangeListener(this);
        accident_tap_avoid.setOnPreferenceChangeListener(this);
        landscape_mode.setOnPreferenceChangeListener(this);
        call_detect.setOnPreferenceChangeListener(this);
        count.setOnPreferenceClickListener(this);
        findPreference("rate").setOnPreferenceClickListener(this);
        findPreference("about").setOnPreferenceClickListener(this);
        findPreference("feedback").setOnPreferenceClickListener(this);

        // The switch shows on only if the service flag is set and the camera permission is still
        // granted. For example, if the service is running but the permission was revoked, the
        // switch shows off and the other options are disabled.
        flash.setChecked(ServiceCheck.isRun && ContextCompat.checkSelfPermission(mcontext, CAMERA) == PackageManager.PERMISSION_GRANTED);

        other_enable(flash.isChecked());
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        // Any key not handled below still returns true, so every click counts as handled.
        switch (key) {
            case "count": {
                final Dialog dialog = Create_Dialog(activity, R.layout.numberdialog);
                dialog.setCancelable(false);

                final TextView title = dialog.findViewById(R.id.tv_title);
                final NumberPicker numberPicker = dialog.findViewById(R.id.numberPicker);
                title.setText(mcontext.getResources().getString(R.string.tv_proximity_title));
                numberPicker.setMinValue(1);
                // The allowed tap count is 1 to 3, and the picker starts at the stored value for
                // this key.
                numberPicker.setMaxValue(3);

                numberPicker.setValue(shared.getNumber(key));
                numberPicker.setWrapSelectorWheel(true);

                dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The value is saved only on OK. Cancel closes the dialog without saving.
                        shared.saveNumber(key, numberPicker.getValue());
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });
                dialog.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
            break;
            case "rate": {
                Link.PlayStore(mcontext, mcontext.getPackageName());
            }
            break;
            case "about": {
                // Both buttons close the about dialog before opening the mail link or the store
                // page.
                final Dialog dialog = Create_Dialog(activity, R.layout.activity_about_us);

                ImageButton gmail, play;
                gmail = dialog.findViewById(R.id.gmail);
                play = dialog.findViewById(R.id.play);

                gmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                        Link.Gmail(mcontext, "Your Subject");
                        dialog.dismiss();
                    }
                });

                play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                        Link.PlayStore(mcontext, mcontext.getPackageName());
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
            break;
            case "feedback": {
                Link.Gmail(mcontext, "Your Subject");
            }
            break;

        }


        return true;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning true lets the preference save newValue. Returning false keeps the old value,
        // so any later change has to go through setChecked.
        String key = preference.getKey();
        switch (key) {
            case "flash_on_off": {
                // Without the camera permission this returns false and the switch stays put. The
                // permission callbacks later set it through service_start.
                return Permission_Camera((Boolean) newValue);
            }
            case "call_detect": {
                return Permission_Phone((Boolean) newValue);
            }
            case "accident_tap_avoid": {

                // isChecked still holds the old value here, so this branch handles turning the
                // option on. It always returns false, and only AccidentTap checks the switch after
                // a reward.
                if (!accident_tap_avoid.isChecked()) {
                    new AlertDialog.Builder(activity)
                            .setCancelable(false)
                            .setTitle("" + mcontext.getString(R.string.att_title))
                            .setMessage("" + mcontext.getString(R.string.att_messege))
                            .setPositiveButton("" + mcontext.getString(R.string.att_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // If an ad is already cached it is shown at once, and
                                    // isloading stays false.
                                    if (mRewardedVideoAd.isLoaded()) {
                                        mRewardedVideoAd.show();
                                    } else {
                                        boolean isNetworkAvailable = isNetworkAvailable();
                                        // Three cases: if the last load failed and the network is
                                        // up, reload. If the network is up and a load is still
                                        // running, just wait. If there is no network, show a toast
                                        // and skip the spinner.
                                        if (disconnect && isNetworkAvailable) {
                                            loadRewardAd();
                                            disconnect = false;
                                        } else if (!isNetworkAvailable) {
                                            toast("Please connect to the internet");
                                            return;

                                        }
                                        // Setting isloading makes onRewardedVideoAdLoaded close
                                        // this spinner and show the ad when it arrives.
                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                                        alertDialog.setView(R.layout.progress);
                                        progressDialog = alertDialog.create();
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                        isloading = true;
                                    }
                                }
                            })
                            .setNegativeButton("" + mcontext.getString(R.string.att_no), null).create().show();
                    return false;
                } else {
                    // This runs when turning the option off, so time_delay is disabled and its
                    // icon is dimmed to alpha 50.
                    timeDelay.setEnabled((Boolean) newValue);
                    if ((Boolean) newValue)
                        timeDelay.getIcon().setAlpha(255);
                    else
                        timeDelay.getIcon().setAlpha(50);
                }
            }
            break;
            case "landscape_mode": {
                // The landscape change is only passed to the host, and the new value is saved.
                send(preference.getKey(), (Boolean) newValue);
            }
            break;
            // Changes to any key not listed are rejected.
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen returns no grant result, so the current permission state is read
        // directly.
        if (requestCode == REQUEST_PERMISSION_SETTING_CAMERA) {
            service_start(ContextCompat.checkSelfPermission(mcontext, CAMERA) == PackageManager.PERMISSION_GRANTED);

        } else if (requestCode == REQUEST_PERMISSION_SETTING_PHONE) {
            // The switch is set from the real permission state and then forwarded, because
            // onPreferenceChange returned false earlier.
            call_detect.setChecked(ContextCompat.checkSelfPermission(mcontext, READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
            send(call_detect.getKey(), call_detect.isChecked());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_CONSTANT) {
            // An empty grantResults array, as from a cancelled request, counts as a denial.
            service_start(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);

        } else if (requestCode == PHONE_PERMISSION_CONSTANT) {
            call_detect.setChecked(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            send(call_detect.getKey(), call_detect.isChecked());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad instance may be null if onCreatePreferences has not run, so each lifecycle call
        // checks first.
        if (mRewardedVideoAd != null)
            mRewardedVideoAd.resume(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mRewardedVideoAd != null)
            mRewardedVideoAd.pause(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRewardedVideoAd != null)
            mRewardedVideoAd.destroy(activity);

        // Closes a spinner that is still showing so it does not outlive the fragment.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }


    //taking internet status
    private Boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    private void toast(String msg) {
        Toast.makeText(mcontext, "" + msg, Toast.LENGTH_SHORT).show();
    }

    private void loadRewardAd() {
        // The ad unit id comes from a string resource, and every result arrives through
        // rewardedVideoAdListener.
        mRewardedVideoAd.loadAd(activity.getResources().getString(R.string.reward_ad), new AdRequest.Builder().build());
    }

    /**
     * setChecked here does not call onPreferenceChange, so this does not restart the ad prompt.
     */
    private void AccidentTap(boolean newValue) {
        accident_tap_avoid.setChecked(newValue);
        // The intro dialog shows only when turning on and only if the stored accidental flag is
        // unset. The hold time is in milliseconds, so 1500 is shown as "1.5 second".
        if (!shared.getaccidentalCheck() && newValue) {
            CustomDialog.create(activity).setContent(R.layout.activity_animation).setAnimation(R.drawable.animation_2).setText(String.format(getResources().getString(R.string.finger_summary), shared.get_Holding_time() / 1000d + " second")).setCheckBox(false).show();
        }
        timeDelay.setEnabled(newValue);
        if (newValue)
            timeDelay.getIcon().setAlpha(255);
        else
            timeDelay.getIcon().setAlpha(50);
    }

    /**
     * Permission flow: if a rationale is due, ask again and record that the permission was asked.
     * If no rationale is due but it was asked before, send the user to app settings. Otherwise
     * this is the first request, so ask directly. Every path without the permission returns false.
     */
    private boolean Permission_Camera(boolean newValue) {
        if (ContextCompat.checkSelfPermission(mcontext, CAMERA) != PackageManager.PERMISSION_GRANTED) {
            String title, massege;
            title = mcontext.getResources().getString(R.string.camera_permisition_title);
            massege = mcontext.getResources().getString(R.string.camera_permisition_massege);
            if (shouldShowRequestPermissionRationale(CAMERA)) {
                showPermissionDialog(title, massege, CAMERA, CAMERA_PERMISSION_CONSTANT);
                shared.savePermission(CAMERA);
            } else {
                if (shared.getPermission(CAMERA)) {

                    showSettingToGrantPermission(title, massege, REQUEST_PERMISSION_SETTING_CAMERA);
                } else {
                    showPermissionDialog(title, massege, CAMERA, CAMERA_PERMISSION_CONSTANT);
                }
            }
            return false;
        } else {
            return service_start(newValue);
        }
    }

    /**
     * Works like Permission_Camera, but a granted permission only forwards the value and accepts
     * it, and no service is started.
     */
    private boolean Permission_Phone(boolean newValue) {
        if (ContextCompat.checkSelfPermission(mcontext, READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            String title, massege;
            title = mcontext.getResources().getString(R.string.phone_state_title);
            massege = mcontext.getResources().getString(R.string.phone_state_msg);
            if (shouldShowRequestPermissionRationale(READ_PHONE_STATE)) {
                showPermissionDialog(title, massege, READ_PHONE_STATE, PHONE_PERMISSION_CONSTANT);
                shared.savePermission(READ_PHONE_STATE);
            } else {
                if (shared.getPermission(READ_PHONE_STATE)) {
                    showSettingToGrantPermission(title, massege, REQUEST_PERMISSION_SETTING_PHONE);
                } else {
                    showPermissionDialog(title, massege, READ_PHONE_STATE, PHONE_PERMISSION_CONSTANT);
                }
            }
            return false;
        } else {

            // The switch value is saved by returning true, and the host gets the same value
            // through send.
            send(call_detect.getKey(), newValue);
            return true;
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside. Only the grant button requests the
     * permission, and Cancel does nothing more.
     */
    private void showPermissionDialog(String title, String massege, final String permission, final int permissionCode) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        alertBuilder.setCancelable(false);
        alertBuilder.setTitle("" + title);
        alertBuilder.setMessage("" + massege);
        alertBuilder.setPositiveButton("" + mcontext.getResources().getString(R.string.grant), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                requestPermissions(new String[]{permission}, permissionCode);
            }
        });
        alertBuilder.setNegativeButton("" + mcontext.getResources().getString(R.string.cancel), null);
        alertBuilder.show();
    }

    /**
     * Opens this app's details page in system settings. The result comes back under requestCode to
     * onActivityResult.
     */
    private void showSettingToGrantPermission(String title, String massege, final int requestCode) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        alertBuilder.setCancelable(false);
        alertBuilder.setTitle("" + title);
        alertBuilder.setMessage("" + massege);
        alertBuilder.setPositiveButton("" + mcontext.getResources().getString(R.string.go_setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent = new Intent(ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", mcontext.getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, requestCode);
            }
        });
        alertBuilder.setNegativeButton("" + mcontext.getResources().getString(R.string.cancel), null);
        alertBuilder.show();
    }

    /**
     * time_delay follows the enable flag only while accidental-tap is checked. Turning everything
     * off still dims its icon.
     */
    private void other_enable(boolean enable) {
        count.setEnabled(enable);
        landscape_mode.setEnabled(enable);
        accident_tap_avoid.setEnabled(enable);
        call_detect.setEnabled(enable);
        if (accident_tap_avoid.isChecked()) {
            timeDelay.setEnabled(enable);
            timeDelay.getIcon().setAlpha(255);
        }
        if (!enable) {
            count.getIcon().setAlpha(50);
            call_detect.getIcon().setAlpha(50);
            landscape_mode.getIcon().setAlpha(50);
            accident_tap_avoid.getIcon().setAlpha(50);
            timeDelay.getIcon().setAlpha(50);
        } else {
            count.getIcon().setAlpha(255);
            call_detect.getIcon().setAlpha(255);
            landscape_mode.getIcon().setAlpha(255);
            accident_tap_avoid.getIcon().setAlpha(255);
        }
    }

    /**
     * The "" + key concatenation turns a null key into the text "null". Nothing is sent if there
     * is no receiver.
     */
    private void send(String key, boolean value) {
        if (result != null)
            result.receiver("" + key, value);
    }

    /**
     * The dialog has no title bar, and the layout is inflated without a parent and becomes the
     * dialog content.
     */
    private Dialog Create_Dialog(final Activity dialogcontext, int resourcelayout) {
        final Dialog dialog = new Dialog(dialogcontext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = dialogcontext.getLayoutInflater().inflate(resourcelayout, null);
        dialog.setContentView(v);
        return dialog;
    }

    /**
     * Returns true only when the service is started from a stopped state. In every other case it
     * returns false, but the switch and the dependent options are already set directly by the
     * first lines.
     */
    private boolean service_start(boolean newValue) {
        // The running state is read before anything changes, so the branches below compare the
        // requested state with the old one.
        boolean isrun = ServiceCheck.isRun;
        flash.setChecked(newValue);
        other_enable(newValue);

        if (newValue && !isrun) {
            // From Android O onward, a service started from the background must use
            // startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mcontext.startForegroundService(new Intent(mcontext, MyService.class));
            } else {
                mcontext.startService(new Intent(mcontext, MyService.class));
            }

            // The tap tutorial shows unless its stored flag is set. For example, a count of 3
            // shows "Tap 3 times…", while a count of 1 uses the string resource.
            if (!shared.getTapCheck()) {
                int proximity_count = shared.get_Proximity_count();
                String s;
                if (proximity_count > 1)
                    s = "Tap " + proximity_count + " times on proximity sensor to turn on flashlight";
                else
                    s = getResources().getString(R.string.swt_tap);


                CustomDialog
                        .create(activity)
                        .setContent(R.layout.activity_animation)
                        .setAnimation(R.drawable.animation)
                        .setText(s)
                        .setCheckBox(true)
                        .show();
            }

            return true;
        } else if (!newValue && isrun) {
            mcontext.stopService(new Intent(mcontext, MyService.class));
        }
        return false;
    }
}
