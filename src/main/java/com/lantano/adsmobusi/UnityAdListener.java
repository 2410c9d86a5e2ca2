/*
 * Relays Lantano ad events to Unity by sending messages to a GameObject named LantanoListener. For
 * banner loads it also places the banner over the activity's content. On a banner load it maps the
 * stored position code to a gravity and removes every LantanoAd already attached. It then adds
 * each ad in LantanoUnityBridge.adsList whose zone matches the loaded one. Every event, banner or
 * not, then reaches Unity with the ad type name or an empty string as its argument.
 */
package com.lantano.adsmobusi;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

final class UnityAdListener implements LantanoAdListener {
    /**
     * Position code read in onAdsLoaded: 0 to 2 mean top left, center and right, 3 means centered,
     * and 4 to 6 mean bottom left, center and right. Any other value leaves gravity unset, and
     * FrameLayout then places the view at the top start.
     */
    final int position;
    final Activity activity;

    public final void onAdsLoaded(final LantanoAdType typeAdvert, final String zoneId) {
        if (typeAdvert == LantanoAdType.BANNER) {
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            switch (this.position) {
                case 0: {
                    params.gravity = Gravity.TOP | Gravity.LEFT;
                    break;
                }
                case 1: {
                    params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    break;
                }
                case 2: {
                    params.gravity = Gravity.TOP | Gravity.RIGHT;
                    break;
                }
                case 3: {
                    params.gravity = Gravity.CENTER;
                    break;
                }
                case 4: {
                    params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    break;
                }
                case 5: {
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    break;
                }
                case 6: {
                    params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    break;
                }
            }
            // The window's content view is the parent for banners, and the casts below assume it
            // is a ViewGroup.
            final View unityView = this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
            final ArrayList<View> children = LantanoUnityBridge.getAllChildren(unityView);
            // Only LantanoAd instances are removed. removeView does nothing for a view that is not
            // a direct child of unityView.
            for (int i = 0; i < children.size(); ++i) {
                if (children.get(i) instanceof LantanoAd) {
                    ((ViewGroup)unityView).removeView(children.get(i));
                }
            }
            // Old banners are removed before new ones are added, so reloading a zone does not
            // stack a second copy. Entries with a null zone are skipped, and every entry whose
            // zone matches is added.
            for (int i = 0; i < LantanoUnityBridge.adsList.size(); ++i) {
                if (LantanoUnityBridge.adsList.get(i).getZoneID() != null && LantanoUnityBridge.adsList.get(i).getZoneID().equals(zoneId)) {
                    ((ViewGroup)unityView).addView(LantanoUnityBridge.adsList.get(i), params);
                }
            }
        }
        // This is sent after any banner placement, so Unity is notified once the banner is already
        // in the view hierarchy.
        UnityPlayer.UnitySendMessage("LantanoListener", "onAdsLoaded", typeAdvert.toString());
    }

    public final void onAdReceiveFailed(final String zoneID) {
        // Unity receives an empty argument, and the failed zone ID is not passed on.
        UnityPlayer.UnitySendMessage("LantanoListener", "onAdReceiveFailed", "");
    }

    public final void onAdBannerShowed() {
        UnityPlayer.UnitySendMessage("LantanoListener", "onAdBannerShowed", "");
    }

    public final void onAdBannerClosed() {
        UnityPlayer.UnitySendMessage("LantanoListener", "onAdBannerClosed", "");
    }

    public final void onAdBannerClicked() {
        UnityPlayer.UnitySendMessage("LantanoListener", "onAdBannerClicked", "");
    }

    public final void onAdInterstitialClicked() {
        UnityPlayer.UnitySendMessage("LantanoListener", "onAdInterstitialClicked", "");
    }

    public final void onAdScreenClosed() {
        UnityPlayer.UnitySendMessage("LantanoListener", "onAdScreenClosed", "");
    }

    public final void onAdScreenOpened() {
        UnityPlayer.UnitySendMessage("LantanoListener", "onAdScreenOpened", "");
    }

    UnityAdListener(final int position, final Activity activity) {
        this.position = position;
        this.activity = activity;
    }
}
