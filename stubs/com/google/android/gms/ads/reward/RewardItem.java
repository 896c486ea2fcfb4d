// Stand-in for Google Mobile Ads' reward (com.google.android.gms.ads.reward), not served here.
package com.google.android.gms.ads.reward;

/**
 * Declares no getType or getAmount, unlike Google Mobile Ads' RewardItem, which carries the
 * reward's type and amount.
 */
public interface RewardItem {
}
