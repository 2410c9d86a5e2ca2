package com.lantano.adsmobusi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.util.List;

/**
 * View that fetches the ads of one zone. It shows manual banners inside itself and auto banners as
 * sliding overlays on a root layout.
 */
public final class LantanoAd extends FrameLayout {

    private static final int TRANSLUCENT_BACKGROUND_COLOR = Color.argb(210, 0, 0, 0);
    private static final int DURATION_ANIMATION_IN = 500;
    private static final int DURATION_ANIMATION_OUT = 500;
    /**
     * Created during field initialization, which runs before init(), so createLayout can attach
     * the same listener to both inline views.
     */
    private final OnClickListener imageBannerOnClickListener = new ImageClickListener(this);
    String zoneId;
    AdInfo[] adInfos;
    Context context;
    Runnable runnableInterstitial;
    Handler handlerInterstitial;
    Runnable runnableBanner;
    Handler handlerBanner;
    FrameLayout layoutBannerAuto;
    ViewGroup rootLayoutForAnimatedBanner;
    LantanoAdListener listener;
    private ImageView imageBanner;
    private GifImageView gifView;

    public LantanoAd(Context context) {
        super(context);
        init(context, null);
    }

    public LantanoAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LantanoAd(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Outside the layout editor, a missing INTERNET or ACCESS_NETWORK_STATE permission or an
     * undeclared LantanoAdActivity throws LantanoRuntimeException from the constructor.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        // try to apply some validation to the LantanoAd programmatic usage:
        // 1. we check if the internet permissions are all set
        // 2. we check if the need activity has been declared in the Manifest.xml file
        if (!isInEditMode()) {
            checkPermissions();
            checkIsActivityDeclared();
        }

        layoutBannerAuto = null;

        if (attrs != null) {
            String zone_id = attrs.getAttributeValue("http://lantano.com/schema", "zone_id");

            // the zone ID attribute is optional, it can also be set programmatically
            if (zone_id != null && !zone_id.trim().equalsIgnoreCase("")) {
                this.zoneId = zone_id;
            }
        }

        createLayout();
    }

    /**
     * Loads all the banners and interstitial in the given zone.
     */
    public final void load() {
        load(zoneId);
    }

    /**
     * Sets the listener and load ads.
     *
     * @param listener The listener that will listen to whatever happens on the ad. It can be null.
     */
    public final void load(LantanoAdListener listener) {
        this.listener = listener;
        load(zoneId);
    }

    /**
     * Loads all the banners and interstitial in the given zone ID.
     *
     * @param zoneId   The zone ID
     * @param listener The listener that will listen to whatever happens on the ad. It can be null.
     */
    public final void load(String zoneId, LantanoAdListener listener) {
        this.listener = listener;
        load(zoneId);
    }

    public final void load(String zoneId) {
        // A blank or whitespace-only ID, or a missing context, throws before any fetch starts.
        if (context == null || zoneId == null || zoneId.trim().equals("")) {
            throw new LantanoRuntimeException("zoneId can't be either null or empty");
        }
        // Zone IDs differing only in case count as the same zone. A known zone with data refetches
        // once per ad entry, and does nothing while any entry still lacks both images. A new zone
        // replaces zoneId at once, before its fetch completes.
        if (this.zoneId != null && this.zoneId.equalsIgnoreCase(zoneId) && adInfos != null) {
            if (!isZoneLoading()) {
                for (AdInfo adInfo : adInfos) {
                    refreshAutoAd(adInfo.getTypeAdvert());
                }
            }
        } else {
            this.zoneId = zoneId;
            new AdFetchTask(this.context, zoneId, new ZoneLoadCallback(this, zoneId)).execute();
        }
    }


