/*
 * Builds and posts a single ongoing notification with a title, an action button that broadcasts to
 * Notification_Action_Receiver, and a tap target that opens MainActivity. One shared instance is
 * created by Init and configured with setText. create builds a Notification from that state, and
 * update reposts it under a fixed id. clear cancels the notification and resets the instance, so
 * the next Init builds a new one.
 */
package com.telrezo.flashlightonoff.CustomView;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.telrezo.flashlightonoff.Activity.MainActivity;
import com.telrezo.flashlightonoff.Others.Constants.NOTIFICATION;
import com.telrezo.flashlightonoff.R;
import com.telrezo.flashlightonoff.Receiver.Notification_Action_Receiver;

public class CNotification {
    private Context mcontext;
    private NotificationManager mNotificationManager;
    private Intent intent;
    private String actionTxt;
    private String contentText;
    public static CNotification notification;

    private CNotification(Context context) {
        mcontext = context;
        mNotificationManager = (NotificationManager) mcontext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Broadcast intent fired by the action button. Its request code of 100 keeps its
        // PendingIntent distinct from the content intent, which uses code 0.
        intent = new Intent(context, Notification_Action_Receiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Double-checked creation: a second caller that waits on the lock finds the instance already
     * built. A later context is ignored while an instance exists.
     */
    public static CNotification Init(Context context) {
        if (notification == null) {
            synchronized (CNotification.class) {
                if (notification == null)
                    notification = new CNotification(context);
            }
        }
        return notification;
    }

    /**
     * Requires a prior Init, because it dereferences the shared instance.
     */
    public static void clear() {
        notification.delete();
    }

    /**
     * Stores the values for the next create or update; nothing is posted here. Without a call,
     * both fields stay null and the notification text reads "null".
     */
    public CNotification setText(String text, String actionTxt) {
        this.contentText = text;
        this.actionTxt = actionTxt;
        return notification;
    }


    /**
     * On Android O and later, a channel is registered before each build and the builder is bound
     * to it. Older versions use the channel-less builder, where the channel id set below has no
     * effect.
     */
    public Notification create() {
        String NOTIFICATION_CHANNEL_ID = "channel_id_notify";
        NotificationCompat.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "Proximity Screenshot";
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);

            mNotificationManager.createNotificationChannel(mChannel);

            builder = new NotificationCompat.Builder(mcontext, mChannel.getId());
        } else {
            builder = new NotificationCompat.Builder(mcontext);
        }

        Intent i = new Intent(mcontext, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        builder.setSmallIcon(R.mipmap.sensor_app_icon)
                .setWhen(0)
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentIntent(PendingIntent.getActivity(mcontext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT))
                .setChannelId(NOTIFICATION_CHANNEL_ID)
                .addAction(R.drawable.ic_power_settings, "" + actionTxt,
                        PendingIntent.getBroadcast(mcontext, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setContentTitle("" + contentText)
                .setTicker("flashlight");

        return builder.build();
    }


    public void update() {
        // Reusing NOTIFICATION.ID, the service's foreground id, replaces the posted notification
        // instead of adding one, and matches the cancel in delete.
        mNotificationManager.notify(NOTIFICATION.ID, create());
    }

    /**
     * Nulling the manager makes a second call skip the cancel.
     */
    private void delete() {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFICATION.ID);
            mNotificationManager = null;
        }
        notification = null;
        mcontext = null;
    }
}
