package com.lantano.adsmobusi;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

final class UnityAdListener implements LantanoAdListener {
    final int position;
    final Activity activity;

    public final void onAdsLoaded(final LantanoAdType typeAdvert, final String zoneId) {
        if (typeAdvert == LantanoAdType.BANNER) {
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
            switch (this.position) {
                case 0: {
                    params.gravity = 51;
                    break;
                }
                case 1: {
                    params.gravity = 49;
                    break;
                }
                case 2: {
                    params.gravity = 53;
                    break;
                }
                case 3: {
                    params.gravity = 17;
                    break;
                }
                case 4: {
                    params.gravity = 83;
                    break;
                }
                case 5: {
                    params.gravity = 81;
                    break;
                }
                case 6: {
                    params.gravity = 85;
                    break;
                }
            }
            final View unityView = this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
            final ArrayList childs = LantanoUnityBridge.getAllChildren(unityView);
            for (int i = 0; i < childs.size(); ++i) {
                if (childs.get(i) instanceof LantanoAd) {
                    ((ViewGroup)unityView).removeView((View)childs.get(i));
                }
            }
            for (int i = 0; i < LantanoUnityBridge.adsList.size(); ++i) {
                if (((LantanoAd) LantanoUnityBridge.adsList.get(i)).getZoneID() != null && ((LantanoAd) LantanoUnityBridge.adsList.get(i)).getZoneID().equals(zoneId)) {
                    ((ViewGroup)unityView).addView((View)LantanoUnityBridge.adsList.get(i), (ViewGroup.LayoutParams)params);
                }
            }
        }
        UnityPlayer.UnitySendMessage("LantanoListener", "onAdsLoaded", typeAdvert.toString());
    }

    public final void onAdReceiveFailed(final String zoneID) {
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
