package com.lantano.adsmobusi;

interface AdLoadCallback {
    void onSuccess(final AdInfo[] p0);
    void onFailure();
}
