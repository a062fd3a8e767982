/*
 * Shows a grid of wallpaper thumbnails from a list of WallpaperModel entries and opens
 * RecentWallpaperActivity for the one tapped. onBindViewHolder loads link1 through Glide and shows
 * or hides the "new" badge from isNew. It also sets a click handler that checks the shared
 * AdsUtils click counter to decide whether an interstitial comes first. On each path through the
 * handler, openWallpaper is reached with the item's name1, either at once or after the ad is
 * dismissed or fails to show. AdsUtils.adCount then goes up by one for each tap.
 */
package com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperadapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.renteza.videowallpaper.livevideowallpaper.maker.R;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperactivities.RecentWallpaperActivity;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpapermodels.WallpaperModel;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperutils.AdsUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class PopularCategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public int counter=1;
    /**
     * Holds the interstitial last taken from AdsUtils.GetInterstitial, replaced on every tap where
     * an ad is due.
     */
    public InterstitialAd mInterstitialAd;
    /**
     * May be null, in which case getItemCount reports zero items.
     */
    private ArrayList<WallpaperModel> wallpaperModels;
    private Context context;

    public PopularCategoriesAdapter(Context context, ArrayList<WallpaperModel> wallpaperModels) {
        this.context = context;
        this.wallpaperModels = wallpaperModels;
    }

    /**
     * The tapped item's name1 goes into the "name" extra with a fixed "once" flag of true, and the
     * activity starts from this adapter's context.
     */
    private void openWallpaper(String link) {
        Intent intent = new Intent(context, RecentWallpaperActivity.class);
        intent.putExtra("name",link);
        intent.putExtra("once",true);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        if(wallpaperModels!=null){
            return wallpaperModels.size();

        }else {
            return 0;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == 1) {

        } else if (holder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            // DiskCacheStrategy.ALL makes Glide keep both the fetched image and its resized copies
            // on disk, so rebinding a recycled row can be served from disk.
            Glide.with(context).load(wallpaperModels.get(position).link1).diskCacheStrategy(DiskCacheStrategy.ALL).into(myViewHolder.image1);

            if (wallpaperModels.get(position).isNew) {
                myViewHolder.new_cate.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.new_cate.setVisibility(View.GONE);
            }
            myViewHolder.image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An ad is due only when the shared counter is non-zero and a multiple of
                    // AdsUtils.adCounter. For example, with adCounter 3, taps made while adCount
                    // is 3, 6 or 9 try an ad, and all other taps open the wallpaper straight away.
                    if (AdsUtils.adCount != 0 && AdsUtils.adCount % AdsUtils.adCounter == 0) {

                        // When GetInterstitial gives null, the else branch opens the wallpaper at
                        // once and asks AdsUtils to load a new interstitial.
                        mInterstitialAd = AdsUtils.GetInterstitial();
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show((Activity) context);
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {

                                    super.onAdDismissedFullScreenContent();
                                    openWallpaper(wallpaperModels.get(position).name1);
                                    AdsUtils.LoadInterstitial(context);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {

                                    super.onAdFailedToShowFullScreenContent(adError);
                                    openWallpaper(wallpaperModels.get(position).name1);
                                }
                            });
                        } else {
                            openWallpaper(wallpaperModels.get(position).name1);
                            AdsUtils.LoadInterstitial(context);
                        }
                    } else {
                        openWallpaper(wallpaperModels.get(position).name1);
                    }
                    // Incremented after the branch, so the check above saw the count from before
                    // this tap.
                    AdsUtils.adCount++;
                }
            });

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // Every view type gets the same characters_model layout and a MyViewHolder.
            View view = LayoutInflater.from(context).inflate(R.layout.characters_model, null);
            return new MyViewHolder(view);

    }

    @Override
    public int getItemViewType(int position) {
        // Items whose link1 and name1 are both "admob" get type 1, which onBindViewHolder leaves
        // without an image or click handler; every other item gets type 2.
        if (wallpaperModels.get(position).link1.equals("admob") && wallpaperModels.get(position).name1.equals("admob")) {
            return 1;
        }
        return 2;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView image1;
        public LottieAnimationView new_cate;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            image1 = itemView.findViewById(R.id.image);
            new_cate = itemView.findViewById(R.id.new_cate);
        }
    }
}
