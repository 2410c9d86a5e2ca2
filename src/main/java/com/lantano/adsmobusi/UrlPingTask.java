/*
 * Background task that pings one URL with AdRequestHelper.pingUrl, skipping null or
 * whitespace-only URLs. It produces no result.
 */
package com.lantano.adsmobusi;

import android.os.AsyncTask;

final class UrlPingTask extends AsyncTask {
    private final String url;

    @Override
    protected final Object doInBackground(final Object[] objects) {
        if (this.url != null && !this.url.trim().equalsIgnoreCase("")) {
            AdRequestHelper.pingUrl(this.url);
        }
        return null;
    }

    UrlPingTask(final String url) {
        this.url = url;
    }
}
