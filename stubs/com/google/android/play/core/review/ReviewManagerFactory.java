/* Stand-in for the Play Core library (no registry serves it): the store is not rebuilt. */
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {

    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
