/*
 * Keeps one process-wide handle on the first camera's torch and toggles it. Init builds the
 * singleton lazily. Turn flips the torch, records the new state in isTurnOn, and refreshes the
 * CNotification text with the opposite action. deactive turns the torch off, clears the
 * notification and drops every reference, so the next Init starts a fresh instance with the torch
 * assumed off.
 */
package com.telrezo.flashlightonoff.Others;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

import com.telrezo.flashlightonoff.CustomView.CNotification;

 public class Flashlight {
    private static Flashlight mflashlight;
    private Context mcontext;
    private String cameraID;
    private CameraManager cameraManager;
    /**
     * Tracks only toggles made through this class; the torch's real state is never read back.
     */
    private boolean isTurnOn;

    private Flashlight(Context con) throws CameraAccessException {
        this.mcontext = con;
        cameraManager = (CameraManager) mcontext.getSystemService(Context.CAMERA_SERVICE);
        cameraID = cameraManager.getCameraIdList()[0];
    }

    /**
     * Double-checked locking lets concurrent first callers build only one instance; later calls
     * ignore their context argument.
     */
    public static Flashlight Init(Context context) throws CameraAccessException {
        if (mflashlight == null) {
            synchronized (Flashlight.class) {
                if (mflashlight == null) {
                    mflashlight = new Flashlight(context);
                }
            }
        }
        return mflashlight;
    }

    /**
     * Any exception from clear, including one when no instance exists, is printed rather than
     * thrown.
     */
    public static void deactive() {
        try {
            mflashlight.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void Turn() throws CameraAccessException {
        if (cameraID != null && cameraManager != null) {
            String text = "";
            String action = "";
            if (!isTurnOn) {
                cameraManager.setTorchMode(cameraID, true);
                isTurnOn = true;
                text = "Flashlight turned on";
                action = "TURN OFF";
            } else {
                cameraManager.setTorchMode(cameraID, false);
                isTurnOn = false;
                text = "Flashlight turned off";
                action = "TURN ON";
            }
            CNotification.Init(mcontext).setText(text, action).update();
        }
    }

    private void clear() throws CameraAccessException {
        if (cameraManager != null && cameraID != null) {
            if (isTurnOn) {
                cameraManager.setTorchMode(cameraID, false);
                isTurnOn = false;
            }
        }
        CNotification.clear();
        cameraID = null;
        cameraManager = null;
        mcontext = null;
        mflashlight = null;
    }
}
