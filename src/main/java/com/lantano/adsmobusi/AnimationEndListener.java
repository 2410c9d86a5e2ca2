/*
 * Waits for a banner's exit animation to finish, then has the LantanoAd remove the animated banner
 * layout. It passes on whether the exit came from a user click, so the removal can report either a
 * click or a close.
 */
package com.lantano.adsmobusi;

import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {
    final LantanoAd ad;
    final AdInfo adInfo;
    final boolean userClicked;

    public final void onAnimationStart(final Animation animation) {
    }

    public final void onAnimationEnd(final Animation animation) {
        this.ad.removeAnimatedBannerLayout(this.adInfo, this.userClicked);
    }

    public final void onAnimationRepeat(final Animation animation) {
    }

    AnimationEndListener(final LantanoAd ad, final AdInfo adInfo, final boolean userClicked) {
        this.ad = ad;
        this.adInfo = adInfo;
        this.userClicked = userClicked;
    }
}
