/* Stand-in for the Play Core library (no registry serves it): the store is not rebuilt. */
package com.google.android.play.core.appupdate;

/** No update available (1), and so no update type allowed. */
public class AppUpdateInfo {

    public int updateAvailability() {
        return 1;
    }

    public boolean isUpdateTypeAllowed(AppUpdateOptions options) {
        return false;
    }
}
