/* Stand-in for the Google Mobile Ads SDK (no registry serves it): the ad service is not rebuilt. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** A full-screen ad that shows nothing: once shown, it is dismissed on the main Looper. */
public abstract class FullScreenAd {

    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected void dismissAfter(Runnable shown) {
        new Handler(Looper.getMainLooper()).post(() -> {
            shown.run();
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
