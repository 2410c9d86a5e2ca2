/*
 * Handles a banner's close button by animating the banner out as a close.
 */
package com.lantano.adsmobusi;

import android.view.View;
import android.widget.ImageView;

final class CloseClickListener implements View.OnClickListener {
    final LantanoAd ad;
    final ImageView button;
    final AdInfo adInfo;

    public final void onClick(final View view) {
        // Detaching the listener first keeps a second tap during the exit animation from starting
        // it again.
        this.button.setOnClickListener(null);
        this.ad.animateBannerLayoutOut(this.adInfo.getPosition(), this.adInfo, false);
    }

    CloseClickListener(final LantanoAd ad, final ImageView button, final AdInfo adInfo) {
        this.ad = ad;
        this.button = button;
        this.adInfo = adInfo;
    }
}
