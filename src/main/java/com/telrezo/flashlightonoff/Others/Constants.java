/*
 * Shared identifiers for the flashlight notification intent and notification ids.
 */
package com.telrezo.flashlightonoff.Others;

public class Constants {
    public interface NOTIFICATION {
        String ACTION = "notification.intent.flash";
        int ID = 100;
        int FIREBASE_NOTI_ID = 200;
    }
}
