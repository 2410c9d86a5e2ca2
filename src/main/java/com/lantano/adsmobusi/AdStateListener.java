/*
 * Listener for an ad's display lifecycle: shown, dismissed or failed.
 */
package com.lantano.adsmobusi;

interface AdStateListener {
    void onShown();
    void onDismissed();
    void onFailed();
}
