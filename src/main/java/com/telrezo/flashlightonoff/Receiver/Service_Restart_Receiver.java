package com.telrezo.flashlightonoff.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.telrezo.flashlightonoff.Services.MyService;

/**
 * Starts MyService again on "com.flash.start_service", which the service sends on low memory,
 * trim memory and task removal.
 */
public class Service_Restart_Receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, MyService.class));
        } else {
            context.startService(new Intent(context, MyService.class));
        }
    }
}
