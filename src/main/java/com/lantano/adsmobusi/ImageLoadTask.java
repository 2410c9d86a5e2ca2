/*
 * Downloads both orientation images of one entry off the main thread. Back on the main thread, it
 * reports success when at least one image has bytes and failure otherwise.
 */
package com.lantano.adsmobusi;

import android.os.AsyncTask;

final class ImageLoadTask extends AsyncTask {
    private final AdLoadCallback callback;

    @Override
    protected final Object doInBackground(final Object[] objects) {
        final AdInfo adInfo = (AdInfo) objects[0];
        // The two downloads run one after the other on the background thread; onPostExecute treats
        // a zero-length array as no image.
        adInfo.setImgPortrait(AdRequestHelper.downloadImage(adInfo.getImgUrlPortrait()));
        adInfo.setImgLandscape(AdRequestHelper.downloadImage(adInfo.getImgUrlLandscape()));
        return adInfo;
    }

    @Override
    protected final void onPostExecute(final Object loadedAdInfo) {
        final AdInfo adInfo = (AdInfo) loadedAdInfo;
        if (adInfo.getImgPortrait().length != 0 || adInfo.getImgLandscape().length != 0) {
            this.callback.onSuccess(new AdInfo[]{adInfo});
        } else {
            this.callback.onFailure();
        }
    }

    ImageLoadTask(final AdLoadCallback callback) {
        this.callback = callback;
    }
}