    /**
     * Refreshes banners
     */
    public final void refresh() {
        if (adInfos != null) {
            if (!isZoneLoading()) {
                for (AdInfo adInfo : adInfos) {
                    // Only manual banners, ordinal 0, are refreshed here; auto banners are not.
                    if (adInfo.getTypeAdvert() == LantanoAdType.BANNER && adInfo.getAuto() == Constants.AutoStates.AUTO_OFF.ordinal()) {
                        refreshAutoAd(adInfo.getTypeAdvert());
                    }
                }
            }
        } else {
            LantanoAdLog.d("There is nothing to refresh. You must call load() method first");
            // With nothing loaded this falls back to a full load, which throws if no zone is set
            // yet.
            load();
        }
    }

    public final void setListener(LantanoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Show an interstitial, if available.
     */
    @SuppressWarnings("unused")
    public final void showInterstitial() {
        // We check that something has been defined for zoneId.
        if (context == null || zoneId == null || zoneId.trim().equalsIgnoreCase("")) {
            // If the XML hasn't been inflated and the zoneId hasn't been provided
            // programmatically, we raise the exception.
            throw new LantanoRuntimeException("zoneId can't be either null or empty");
        }

        if (isZoneLoading() || adInfos == null) {
            LantanoAdLog.d("Did you call load() method? Maybe there was an error loading ads, or they are not loaded yet");
        } else {
            // Every non-banner entry is launched, so a zone with several interstitials opens them
            // all.
            for (AdInfo adInfo : adInfos) {
                if (adInfo.getTypeAdvert() != LantanoAdType.BANNER) {
                    launchInterstitialActivity(adInfo);
                }
            }
        }
    }

    final void showBanner(AdInfo adInfo) {
        if (adInfo.getAuto() == Constants.AutoStates.AUTO_ON.ordinal()) {
            showAnimatedBanner(adInfo);
        } else {
            showManualBanner(adInfo);
        }
    }

    final void showManualBanner(AdInfo adInfo) {
        byte[] imgPortrait = getArrayImage(adInfo);

        if (!inflateManualBanner(adInfo, imgPortrait)) {
            return;
        }

        // Impression
        UrlPingTask urlTask = new UrlPingTask(adInfo.getPixelUrl());
        urlTask.execute();

        LantanoAdLog.d("Banner has been displayed");
        if (listener != null) {
            listener.onAdBannerShowed();
        }
    }

    /**
     * Only ORIENTATION_PORTRAIT selects the portrait bytes. Landscape and undefined orientations
     * both get the landscape image, whatever the caller names the result.
     */
    byte[] getArrayImage(AdInfo adInfo) {
        int orientation = context.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_PORTRAIT
                ? adInfo.getImgPortrait() : adInfo.getImgLandscape();
    }


    final void showAnimatedBanner(AdInfo adInfo) {
        byte[] imgPortrait = getArrayImage(adInfo);

        FrameLayout layout = createAnimatedBannerLayout(adInfo, imgPortrait);
        if (layout == null) {
            return;
        }
        layoutBannerAuto = layout;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        if (adInfo.getPosition() == Constants.BannerAutoPosition.TOP.ordinal()) {
            lp.gravity = Gravity.TOP;
        } else {
            lp.gravity = Gravity.BOTTOM;
        }

        ViewGroup rootView = rootLayoutForAnimatedBanner;


        // Without an explicit root the context must be an Activity; any other context fails the
        // cast.
        if (rootView == null) {
            rootView =
                    ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        }

        // Each call adds a new overlay and overwrites layoutBannerAuto, so only the newest one can
        // be animated out.
        rootView.addView(layoutBannerAuto, lp);

        animateBannerLayoutIn(adInfo);

        // Impression
        UrlPingTask urlTask = new UrlPingTask(adInfo.getPixelUrl());
        urlTask.execute();

        LantanoAdLog.d("Banner has been displayed");
        if (listener != null) {
            listener.onAdBannerShowed();
        }
    }

    /**
     * Returns false when the image fails to decode or has no width.
     */
    private boolean inflateManualBanner(AdInfo adInfo, byte[] imgPortrait) {
        // Both views are hidden first, so a decode failure below leaves neither visible.
        gifView.setVisibility(View.GONE);
        imageBanner.setVisibility(View.GONE);

        // GIF handling is chosen when either URL contains ".gif" anywhere, ignoring case, even
        // though the bytes come from the current orientation only.
        if (adInfo.getImgUrlPortrait().toLowerCase().contains(".gif")
                || adInfo.getImgUrlLandscape().toLowerCase().contains(".gif")) {
            try {
                gifView.setGifData(imgPortrait);

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        calculateBannerWidth(),
                        calculateBannerHeight(adInfo, gifView.getGifWidth(), gifView.getGifHeight()));

                lp.gravity = Gravity.CENTER;
                gifView.setVisibility(View.VISIBLE);
                gifView.setLayoutParams(lp);
                gifView.setAdjustViewBounds(true);
                gifView.setTag(adInfo.getLinkUrl());
                gifView.start();

            } catch (Exception e) {
                return false;
            }
        } else {
            try {
                Bitmap bitmap = BitmapFactory.decodeByteArray(imgPortrait, 0, imgPortrait.length);
                BitmapDrawable d = new BitmapDrawable(this.context.getResources(),
                        bitmap);
                imageBanner.setImageDrawable(d);

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(calculateBannerWidth(),
                        calculateBannerHeight(adInfo, bitmap.getWidth(), bitmap.getHeight()));
                lp.gravity = Gravity.CENTER;

                imageBanner.setVisibility(View.VISIBLE);
                imageBanner.setLayoutParams(lp);
                imageBanner.setAdjustViewBounds(true);
                imageBanner.setTag(adInfo.getLinkUrl());

            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    private int calculateBannerWidth() {
        return LayoutParams.MATCH_PARENT;
    }

    /**
     * Big B300x250 banners take a third of the screen height in portrait and two thirds in
     * landscape. Other sizes scale the image to the full screen width and cap at 50dp. A 320x50
     * image on a 1080 px wide screen gives 1080 * 50 / 320 = 168 px, cut to 150 px at density 3. A
     * zero image width throws, and every caller takes it as an image that failed.
     */
    private int calculateBannerHeight(AdInfo adInfo, int gifWidth, int gifHeight) {
        int screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
        int bannerHeight;

        if (adInfo.getBannerSize() == Constants.BannerSize.B300x250.ordinal()) {
            // Calculate big layout, size 250x300, force the height to be 1/3 screen height
            boolean orientationLandscape = screenWidth > screenHeight;

            if (orientationLandscape) {
                bannerHeight = 2 * screenHeight / 3;
            } else {
                bannerHeight = screenHeight / 3;
            }

        } else {
            // Calculate traditional layout, height = max 50dp
            final float bannerMaxHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    50, this.getResources().getDisplayMetrics());
            bannerHeight = screenWidth * gifHeight / gifWidth;
            if (bannerHeight > bannerMaxHeight) {
                bannerHeight = (int) bannerMaxHeight;
            }
        }

        return bannerHeight;
    }

    private void animateBannerLayoutIn(AdInfo adInfo) {
        int position = adInfo.getPosition();

        TranslateAnimation translateAnimation;

        if (position == Constants.BannerAutoPosition.BOTTOM.ordinal()) {
            // BOTTOM slides in from one own height below its final place, TOP from one height
            // above, and animateBannerLayoutOut reverses the same path. Any position other than
            // BOTTOM is treated as TOP.
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0);
        } else {
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
                    Animation.RELATIVE_TO_SELF, 0);
        }

        translateAnimation.setDuration(DURATION_ANIMATION_IN);

        layoutBannerAuto.startAnimation(translateAnimation);

        // The slide-out starts the ad's timeout in seconds plus DURATION_ANIMATION_OUT after the
        // slide-in begins, so timeout 5 gives 5500 ms. new Handler() binds to the calling thread's
        // looper, so this must run on a looper thread.
        new Handler().postDelayed(
                new BannerPostDelayRunnable(this, position, adInfo),
                adInfo.getTimeout() * 1000 + DURATION_ANIMATION_OUT);
    }

