/*
 * Writes debug messages under the LantanoAd tag, but only when the device's log settings make that
 * tag loggable at DEBUG level.
 */
package com.lantano.adsmobusi;

import android.util.Log;

final class LantanoAdLog {
    static final String TAG = "LantanoAd";

    static final boolean isLoggable() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    static final void d(final String message) {
        if (isLoggable()) {
            Log.d(TAG, message);
        }
    }
}
