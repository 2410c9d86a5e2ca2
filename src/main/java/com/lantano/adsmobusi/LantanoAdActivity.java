/*
 * Builds its whole screen in code in onCreate: a black frame holding a video or an image, a tap
 * handler for the ad, and a close button. It also fires the entry's pixel URL, may schedule its
 * own closing after a timeout, and tells the listener when it opens and when it is destroyed. The
 * LantanoAd comes from the static field at creation, so that field must be set before the activity
 * starts.
 */
package com.lantano.adsmobusi;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

/**
 * Shows one interstitial full screen: its video_url when it has one, else the image of the current
 * orientation. InterstitialLaunchRunnable starts it and leaves it the LantanoAd that launched it.
 */
public final class LantanoAdActivity extends Activity {
    static final String EXTRA_AD_INFO = "com.lantano.adsmobusi.AD_INFO";
    private static final int CLOSE_SIZE_IN_DP = 35;
    /**
     * Written by InterstitialLaunchRunnable just before the start. onCreate copies it, so this
     * instance keeps its own ad even if a later launch overwrites the field.
     */
    static LantanoAd lantanoAd;
    private LantanoAd ad;
    private AdInfo adInfo;

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.ad = lantanoAd;
        // The entry travels as a Serializable extra.
        this.adInfo = (AdInfo) getIntent().getSerializableExtra(EXTRA_AD_INFO);

        final FrameLayout layout = new FrameLayout(this);
        layout.setBackgroundColor(Color.BLACK);
        final FrameLayout.LayoutParams fill = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        if (!this.adInfo.getVideoUrl().trim().isEmpty()) {
            final VideoView video = new VideoView(this);
            // The entry's mute value is compared with MUTE_ON's ordinal, so reordering
            // Constants.MuteStates changes which value mutes.
            if (this.adInfo.getMute() == Constants.MuteStates.MUTE_ON.ordinal()) {
                // The volume is set once the player is prepared, hence the listener.
                video.setOnPreparedListener(player -> player.setVolume(0, 0));
            }
            video.setVideoURI(Uri.parse(this.adInfo.getVideoUrl()));
            layout.addView(video, fill);
            video.start();
        } else {
            final byte[] image = this.ad.getArrayImage(this.adInfo);
            final ImageView imageView;
            // The chosen image goes through GifImageView when either URL contains .gif. The check
            // is a case-insensitive substring match, so a URL such as x.GIFS also counts.
            if (this.adInfo.getImgUrlPortrait().toLowerCase().contains(".gif")
                    || this.adInfo.getImgUrlLandscape().toLowerCase().contains(".gif")) {
                final GifImageView gifView = new GifImageView(this);
                // If decoding throws, the view stays without a drawable while the close button
                // still works.
                try {
                    gifView.setGifData(image);
                    gifView.start();
                } catch (Exception ignored) {
                }
                imageView = gifView;
            } else {
                imageView = new ImageView(this);
                imageView.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
            }
            layout.addView(imageView, fill);
        }
        // Taps on the frame count as a click on the ad and go to showClick, then to the listener.
        layout.setOnClickListener(view -> {
            this.ad.showClick(this, this.adInfo);
            if (this.ad.listener != null) {
                this.ad.listener.onAdInterstitialClicked();
            }
        });

        final ImageView buttonClose = new ImageView(this);
        buttonClose.setImageDrawable(EmbeddedIcon.CLOSE_BUTTON.getDrawable(this));
        buttonClose.setOnClickListener(view -> finish());
        // 35 dp becomes pixels by screen density, for example 70 px at density 2.0.
        final int closeSize = ViewUtils.toPx(this, CLOSE_SIZE_IN_DP);
        layout.addView(buttonClose, new FrameLayout.LayoutParams(closeSize, closeSize,
                Gravity.TOP | (this.adInfo.getInterstitialClosePosition() == 0 ? Gravity.LEFT : Gravity.RIGHT)));
        setContentView(layout);

        // The pixel request fires on every onCreate of this activity.
        new UrlPingTask(this.adInfo.getPixelUrl()).execute();
        // With close equal to 1, ActivityFinisher is posted after timeout seconds; for example, a
        // timeout of 5 posts it at 5000 ms.
        if (this.adInfo.getClose() == 1) {
            new Handler().postDelayed(new ActivityFinisher(this), this.adInfo.getTimeout() * 1000L);
        }
        if (this.ad.listener != null) {
            this.ad.listener.onAdScreenOpened();
        }
    }

    @Override
    protected final void onDestroy() {
        // Pairs with onAdScreenOpened from onCreate and fires whenever this instance is destroyed,
        // whether through finish() or by the system.
        super.onDestroy();
        if (this.ad.listener != null) {
            this.ad.listener.onAdScreenClosed();
        }
    }
}
