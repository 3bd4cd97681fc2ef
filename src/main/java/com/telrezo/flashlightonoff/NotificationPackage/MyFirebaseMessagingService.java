/*
 * Turns each incoming push message into a local notification that opens the splash screen.
 * onMessageReceived reads the title and body from the notification payload and an optional
 * "package" value from the data payload. It then builds the tap intent and a builder on the
 * default channel. showSmallNotification creates the channel on Android O and later and posts the
 * notification under one fixed id. Any exception on that path is logged, so the superclass call
 * still runs.
 */
package com.telrezo.flashlightonoff.NotificationPackage;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.telrezo.flashlightonoff.Activity.SplashScreenActivity;
import com.telrezo.flashlightonoff.Others.Constants;
import com.telrezo.flashlightonoff.R;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onNewToken(@NonNull String token) {
        Log.e(TAG, "Reg: " + token);
        super.onNewToken(token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());
        try {
            // A message without a notification payload makes this throw, so nothing is shown and
            // the catch below logs it.
            String title = remoteMessage.getNotification().getTitle();
            String message = remoteMessage.getNotification().getBody();
            // Stays empty when the data payload is empty; map.get yields null when the "package"
            // key is missing, which the check below covers.
            String packageName = "";
            if (remoteMessage.getData().size() > 0) {
                Map<String, String> map = remoteMessage.getData();
                packageName = map.get("package");
            }

            // NEW_TASK is required to start an activity from a service context; CLEAR_TOP reuses a
            // splash instance already in the task instead of stacking another.
            Intent resultIntent = new Intent(this, SplashScreenActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (packageName != null && !packageName.isEmpty()) {
                resultIntent.putExtra("package", packageName);
            }

            // With request code 0 and FLAG_UPDATE_CURRENT, every message reuses one PendingIntent
            // and overwrites its extras, so a tap carries the latest package value; newer Android
            // versions require a mutability flag such as FLAG_IMMUTABLE.
            PendingIntent resultPendingIntent = PendingIntent
                    .getActivity(this, 0, resultIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


            /*This is the SOUND URL which will be added with the NOTIFICATION BUILDER*/
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getResources().getString(R.string.default_notification_channel_id));

            showSmallNotification(MyFirebaseMessagingService.this, builder, R.mipmap.sensor_app_icon, title, message, resultPendingIntent, uri);


        } catch (Exception e) {
            Log.e(TAG, "Exception " + e.toString());
        }
        super.onMessageReceived(remoteMessage);
    }

    private void showSmallNotification(Context context, NotificationCompat.Builder build, int resource, String title, String message, PendingIntent pendingIntent, Uri uri) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.addLine(message);
        String CHANNEL_ID = "";
        // Creating a channel that already exists only updates it, so each message renames the
        // channel to its own title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CHANNEL_ID = context.getString(R.string.default_notification_channel_id);
            CharSequence name = title;
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notProChannel = new NotificationChannel(CHANNEL_ID, name, importance);

            notificationManager.createNotificationChannel(notProChannel);
            build.setChannelId(CHANNEL_ID);
        }
        Notification notification = build
                .setSmallIcon(resource).setTicker(title).setWhen(0)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setSound(uri)
                .setStyle(inboxStyle)
                .setSmallIcon(resource)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), resource))
                .setContentText(message)
                .build();

        // A fixed id makes each push replace the previous one rather than stack; it differs from
        // the foreground notification's id, so the two never overwrite each other.
        notificationManager.notify(Constants.NOTIFICATION.FIREBASE_NOTI_ID, notification);
    }
}
