// Stand-in for the ad service's reward (the ad service is not rebuilt here): the app reads none of
// its members.
package com.google.android.gms.ads.reward;

/**
 * Lacks the service's getType and getAmount.
 */
public interface RewardItem {
}
