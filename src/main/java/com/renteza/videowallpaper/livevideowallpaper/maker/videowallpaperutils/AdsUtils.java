/*
 * Loads and holds Google Mobile Ads units, keeping all state in static fields shared across the
 * process. The interstitial and rewarded loaders start asynchronous requests whose callbacks store
 * the loaded ad, or null on failure, so GetInterstitial and getRewardedAd return null until a load
 * succeeds. The banner helpers build an AdView whose width is the screen width in dp, start its
 * request, and make it the only child of the given container. No method here reads the show flags
 * or counters.
 */
package com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperutils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.renteza.videowallpaper.livevideowallpaper.maker.R;

public class AdsUtils {


    /**
     * Counters start at 1 and 21; no method in this class changes them.
     */
    public static int adCounter = 1;
    public static int RVAdCounter = 21;
    public static int adCount = 1;

    public static boolean showNative;
    public static boolean showBanner;
    public static boolean showMREC;
    public static boolean showSliderBanner;
    public static boolean showRewarded;
    public static boolean showSaveBanner;



    /**
     * Written only by the rewarded-load callbacks, always together with isAdmobRewardedLoaded.
     */
    public static RewardedAd mRewardedAd;
    public static boolean isAdmobRewardedLoaded = false;
    private static AdsUtils instance = null;

    private AdsUtils() {

    }

    /**
     * Lazily creates the single instance on first call; every method is static, so the instance
     * holds no state.
     */
    public static AdsUtils getInstance() {
        if (instance == null) {
            instance = new AdsUtils();
        }
        return instance;
    }


    public static InterstitialAd mInterstitialAd;

    // Load AdmobIntersterial Ad
    public static void LoadInterstitial(Context mContext) {
        // Returns before the ad arrives; the unit id comes from the AdmobIntersterial string
        // resource. A failed load clears any interstitial stored earlier, so callers must check
        // GetInterstitial for null.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(mContext, mContext.getResources().getString(R.string.AdmobIntersterial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("ContentValues", loadAdError.getMessage());
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.d("ContentValues", "Inters Ad was loaded.");
                    }
                });
    }

    // Get AdmobIntersterial
    public static InterstitialAd GetInterstitial() {
        return mInterstitialAd;
    }

    // Load AdModRewardedAd
    public static void LoadAdMobRewardedAd(Context mContext) {
        // Both callbacks update mRewardedAd and isAdmobRewardedLoaded together, so the flag is
        // true exactly while this loader holds a loaded ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(mContext, mContext.getResources().getString(R.string.AdmobRewarded), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mRewardedAd = null;
                isAdmobRewardedLoaded = false;
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                mRewardedAd = rewardedAd;
                isAdmobRewardedLoaded = true;
            }
        });
    }

    // Get AdMod Rewarded Ad
    public static RewardedAd getRewardedAd() {
        // Returns the ad stored by the last successful load callback, or null if none has loaded
        // or the latest load failed.
        if (mRewardedAd != null) {
            return mRewardedAd;
        } else {
            return null;
        }
    }

    // Get AdMod Rewarded Status
    public static boolean isRewardedLoaded() {
        return isAdmobRewardedLoaded;
    }


    // ------------------------- Get Adaptive Banner Ad Size ------------------
    public static AdSize getAdSize(Context mContext) {
        // Determine the screen width (less decorations) to use for the ad width.

        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();

        // mContext must be an Activity, since the cast above reaches the window manager through
        // it; any other Context throws ClassCastException.
        DisplayMetrics outMetrics = new DisplayMetrics();

        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;

        float density = outMetrics.density;

        // Converts pixels to dp and truncates: 1080 px at density 2.625 gives 411.43, so adWidth
        // is 411.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);

    }

    // ------------------------- Display AdMob Adaptive Banner Ad -----------------
    public static AdView ShowBanner(Context mContext, @NonNull final RelativeLayout adContainerView) {
        // The context must be an Activity, because getAdSize casts it.
        AdView mAdView = new AdView(mContext);
        mAdView.setAdSize(getAdSize(mContext));
        mAdView.setAdUnitId(mContext.getResources().getString(R.string.AdmobBanner));

        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
        // Clearing the container first makes a repeat call replace the old banner instead of
        // stacking a second one.
        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);
        return mAdView;
    }


    public static AdView ShowInlineBanner(Context mContext, @NonNull final FrameLayout adContainerView) {
        // Also casts mContext to Activity, so a non-Activity context throws ClassCastException.
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        // Uses the same pixel-to-dp width as getAdSize, with the banner's height capped at 320 dp.
        AdSize adSize = AdSize.getInlineAdaptiveBannerAdSize(adWidth, 320);
        AdView mAdView = new AdView(mContext);
        mAdView.setAdUnitId(mContext.getResources().getString(R.string.AdmobBanner));
        mAdView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        // As in ShowBanner, the new banner becomes the container's only child; the returned AdView
        // is the one now attached.
        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);
        return mAdView;
    }

}
