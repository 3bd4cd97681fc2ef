// Stand-in for the ad service's banner view (the ad service is not rebuilt here): a plain view
// that a layout holds; a loaded "ad" is a label, and destroy removes it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void loadAd(AdRequest request) {
        // Sets a fixed label at once; the service's banner loads over the network.
        setText("Ad");
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        setText("");
    }
}
