/*
 * Result callback for an ad fetch: onSuccess receives the parsed ads, and onFailure carries no
 * detail.
 */
package com.lantano.adsmobusi;

interface AdLoadCallback {
    void onSuccess(final AdInfo[] adInfos);
    void onFailure();
}
