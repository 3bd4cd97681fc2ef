// Stand-in for the ad service's MobileAds entry point (the ad service is not rebuilt here): only
// the members that the app calls.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    /** Nothing to set up: the stand-in has no connection to an ad service. */
    public static void initialize(Context context) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // Returns a new object on each call, unlike the service's shared singleton.
        return new RewardedVideoAd(context);
    }
}
