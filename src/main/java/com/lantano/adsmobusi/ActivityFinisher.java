/*
 * Runnable that finishes the LantanoAdActivity it was given each time it runs.
 */
package com.lantano.adsmobusi;

final class ActivityFinisher implements Runnable {
    final LantanoAdActivity activity;

    public final void run() {
        this.activity.finish();
    }

    ActivityFinisher(final LantanoAdActivity activity) {
        this.activity = activity;
    }
}
