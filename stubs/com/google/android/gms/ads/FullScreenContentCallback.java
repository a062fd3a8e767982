/* Stand-in for the Google Mobile Ads SDK (no registry serves it): the ad service is not rebuilt. */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
