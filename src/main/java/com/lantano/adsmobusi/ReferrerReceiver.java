/*
 * Handles the install referrer broadcast. It parses the extra as a query string and starts
 * ReferrerPixelTask with the service and hash values.
 */
package com.lantano.adsmobusi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Gets the store's install referrer, a URL query such as service=abc&hash=123, and sends its
 * service and hash to the referrer pixel.
 */
public final class ReferrerReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String referrer = intent.getStringExtra("referrer");
        if (referrer == null) {
            return;
        }
        // The ? prefix lets Uri parse the bare query: service=abc&hash=123 yields abc and 123, and
        // a missing key gives null.
        final Uri query = Uri.parse("?" + referrer);
        new ReferrerPixelTask(query.getQueryParameter("service"), query.getQueryParameter("hash")).execute();
    }
}
