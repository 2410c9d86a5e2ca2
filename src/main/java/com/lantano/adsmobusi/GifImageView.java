/*
 * Decodes GIF bytes into the view's drawable and reports its size. Callers set the data first and
 * only then read the size or call start, because the getters and start all read the current
 * drawable.
 */
package com.lantano.adsmobusi;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Shows a GIF. From API 28 the platform's ImageDecoder animates it; before that its first frame
 * shows still.
 */
final class GifImageView extends ImageView {

    final void setGifData(final byte[] data) throws IOException {
        // On API 28 and up, the decoder yields an AnimatedImageDrawable for an animated GIF.
        // Earlier, BitmapFactory decodes a single frame into a BitmapDrawable.
        final Drawable drawable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(data)))
                : new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(data, 0, data.length));
        setImageDrawable(drawable);
    }

    final int getGifWidth() {
        return getDrawable().getIntrinsicWidth();
    }

    final int getGifHeight() {
        return getDrawable().getIntrinsicHeight();
    }

    final void start() {
        // Does nothing below API 28, or when the decoded drawable is not animated, such as a
        // single-frame image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && getDrawable() instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) getDrawable()).start();
        }
    }

    GifImageView(final Context context) {
        super(context);
    }
}
