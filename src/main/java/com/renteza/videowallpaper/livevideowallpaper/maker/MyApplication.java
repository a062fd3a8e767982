/*
 * Keeps the app's ad settings in step with the "Ads" node of the Firebase Realtime Database.
 * onCreate attaches a listener for the whole life of the process, and each delivery overwrites the
 * static AdsUtils fields that the slider adapter and the premium grid read. MyAnalytics writes one
 * debug log line and sends nothing.
 */
package com.renteza.videowallpaper.livevideowallpaper.maker;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpapermodels.AdsModel;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperutils.AdsUtils;

/**
 * The application: at start it copies the ad switches and counters of the "Ads" node into
 * AdsUtils, and it records analytics events.
 */
public class MyApplication extends Application {

    /**
     * Joins the three parts with single spaces under the log tag MyAnalytics, so ("open", "tab",
     * "Videos") logs "open tab Videos".
     */
    public static void MyAnalytics(String event, String category, String label) {
        Log.d("MyAnalytics", event + " " + category + " " + label);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The listener is never removed, so each later change of the node is copied again; until
        // the first delivery AdsUtils keeps its own defaults.
        FirebaseDatabase.getInstance().getReference("Ads").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                AdsModel adsModel = snapshot.getValue(AdsModel.class);
                // Without a value the defaults in AdsUtils stay.
                if (adsModel != null) {
                    AdsUtils.showNative = adsModel.showNative;
                    AdsUtils.showBanner = adsModel.showBanner;
                    AdsUtils.showMREC = adsModel.showMREC;
                    AdsUtils.adCounter = adsModel.adCounter;
                    AdsUtils.showSliderBanner = adsModel.showSliderBanner;
                    AdsUtils.showRewarded = adsModel.showRewarded;
                    AdsUtils.showSaveBanner = adsModel.showSaveBanner;
                    AdsUtils.RVAdCounter = adsModel.RVAdCounter;
                }
            }

            // A cancelled read changes nothing, so the values copied last stay in place.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }
}
