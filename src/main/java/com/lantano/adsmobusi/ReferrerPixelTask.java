/*
 * Background task that sends the referrer pixel for one service and hash, skipping the request
 * when either is null or blank. It produces no result.
 */
package com.lantano.adsmobusi;

import android.os.AsyncTask;

final class ReferrerPixelTask extends AsyncTask {
    private final String hash;
    private final String service;

    @Override
    protected final Object doInBackground(final Object[] objects) {
        // Trimming before the comparison means whitespace-only values count as blank, so a service
        // of "  " sends nothing.
        if (this.service != null && !this.service.trim().equalsIgnoreCase("") && this.hash != null && !this.hash.trim().equalsIgnoreCase("")) {
            AdRequestHelper.sendReferrerPixel(this.service, this.hash);
        }
        return null;
    }

    ReferrerPixelTask(final String service, final String hash) {
        this.service = service;
        this.hash = hash;
    }
}
