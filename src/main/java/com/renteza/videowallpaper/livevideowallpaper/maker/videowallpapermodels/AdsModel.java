/*
 * Plain holder for ad settings: six show/hide flags and two counters, named like the static
 * settings in AdsUtils.
 */
package com.renteza.videowallpaper.livevideowallpaper.maker.videowallpapermodels;

public class AdsModel  {
    public boolean showNative;
    public boolean showBanner;
    public boolean showMREC;
    public int adCounter;
    public boolean showSliderBanner;
    public boolean showRewarded;
    public boolean showSaveBanner;
    public int RVAdCounter;

    /**
     * Leaves every flag false and both counters zero.
     */
    public AdsModel() {
    }


    /**
     * Sets all eight fields; the arguments must follow this parameter order, with adCounter fourth
     * and RVAdCounter last.
     */
    public AdsModel(boolean showNative, boolean showBanner, boolean showMREC, int adCounter, boolean showSliderBanner, boolean showRewarded, boolean showSaveBanner,int RVAdCounter) {
        this.showNative = showNative;
        this.showBanner = showBanner;
        this.showMREC = showMREC;
        this.adCounter = adCounter;
        this.showSliderBanner = showSliderBanner;
        this.showRewarded = showRewarded;
        this.showSaveBanner = showSaveBanner;
        this.RVAdCounter = RVAdCounter;
    }
}
