/*
 * Restarts MyService on every broadcast it gets, whatever the intent carries.
 */
package com.telrezo.flashlightonoff.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.telrezo.flashlightonoff.Services.MyService;

/**
 * Starts MyService again on "com.flash.start_service", which the service sends on low memory,
 * trim memory and task removal.
 */
public class Service_Restart_Receiver extends BroadcastReceiver {
    /**
     * Each delivery issues another start. If the service is already running, it just gets another
     * onStartCommand.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A foreground start on Android O and later, a plain start before.
        ContextCompat.startForegroundService(context, new Intent(context, MyService.class));
    }
}