    final void animateBannerLayoutOut(int position, AdInfo adInfo, boolean userClicked) {
        // Layout has been already close
        if (layoutBannerAuto == null) return;
        TranslateAnimation translateAnimation;

        if (position == Constants.BannerAutoPosition.BOTTOM.ordinal()) {
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1);
        } else {
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1);
        }

        translateAnimation.setDuration(DURATION_ANIMATION_OUT);

        translateAnimation.setAnimationListener(new AnimationEndListener(this, adInfo, userClicked));

        layoutBannerAuto.startAnimation(translateAnimation);
    }

    /**
     * Each refresh fetches the whole zone again and hands the result to RefreshCallback with the
     * wanted type.
     */
    final void refreshAutoAd(LantanoAdType type) {
        new AdFetchTask(this.context, zoneId, new RefreshCallback(this, type)).execute();
    }

    final void refreshImagesTask(AdInfo adInfo) {
        new ImageLoadTask(new ImagesLoadCallback(this, adInfo)).execute(adInfo);
    }

    final void removeAnimatedBannerLayout(final AdInfo adInfo, final boolean userClicked) {
        // Posting defers removal until the current callback on this thread's looper returns.
        new Handler().post(new RemoveLayoutRunnable(this, userClicked, adInfo));
    }

    /**
     * Sets the layout where the animated banner will be attached to.
     *
     * @param rootLayout The layout.
     */
    @SuppressWarnings("unused")
    public final void setRootLayoutForAnimatedBanner(View rootLayout) {
        // The view must be a ViewGroup, or the cast throws.
        rootLayoutForAnimatedBanner = (ViewGroup) rootLayout;
    }

    /**
     * Sets the layout where the animated banner will be attached to.
     *
     * @param rootLayout The layout.
     */
    @SuppressWarnings("unused")
    public final void setRootLayoutForAnimatedBanner(ViewGroup rootLayout) {
        rootLayoutForAnimatedBanner = rootLayout;
    }

    private FrameLayout createAnimatedBannerLayout(AdInfo adInfo, byte[] imgPortrait) {
        FrameLayout layout = new FrameLayout(this.context);

        // Only big B300x250 banners get the dimmed backdrop, alpha 210 of 255; other sizes stay
        // transparent.
        if (adInfo.getBannerSize() == Constants.BannerSize.B300x250.ordinal()) {
            layout.setBackgroundColor(TRANSLUCENT_BACKGROUND_COLOR);
        } else {
            layout.setBackgroundColor(Color.TRANSPARENT);
        }

        if (adInfo.getImgUrlPortrait().toLowerCase().contains(".gif")
                || adInfo.getImgUrlLandscape().toLowerCase().contains(".gif")) {
            GifImageView imageComp = new GifImageView(this.context);
            imageComp.setBackgroundColor(Color.TRANSPARENT);
            imageComp.setScaleType(ScaleType.FIT_XY);
            imageComp.setOnClickListener(imageBannerOnClickListener);
            try {
                imageComp.setGifData(imgPortrait);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        calculateBannerWidth(),
                        calculateBannerHeight(adInfo, imageComp.getGifWidth(), imageComp.getGifHeight())
                );
                lp.gravity = Gravity.CENTER;

                imageComp.setTag(adInfo.getLinkUrl());

                imageComp.setAdjustViewBounds(true);
                imageComp.start();
                layout.addView(imageComp, lp);
            } catch (Exception e) {
                return null;
            }
        } else {
            ImageView imageComp = new ImageView(this.context);
            imageComp.setBackgroundColor(Color.TRANSPARENT);
            imageComp.setScaleType(ScaleType.FIT_XY);
            imageComp.setOnClickListener(imageBannerOnClickListener);
            try {
                Bitmap bitmap = BitmapFactory.decodeByteArray(imgPortrait, 0,
                        imgPortrait.length);
                BitmapDrawable d = new BitmapDrawable(this.context.getResources(), bitmap);
                imageComp.setImageDrawable(d);

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        calculateBannerWidth(),
                        calculateBannerHeight(adInfo, bitmap.getWidth(), bitmap.getHeight()));
                lp.gravity = Gravity.CENTER;

                imageComp.setTag(adInfo.getLinkUrl());

                imageComp.setAdjustViewBounds(true);
                layout.addView(imageComp, lp);
            } catch (Exception e) {
                return null;
            }
        }

        // Banner Big with menu
        if (adInfo.getBannerSize() == Constants.BannerSize.B300x250.ordinal() && adInfo.getBannerCloseVisibility() == 1) {
            final int VISIBLE_CLOSE_SIZE_IN_DP = 35;
            final int VISIBLE_CLOSE_MARGIN_IN_DP = 2;

            final int VISIBLE_CLOSE_SIZE_IN_PX = ViewUtils.toPx(this.context, VISIBLE_CLOSE_SIZE_IN_DP);
            final int VISIBLE_CLOSE_MARGIN_IN_PX = ViewUtils.toPx(this.context, VISIBLE_CLOSE_MARGIN_IN_DP);


            ImageView buttonClose = new ImageView(this.context);
            buttonClose.setBackgroundColor(Color.TRANSPARENT);
            buttonClose.setImageDrawable(EmbeddedIcon.CLOSE_BUTTON.getDrawable(this.context));

            buttonClose.setOnClickListener(new CloseClickListener(this, buttonClose, adInfo));

            DisplayMetrics dm = this.context.getResources().getDisplayMetrics();

            FrameLayout.LayoutParams buttonLp = new FrameLayout.LayoutParams(VISIBLE_CLOSE_SIZE_IN_PX, VISIBLE_CLOSE_SIZE_IN_PX);
            // close position 0 puts the button on the left edge, otherwise on the right edge
            buttonLp.leftMargin = adInfo.getBannerClosePosition() == 0 ? VISIBLE_CLOSE_MARGIN_IN_PX : dm.widthPixels - VISIBLE_CLOSE_SIZE_IN_PX - VISIBLE_CLOSE_MARGIN_IN_PX;
            buttonLp.topMargin = VISIBLE_CLOSE_MARGIN_IN_PX;
            buttonLp.rightMargin = VISIBLE_CLOSE_MARGIN_IN_PX;
            buttonLp.bottomMargin = VISIBLE_CLOSE_MARGIN_IN_PX;

            layout.addView(buttonClose, buttonLp);
        }

        return layout;
    }

    private void checkIsActivityDeclared() {
        Intent intent = new Intent(context, LantanoAdActivity.class);
        List<ResolveInfo> list = context
                .getPackageManager().queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) return;
        throw new LantanoRuntimeException("Missing LantanoAdActivity declaration in the AndroidManifest.xml file");
    }

    private void checkPermissions() {
        if (context.checkCallingOrSelfPermission("android.permission.INTERNET")
                != PackageManager.PERMISSION_GRANTED) {
            throw new LantanoRuntimeException(
                    "Missing <uses-permission android:name=\"android.permission.INTERNET\" /> entry in the AndroidManifest.xml file");
        }
        if (context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE")
                != PackageManager.PERMISSION_GRANTED) {
            throw new LantanoRuntimeException(
                    "Missing <uses-permission android:name=\"android.permission.ACCESS_NETWORK_STATE\" /> entry in the AndroidManifest.xml file");
        }
    }

    /**
     * Create the default layout we will use to display the ads. We will use it when the ads come
     * as a banner.
     */
    private void createLayout() {

        imageBanner = new ImageView(this.context);
        imageBanner.setBackgroundColor(Color.TRANSPARENT);
        imageBanner.setScaleType(ScaleType.FIT_XY);
        imageBanner.setOnClickListener(imageBannerOnClickListener);
        // Zero height keeps the view collapsed until inflateManualBanner gives it real layout
        // params.
        LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(imageBanner, lp);

        gifView = new GifImageView(this.context);
        gifView.setBackgroundColor(Color.TRANSPARENT);
        gifView.setScaleType(ScaleType.FIT_XY);
        gifView.setOnClickListener(imageBannerOnClickListener);
        LayoutParams gifLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0);
        gifLp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(gifView, gifLp);
    }

    /**
     * This method allows you set the Zone Id. Only in the case you haven't set it in the XML.
     * If you have declared the zone_id in the XML, there is no reason for you to use this
     * method.
     *
     * @param zoneId The zone Id you want to bind this layout
     */
    @SuppressWarnings("unused")
    public final void setZoneId(String zoneId) {
        // Whitespace-only IDs are rejected the same as null.
        if (zoneId == null || zoneId.trim().equalsIgnoreCase("")) {
            // If the XML hasn't been inflated and the zoneId hasn't been provided
            // programatically, we raise the exception.
            throw new LantanoRuntimeException("zoneId can't be either null or empty");
        } else {
            this.zoneId = zoneId;
        }
    }

    /**
     * Any failure to open the link, such as no activity for the URI, is ignored.
     */
    final void showClick(Context context, AdInfo adInfo) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.getLinkUrl())));
        } catch (Exception ignored) {
        }
    }

    final void showInterstitial(AdInfo adInfo) {
        // Only auto interstitials open here; others wait for the public showInterstitial().
        if (adInfo.getAuto() == Constants.AutoStates.AUTO_ON.ordinal()) {
            launchInterstitialActivity(adInfo);
        }

    }

    final void loadImagesTask(AdInfo adInfo) {
        new ImageLoadTask(new LoadImagesCallback(this, adInfo)).execute(adInfo);
    }

    final void launchInterstitialActivity(AdInfo adInfo) {
        // The launch starts on a new background thread, not the caller's.
        new Thread(new InterstitialLaunchRunnable(this, adInfo)).start();
    }

    /**
     * This method will remove any pending ad rotation setup, for your ads.
     */
    public final void pause() {
        // Only pending rotation callbacks are removed. The delayed slide-out posted by
        // animateBannerLayoutIn uses its own Handler and still runs.
        if (this.handlerInterstitial != null) {
            this.handlerInterstitial.removeCallbacks(this.runnableInterstitial);
        }
        if (this.handlerBanner != null) {
            this.handlerBanner.removeCallbacks(this.runnableBanner);
        }

    }

    /**
     * Tells if the zone is in the act of fetching ads from the server.
     *
     * @return True if the zone is loading, false otherwise
     */
    public final boolean isZoneLoading() {
        // Loading means at least one entry has neither image yet. Null adInfos count as not
        // loading.
        if (adInfos != null) {
            for (AdInfo adInfo : adInfos) {
                if (adInfo.getImgPortrait().length == 0 && adInfo.getImgLandscape().length == 0) {
                    LantanoAdLog.d("LantanoAds is already fetching ads");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tells if this zone has been properly loaded.
     *
     * @return True if there has been a successful load process, false otherwise
     */
    public final boolean isZoneLoaded() {
        // True once any single entry has an image, even if others are still empty.
        if (adInfos != null) {
            for (AdInfo adInfo : adInfos) {
                if (adInfo.getImgPortrait().length != 0 || adInfo.getImgLandscape().length != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gets the zone ID for this LantanoAd.
     *
     * @return The Zone ID or null if not set.
     */
    public final String getZoneID() {
        return zoneId;
    }


}
