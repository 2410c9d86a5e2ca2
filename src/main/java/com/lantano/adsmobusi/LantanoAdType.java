/*
 * The two kinds of entry a zone can hold, each shown by its own path, inline or full screen.
 */
package com.lantano.adsmobusi;

/**
 * The server's type_advert indexes these, so their order must stay.
 */
public enum LantanoAdType {
    BANNER,
    INTERSTITIAL
}
