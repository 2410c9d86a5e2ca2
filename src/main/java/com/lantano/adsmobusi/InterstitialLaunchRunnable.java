/*
 * Starts LantanoAdActivity for one interstitial. The entry goes in the intent and the LantanoAd
 * goes through the activity's static field.
 */
package com.lantano.adsmobusi;

import android.app.Activity;
import android.content.Intent;

final class InterstitialLaunchRunnable implements Runnable {
    final LantanoAd ad;
    final AdInfo adInfo;

    public final void run() {
        final Intent intent = new Intent(this.ad.context, LantanoAdActivity.class);
        intent.putExtra(LantanoAdActivity.EXTRA_AD_INFO, this.adInfo);
        if (!(this.ad.context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Set just before the start, because the activity reads it in onCreate.
        LantanoAdActivity.lantanoAd = this.ad;
        this.ad.context.startActivity(intent);
    }

    InterstitialLaunchRunnable(final LantanoAd ad, final AdInfo adInfo) {
        this.ad = ad;
        this.adInfo = adInfo;
    }
}
