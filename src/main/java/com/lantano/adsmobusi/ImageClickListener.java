/*
 * Finds the entry whose link_url matches the tapped image's tag. It then either reports a click
 * straight away or animates the banner out first.
 */
package com.lantano.adsmobusi;

import android.view.View;

/**
 * Serves the banner images: each image's tag is its entry's link_url.
 */
final class ImageClickListener implements View.OnClickListener {
    final LantanoAd ad;

    public final void onClick(final View view) {
        for (final AdInfo adInfo : this.ad.adInfos) {
            if (!adInfo.getLinkUrl().equals(view.getTag())) {
                continue;
            }
            // An image sitting directly in the LantanoAd is the inline banner. Any other parent
            // means the animated auto banner, whose removal reports the click once the animation
            // ends.
            if (view.getParent() == this.ad) {
                this.ad.showClick(this.ad.context, adInfo);
                if (this.ad.listener != null) {
                    this.ad.listener.onAdBannerClicked();
                }
            } else {
                this.ad.animateBannerLayoutOut(adInfo.getPosition(), adInfo, true);
            }
            // Stops at the first match, so entries that share a link_url all act as the first one.
            return;
        }
    }

    ImageClickListener(final LantanoAd ad) {
        this.ad = ad;
    }
}
