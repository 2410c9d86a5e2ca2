/*
 * Background task that fetches one zone's ads and reports the result to an optional callback.
 * doInBackground reads the stored company preference and the screen width in pixels, then passes
 * both with the zone to AdRequestHelper.fetchAds. onPostExecute runs on the main thread: a null
 * result becomes onFailure and any array becomes onSuccess.
 */
package com.lantano.adsmobusi;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

final class AdFetchTask extends AsyncTask {
    private final Context context;
    private final String zoneId;
    private final AdLoadCallback callback;

    @Override
    protected final Object doInBackground(final Object[] objects) {
        // A missing company preference becomes an empty string, and that empty value is still sent
        // as the company query parameter.
        final String company = PreferenceManager.getDefaultSharedPreferences(this.context).getString("company", "");
        final int width = this.context.getResources().getDisplayMetrics().widthPixels;
        return AdRequestHelper.fetchAds(this.zoneId, company, width);
    }

    @Override
    protected final void onPostExecute(final Object fetchedAdInfo) {
        final AdInfo[] adInfos = (AdInfo[])fetchedAdInfo;
        super.onPostExecute(adInfos);
        // An empty array is not null, so a zone with no ads still counts as a success.
        if (adInfos != null) {
            if (this.callback != null) {
                this.callback.onSuccess(adInfos);
            }
        }
        else if (this.callback != null) {
            this.callback.onFailure();
        }
    }

    AdFetchTask(final Context context, final String zoneId, final AdLoadCallback callback) {
        this.context = context;
        this.zoneId = zoneId;
        this.callback = callback;
    }
}
