/*
 * BannerSize, AutoStates and BannerAutoPosition ordinals are stored as ints in AdInfo, so
 * reordering these constants changes what stored values mean.
 */
package com.lantano.adsmobusi;

final class Constants {

    protected enum BannerSize {
        B320x50,
        B728x90,
        B300x250,
        B320x468
    }

    protected enum AutoStates {
        AUTO_OFF,
        AUTO_ON
    }

    protected enum MuteStates {
        MUTE_OFF,
        MUTE_ON
    }

    protected enum BannerAutoPosition {
        BOTTOM,
        TOP
    }

    protected enum HTTPResponse {
        OK,
        KO
    }

}
