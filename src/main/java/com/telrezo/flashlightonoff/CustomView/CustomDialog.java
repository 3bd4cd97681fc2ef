/*
 * Shows an app dialog with no title from a caller-supplied layout. It can optionally play a frame
 * animation, set a text line, and save a checkbox choice into one of two preferences. The builder
 * methods return the shared instance so calls can be chained. setContent must run first, since the
 * other methods look up views in the inflated layout. show wires the OK button to cancel the
 * dialog. Cancelling stops the animation and clears the shared instance and context, so the next
 * create starts fresh.
 */
package com.telrezo.flashlightonoff.CustomView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrezo.flashlightonoff.Others.Shared_preference;
import com.telrezo.flashlightonoff.R;

public class CustomDialog {
    private Context context;
    private Dialog dialog;
    private static CustomDialog custom;
    private AnimationDrawable frameAnimation;


    private CustomDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The context is kept until the dialog is cancelled, which resets the singleton, or until
     * another context (a new activity) asks for it.
     */
    public static CustomDialog create(Context context) {
        if (custom == null || custom.context != context)
            synchronized (CustomDialog.class) {
                if (custom == null || custom.context != context)
                    custom = new CustomDialog(context);
            }
        return custom;
    }

    /**
     * Inflates with a null parent, so the layout's root parameters are not applied; the dialog
     * window supplies the sizing.
     */
    public CustomDialog setContent(int content) {
        dialog.setContentView(LayoutInflater.from(context).inflate(content, null));
        return custom;
    }

    /**
     * The layout needs an ImageView with id imageView, and the resource must be an animation list,
     * or the cast fails. The animation keeps running until the dialog is cancelled.
     */
    public CustomDialog setAnimation(int animation) {
        if (dialog != null) {
            ImageView image;
            image = dialog.findViewById(R.id.imageView);
            image.setBackgroundResource(animation);
            frameAnimation = (AnimationDrawable) image.getBackground();
            frameAnimation.start();
        }
        return custom;
    }

    public CustomDialog setText(String content) {
        if (dialog != null) {
            TextView tv = dialog.findViewById(R.id.tv_gif);
            tv.setText(content);
        }
        return custom;
    }


    /**
     * The choice is saved on each toggle, not when the dialog closes. true writes the tap check
     * and false writes the accidental check. which must not be null, because it is unboxed inside
     * the listener.
     */
    public CustomDialog setCheckBox(Boolean which) {
        if (dialog != null) {
            CheckBox checkBox = dialog.findViewById(R.id.ch_show);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                    Shared_preference preference = new Shared_preference(context);
                    if (which)
                        preference.setTapCheck(b);
                    else
                        preference.setaccidentalCheck(b);
                }
            });
        }
        return custom;
    }


    public void show() {
        if (dialog != null) {
            Button ok;
            ok = dialog.findViewById(R.id.btn_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel runs the cancel listener below, which does the cleanup; dismiss then
                    // closes the dialog.
                    dialog.cancel();
                    dialog.dismiss();
                }
            });

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (frameAnimation != null) frameAnimation.stop();
                    dialogInterface.cancel();
                    dialogInterface.dismiss();


                    // Resetting the shared instance means the next create builds a new Dialog
                    // instead of reusing this one.
                    custom = null;
                    context = null;
                }
            });

            dialog.show();
        }

    }


}
