/*
 * Typed getters and setters over the app's default SharedPreferences, each with a fixed key and
 * default so callers never see a missing value. Writes use apply(), so they reach disk
 * asynchronously but are visible to reads at once. Every method checks for a null store and then
 * returns the same default a missing key would.
 */
package com.telrezo.flashlightonoff.Others;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class Shared_preference {
    private SharedPreferences sharedPreferences;

    public Shared_preference(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void savePermission(String runPermission) {
        if (!TextUtils.isEmpty(runPermission) && sharedPreferences != null) {
            sharedPreferences.edit().putBoolean(runPermission, true).apply();
        }
    }

    /**
     * The empty-string concatenation turns a null argument into the key "null" instead of passing
     * null.
     */
    public boolean getPermission(String runPermission) {
        return sharedPreferences != null && sharedPreferences.getBoolean("" + runPermission, false);
    }

    /**
     * Zero or negative values are ignored, so together with the default of 1 the number read back
     * is always at least 1.
     */
    public void saveNumber(String key, int number) {
        if (!TextUtils.isEmpty(key) && (number > 0) && sharedPreferences != null) {
            sharedPreferences.edit().putInt(key, number).apply();
        }
    }

    public int getNumber(String key) {
        if (!TextUtils.isEmpty(key) && sharedPreferences != null) {
            return sharedPreferences.getInt(key, 1);
        }
        return 1;
    }

    /**
     * Number of near detections MyService needs before it toggles the torch; the default of 1
     * means a single wave.
     */
    public int get_Proximity_count() {
        if (sharedPreferences != null) {
            return sharedPreferences.getInt("count", 1);
        }
        return 1;
    }

    public boolean getFlashon_off() {
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean("flash_on_off", false);
        }
        return false;
    }

    public boolean get_tap_avoid() {
        return sharedPreferences != null && sharedPreferences.getBoolean("accident_tap_avoid", false);
    }

    /**
     * The delay is stored as a String and parsed here; the default "400" gives 400 ms, which
     * MyService waits before toggling when accidental-tap avoidance is on.
     */
    public int get_Holding_time() {

        if (sharedPreferences != null) {
            String temp = sharedPreferences.getString("time_delay", "400");
            if (temp != null) return Integer.parseInt(temp);

        }
        return 400;

    }

    public boolean getLandscape() {
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean("landscape_mode", true);
        }
        return true;
    }

    public boolean getCall() {
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean("call_detect", false);
        }
        return false;
    }

    public boolean getSleep() {
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean("sleep", true);
        }
        return true;
    }

    public boolean getTapCheck(){
        return sharedPreferences!= null && sharedPreferences.getBoolean("is_check", false);
    }

    public void setTapCheck(boolean check) {
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean("is_check", check).apply();
        }
    }

    public boolean getaccidentalCheck(){
        return sharedPreferences!= null && sharedPreferences.getBoolean("accidental_check", false);
    }

    public void setaccidentalCheck(boolean check) {
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean("accidental_check", check).apply();
        }
    }

}
