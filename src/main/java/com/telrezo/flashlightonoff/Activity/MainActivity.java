/*
 * Hosts the main screen: it starts the ads SDK, may forward a "package" extra from its launch
 * intent to Link.PlayStore, and handles the options menu and a double-tap back exit. Every time
 * the activity resumes, it checks for a camera flash and then a proximity sensor. If either is
 * missing, it shows a blocking dialog whose only button closes the activity.
 */
package com.telrezo.flashlightonoff.Activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.telrezo.flashlightonoff.Others.Link;
import com.telrezo.flashlightonoff.R;

public class MainActivity extends AppCompatActivity {
    /**
     * Time in milliseconds of the last back press that showed the hint toast. It starts at 0, so
     * the first press never exits.
     */
    private long mBackPresed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        MobileAds.initialize(this);

        // The extra is used only when its value contains a dot. For example, "com.x.y" is passed
        // on and "abc" is ignored. A null value fails the same check.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            if (bundle.containsKey("package")) {
                String link = bundle.getString("package");
                if (link != null && link.contains("."))
                    Link.PlayStore(getApplicationContext(), link);
            }
    }


    @Override
    protected void onResume() {
        // Only the first missing feature is reported: the proximity check runs only when a flash
        // exists. The check repeats on every resume, so the dialog can appear again after the user
        // returns.
        super.onResume();

        // An alert dialog needs the activity's window token, not the application context
        if (!isFlashSupported())
            showNoFlashAlert(this, getResources().getString(R.string.isnotflash));
        else if (!isProximitySupported())
            showNoFlashAlert(this, "Proximity sensor not supported!");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every branch falls through to the superclass call, so the result is always the superclass
     * result, even for items handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.action_privacy:
                Intent policy = new Intent(Intent.ACTION_VIEW);
                policy.setData(Uri.parse("http://privacy.example/policy"));
                // With no app to handle the view intent, the exception is only logged and the menu
                // stays usable.
                try {
                    startActivity(policy);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.action_exit:
                finish();
                break;

            case R.id.action_share:
                Link.Share(getApplicationContext());
                break;

            case R.id.action_rate:
                Link.PlayStore(getApplicationContext(), getPackageName());
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Exit needs two presses within 1500 ms. For example, a press at t=10000 shows the toast and
     * stores 10000. A press at 11200 passes, since 11500 > 11200, and exits. A press at 12000
     * instead shows the toast again and restarts the window.
     */
    @Override
    public void onBackPressed() {
        if (mBackPresed + 1500 > System.currentTimeMillis())
            super.onBackPressed();
        else {
            Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.tap), Toast.LENGTH_SHORT).show();
            mBackPresed = System.currentTimeMillis();
        }
    }


    private boolean isFlashSupported() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    private boolean isProximitySupported() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY);
    }


    /**
     * The dialog cannot be cancelled by back or an outside touch, so its Exit button is the only
     * way to dismiss it, and it finishes the activity. The context must be an activity, because
     * the dialog needs a window.
     */
    private void showNoFlashAlert(Context context, String msg) {
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage("" + msg)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Error")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                })
                .show();
    }


}
