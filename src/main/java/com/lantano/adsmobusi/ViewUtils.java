/*
 * Converts dp to pixels by screen density with rounding, for example 35 dp at density 1.5 gives
 * 52.5, shown as 53.
 */
package com.lantano.adsmobusi;

import android.content.Context;

final class ViewUtils {
    static final int toPx(final Context context, final int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
