/* Stand-in for the Google Mobile Ads SDK (no registry serves it): the ad service is not rebuilt. */
package com.google.android.gms.ads;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
