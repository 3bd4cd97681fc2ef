/*
 * Toggles the torch whenever the broadcast arrives, ignoring the intent's contents; camera access
 * errors are only printed.
 */
package com.telrezo.flashlightonoff.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraAccessException;

import com.telrezo.flashlightonoff.Others.Flashlight;

public class Notification_Action_Receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // The application context is preferred because the Flashlight singleton keeps the first
        // context it receives.
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            //If Did not Find Application context then use basic context..
            appContext = context;
        }
        try {
            Flashlight.Init(appContext).Turn();
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }
}
