/*
 * Static helpers that launch outside apps from any Context: the app's store page, a share chooser
 * with prepared text, and an email composer. Each adds FLAG_ACTIVITY_NEW_TASK so a non-Activity
 * context can start them, and each falls back when no app handles the intent.
 */
package com.telrezo.flashlightonoff.Others;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.telrezo.flashlightonoff.R;

public class Link {
    public static void PlayStore(Context context, String app_package) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The market: scheme opens the store app; if none is installed, the same intent is retried
        // with the web page address for the given package.
        try {
            intent.setData(Uri.parse("market://details?id=" + app_package));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + app_package));
            context.startActivity(intent);
        }
    }

    public static void Share(Context context) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);

        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        sharingIntent.setType("text/plain");
        String subject = context.getResources().getString(R.string.app_name);
        // share_body is formatted with the app name and this package name as its two arguments.
        String shareBody = context.getResources().getString(R.string.share_body, subject, context.getPackageName());
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        try {
            // Flags are added to the chooser intent itself, since that is the intent actually
            // started.
            context.startActivity(Intent.createChooser(sharingIntent,
                    "Choose sharing method")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));

        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Not found any app to handle this process", Toast.LENGTH_SHORT).show();
        }


    }

    public static void Gmail(Context context, String subject) {
        // Email as send
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // ACTION_SENDTO with a mailto: URI limits the choices to email apps.
        sendIntent.setData(Uri.parse("mailto:contact@mail.example"));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "" + subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Your message");

        try {
            context.startActivity(Intent.createChooser(sendIntent,
                    "Send mail using...")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } catch (ActivityNotFoundException e) {

            //  Should check if you have a E-mail application.
            Toast.makeText(context, "Mail: contact@mail.example", Toast.LENGTH_LONG).show();
        }


    }


}
