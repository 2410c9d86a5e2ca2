/*
 * Static entry points for a Unity script. load creates one LantanoAd per call and keeps it in
 * adsList, and showInterstitial later finds ads by zone id in that list. Both run on the
 * activity's UI thread, where the ads create their views and handlers.
 */
package com.lantano.adsmobusi;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The calls a Unity script makes. UnityAdListener places each loaded banner and tells the script.
 */
public final class LantanoUnityBridge {
    /**
     * Grows with every load call and is only read by showInterstitial; two loads of one zone keep
     * two ads, and both show.
     */
    static final ArrayList<LantanoAd> adsList = new ArrayList<>();

    /**
     * Loads a zone into a new LantanoAd on the activity's UI thread. Position 0 to 6 places its
     * banner: top left, top, top right, center, bottom left, bottom, bottom right.
     */
    public static void load(final Activity activity, final String zoneId, final int position) {
        activity.runOnUiThread(() -> {
            final LantanoAd ad = new LantanoAd(activity);
            adsList.add(ad);
            ad.load(zoneId, new UnityAdListener(position, activity));
        });
    }

    public static void showInterstitial(final Activity activity, final String zoneId) {
        activity.runOnUiThread(() -> {
            for (final LantanoAd ad : adsList) {
                if (zoneId.equals(ad.getZoneID())) {
                    ad.showInterstitial();
                }
            }
        });
    }

    /**
     * Lists every descendant depth-first, each child before its own children. A view that is not a
     * ViewGroup gives an empty list.
     */
    static ArrayList<View> getAllChildren(final View view) {
        final ArrayList<View> children = new ArrayList<>();
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); ++i) {
                children.add(group.getChildAt(i));
                children.addAll(getAllChildren(group.getChildAt(i)));
            }
        }
        return children;
    }
}
