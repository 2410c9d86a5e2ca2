/*
 * Holds one ad entry of a zone: its type, display and timing settings, the image, click and
 * impression URLs, and the downloaded image bytes. LantanoAd reads these to choose between a
 * banner in its own view, an animated overlay banner and an interstitial. Several int fields store
 * ordinals of Constants enums and are compared against them, so the values only make sense next to
 * that enum order. The image arrays start empty and are filled in later.
 */
package com.lantano.adsmobusi;

import java.io.Serializable;
import java.util.Arrays;

class AdInfo implements Serializable {
    private String zoneId;
    private LantanoAdType typeAdvert;
    /**
     * Compared with AutoStates ordinals: 1 (AUTO_ON) makes a banner show as a sliding overlay and
     * makes showInterstitial(AdInfo) launch the interstitial, while 0 keeps the banner inside the
     * view and lets refresh() fetch it again.
     */
    private int auto;
    /**
     * In seconds; an overlay banner's removal is scheduled timeout * 1000 + 500 ms after it slides
     * in, so 5 gives 5500 ms.
     */
    private int timeout;
    private int close;
    private int repeatTime;
    /**
     * BannerAutoPosition ordinal: 1 (TOP) pins the overlay to the top and slides it in from above,
     * and 0 (BOTTOM) pins it to the bottom and slides it in from below.
     */
    private int position;
    /**
     * If either image URL contains ".gif" (case-insensitive), the bytes are decoded as a GIF;
     * otherwise they are decoded as a bitmap.
     */
    private String imgUrlPortrait;
    private String imgUrlLandscape;
    private String videoUrl;
    private int mute;
    /**
     * Set as the tag of the image view and opened with ACTION_VIEW when the banner is clicked.
     */
    private String linkUrl;
    /**
     * Pinged each time a banner is displayed, as the impression.
     */
    private String pixelUrl;
    /**
     * The portrait bytes are used when the device is in portrait orientation, and the landscape
     * bytes otherwise.
     */
    private byte[] imgPortrait;
    private byte[] imgLandscape;
    /**
     * BannerSize ordinal; only B300x250 (2) changes behaviour: it sets the height from the screen
     * size, adds a translucent backdrop and can add a close button.
     */
    private int bannerSize;
    /**
     * 0 puts the close button at the left margin; any other value puts it at the right edge of the
     * screen.
     */
    private int bannerClosePosition;
    private int bannerCloseVisibility;
    private int interstitialClosePosition;

    AdInfo() {
        // Default Values
        zoneId = "";
        typeAdvert = LantanoAdType.BANNER;
        bannerSize = Constants.BannerSize.B320x50.ordinal();
        auto = 0;
        timeout = 0;
        close = 0;
        repeatTime = 0;
        imgUrlPortrait = "";
        imgUrlLandscape = "";
        videoUrl = "";
        linkUrl = "";
        pixelUrl = "";
        position = 0;
        mute = 0;
        // Empty arrays mean not downloaded. LantanoAd treats an entry with both images empty as
        // still loading, and counts the zone as loaded once any image is non-empty.
        imgPortrait = new byte[0];
        imgLandscape = new byte[0];
        bannerClosePosition = 0;
        // LantanoAd draws the close button only for B300x250 banners and only when this is exactly
        // 1.
        bannerCloseVisibility = 1;
        interstitialClosePosition = 0;
    }

    public int getBannerClosePosition() {
        return bannerClosePosition;
    }

    public void setBannerClosePosition(int bannerClosePosition) {
        this.bannerClosePosition = bannerClosePosition;
    }

    public int getBannerCloseVisibility() {
        return bannerCloseVisibility;
    }

    public void setBannerCloseVisibility(int bannerCloseVisibility) {
        this.bannerCloseVisibility = bannerCloseVisibility;
    }

    public int getInterstitialClosePosition() {
        return interstitialClosePosition;
    }

    public void setInterstitialClosePosition(int interstitialClosePosition) {
        this.interstitialClosePosition = interstitialClosePosition;
    }

    String getZoneId() {
        return zoneId;
    }

    void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    LantanoAdType getTypeAdvert() {
        return typeAdvert;
    }

    void setTypeAdvert(LantanoAdType typeAdvert) {
        this.typeAdvert = typeAdvert;
    }

    int getTimeout() {
        return timeout;
    }

    void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    int getClose() {
        return close;
    }

    void setClose(int close) {
        this.close = close;
    }

    int getRepeatTime() {
        return repeatTime;
    }

    void setRepeatTime(int repeatTime) {
        this.repeatTime = repeatTime;
    }

    String getImgUrlPortrait() {
        return imgUrlPortrait;
    }

    void setImgUrlPortrait(String imgUrlPortrait) {
        this.imgUrlPortrait = imgUrlPortrait;
    }

    String getImgUrlLandscape() {
        return imgUrlLandscape;
    }

    void setImgUrlLandscape(String imgUrlLandscape) {
        this.imgUrlLandscape = imgUrlLandscape;
    }

    String getVideoUrl() {
        return videoUrl;
    }

    void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    String getLinkUrl() {
        return linkUrl;
    }

    void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    String getPixelUrl() {
        return pixelUrl;
    }

    void setPixelUrl(String pixelUrl) {
        this.pixelUrl = pixelUrl;
    }

    int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    int getMute() {
        return mute;
    }

    void setMute(int mute) {
        this.mute = mute;
    }

    int getAuto() {
        return auto;
    }

    void setAuto(int auto) {
        this.auto = auto;
    }

    byte[] getImgPortrait() {
        return imgPortrait;
    }

    void setImgPortrait(byte[] imgPortrait) {
        this.imgPortrait = imgPortrait;
    }

    byte[] getImgLandscape() {
        return imgLandscape;
    }

    void setImgLandscape(byte[] imgLandscape) {
        this.imgLandscape = imgLandscape;
    }

    int getBannerSize() {
        return bannerSize;
    }

    void setBannerSize(int bannerSize) {
        this.bannerSize = bannerSize;
    }

    /**
     * Arrays.toString prints every image byte, so the output grows with image size; the banner
     * size and close-button fields are not included.
     */
    @Override
    public String toString() {
        return "AdInfo{" +
                "zoneId='" + zoneId + '\'' +
                ", typeAdvert=" + typeAdvert +
                ", auto=" + auto +
                ", timeout=" + timeout +
                ", close=" + close +
                ", repeatTime=" + repeatTime +
                ", position=" + position +
                ", imgUrlPortrait='" + imgUrlPortrait + '\'' +
                ", imgUrlLandscape='" + imgUrlLandscape + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", mute=" + mute +
                ", linkUrl='" + linkUrl + '\'' +
                ", pixelUrl='" + pixelUrl + '\'' +
                ", imgPortrait=" + Arrays.toString(imgPortrait) +
                ", imgLandscape=" + Arrays.toString(imgLandscape) +
                '}';
    }
}
