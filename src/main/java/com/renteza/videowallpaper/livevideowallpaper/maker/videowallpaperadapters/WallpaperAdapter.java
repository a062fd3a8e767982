/*
 * Feeds a RecyclerView from a list of WallpaperModel entries, mixing thumbnail rows with inline ad
 * rows that are recognised by the "admob" marker in both link1 and name1. getItemViewType picks
 * the row kind, onCreateViewHolder inflates the matching holder, and onBindViewHolder loads the
 * thumbnail, formats the view count with prettyCount and wires up the tap. A tap goes through a
 * click counter shared in AdsUtils that sometimes shows an interstitial first. Each branch then
 * calls openWallpaper, which hands the whole list and the tapped position to
 * SliderViewWallpaperActivity; when an ad is shown, the call comes from the ad's dismiss or
 * show-failure callback.
 */
package com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperadapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.renteza.videowallpaper.livevideowallpaper.maker.R;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperactivities.SliderViewWallpaperActivity;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpapermodels.WallpaperModel;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperutils.AdsUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The list is held by reference and also sent as the "data" extra; a null list gives an item
     * count of zero.
     */
    private ArrayList<WallpaperModel> wallpaperModel;
    public String categoryName;
    /**
     * Fixed for each adapter instance; it picks the Glide branch, sets the badge visibility in
     * MyViewHolder and is forwarded to the slider activity as "isPremium".
     */
    public boolean isPremium = false;
    /**
     * Holds the interstitial last taken from AdsUtils.GetInterstitial on a counted tap; it is null
     * when none was ready.
     */
    public InterstitialAd mInterstitialAd;

    public WallpaperAdapter(Context context, ArrayList<WallpaperModel> wallpaperModel, boolean isPremium, String category_name) {
        this.context = context;
        this.wallpaperModel = wallpaperModel;
        this.isPremium = isPremium;
        this.categoryName = category_name;

    }

    @Override
    public int getItemCount() {
        if (wallpaperModel != null) {
            return wallpaperModel.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Ad rows (type 1) are fully set up in AdsViewHolder's constructor, so binding has nothing
        // to do for them.
        if (holder.getItemViewType() == 1) {
            return;
        }
        if (holder instanceof MyViewHolder) {
            final MyViewHolder holder1 = (MyViewHolder) holder;
            // The two branches differ only in the extra asBitmap() call before load; both apply the same
            // diskCacheStrategy option.
            if (this.isPremium) {
                Glide.with(context).asBitmap().load(wallpaperModel.get(position).link1).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder1.image1);
            } else {
                Glide.with(context).load(wallpaperModel.get(position).link1).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder1.image1);
            }
            holder1.tv_download_counter.setText(prettyCount(wallpaperModel.get(position).views));
            holder1.image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // adCount is a static counter shared by every adapter and incremented after
                    // each tap, so the first tap (count 0) never shows an ad. With adCounter 3,
                    // the first taps see counts 0, 1, 2 and 3, so the fourth tap is the first to
                    // try an interstitial, then the seventh, and so on.
                    if (AdsUtils.adCount != 0 && AdsUtils.adCount % AdsUtils.adCounter == 0) {
                        mInterstitialAd = AdsUtils.GetInterstitial();
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show((Activity) context);
                            // The wallpaper opens only from these callbacks, so the detail screen
                            // appears after the ad closes or fails to show.
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    openWallpaper(
                                            wallpaperModel.get(position).link1,
                                            wallpaperModel.get(position).name1,
                                            wallpaperModel.get(position).type,
                                            wallpaperModel.get(position).id,
                                            wallpaperModel.get(position).views,
                                            wallpaperModel,
                                            position);
                                    // Requests the next interstitial for a later counted tap; the
                                    // failure path below does not request one.
                                    AdsUtils.LoadInterstitial(context);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    super.onAdFailedToShowFullScreenContent(adError);
                                    openWallpaper(
                                            wallpaperModel.get(position).link1,
                                            wallpaperModel.get(position).name1,
                                            wallpaperModel.get(position).type,
                                            wallpaperModel.get(position).id,
                                            wallpaperModel.get(position).views,
                                            wallpaperModel,
                                            position
                                    );
                                }
                            });
                        } else {
                            // No ad was ready, so the wallpaper opens at once and a new ad is
                            // requested so that a later counted tap can show it.
                            openWallpaper(
                                    wallpaperModel.get(position).link1,
                                    wallpaperModel.get(position).name1,
                                    wallpaperModel.get(position).type,
                                    wallpaperModel.get(position).id,
                                    wallpaperModel.get(position).views,
                                    wallpaperModel,
                                    position
                            );
                            AdsUtils.LoadInterstitial(context);
                        }
                    } else {
                        openWallpaper(
                                wallpaperModel.get(position).link1,
                                wallpaperModel.get(position).name1,
                                wallpaperModel.get(position).type,
                                wallpaperModel.get(position).id,
                                wallpaperModel.get(position).views,
                                wallpaperModel,
                                position
                        );
                    }
                    AdsUtils.adCount++;
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 comes from getItemViewType's "admob" marker; any other value gets a wallpaper
        // thumbnail holder.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_layout, parent, false);
            return new AdsViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.wallpaper_model, null);
            return new MyViewHolder(view);
        }
    }

    /**
     * Packs the tapped item's fields, the adapter's premium flag and its category into extras. The
     * full list and pos let the slider start at the tapped item and page through the rest, and the
     * list is parcelled into the Intent as an ArrayList extra.
     */
    private void openWallpaper(String link1, String name1, String type, String id, long views,
                               ArrayList<WallpaperModel> wallpaperModel, int pos) {
        Intent intent = new Intent(context, SliderViewWallpaperActivity.class);
        intent.putExtra("keyimage", link1);
        intent.putExtra("name", name1);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("views", views);
        intent.putExtra("isPremium", isPremium);
        intent.putExtra("pos", pos);
        intent.putExtra("category_name", categoryName);
        intent.putParcelableArrayListExtra("data", wallpaperModel);
        context.startActivity(intent);
    }

    /**
     * Shortens a count to one decimal and a magnitude letter once it reaches 1000. For 1500, log10
     * is 3.17, so value is 3, base is 1, and the result is "1.5" plus 'K'. For 1,234,567, value is
     * 6 and base is 2, giving "1.2M". Below 1000 (e.g. 999, value 2) it prints the grouped
     * integer. For 0, log10 is negative infinity and the int cast is very negative, so it falls to
     * the plain "0" branch. Separators follow the default locale, and suffix[0] is never reached
     * because value ≥ 3 means base ≥ 1.
     */
    public String prettyCount(long number) {
        char[] suffix = {' ', 'K', 'M', 'B', 'T', 'P', 'E'};
        int value = (int) Math.floor(Math.log10(number));
        int base = value / 3;
        if (value >= 3 && base < suffix.length) {
            return new DecimalFormat("#0.0").format(number / Math.pow(10, base * 3)) + suffix[base];
        } else {
            return new DecimalFormat("#,##0").format(number);
        }
    }

    /**
     * Looks up the thumbnail, badge, counter and video icon. The badge and icon are made visible
     * only in premium adapters, once, when the holder is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView image1, video_icon;
        public LottieAnimationView premium;
        public TextView tv_download_counter;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            image1 = itemView.findViewById(R.id.image1);
            premium = itemView.findViewById(R.id.premium);
            tv_download_counter = itemView.findViewById(R.id.tv_download_counter);
            video_icon = itemView.findViewById(R.id.video_icon);
            if (isPremium) {
                premium.setVisibility(View.VISIBLE);
                video_icon.setVisibility(View.VISIBLE);
            }
        }
    }

    public class AdsViewHolder extends RecyclerView.ViewHolder {
        public AdsViewHolder(@NonNull View itemView) {
            super(itemView);
            // The inline banner goes into the holder's placeholder only when AdsUtils.showMREC is
            // set; otherwise the ad row stays as inflated.
            if (AdsUtils.showMREC) {
                FrameLayout FLadplaceholder = itemView.findViewById(R.id.fl_adplaceholder);
                AdsUtils.ShowInlineBanner(context, FLadplaceholder);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A row is an ad slot only when both link1 and name1 equal "admob", and every other row is
        // type 2. link1 is dereferenced here, so it must be non-null for each row.
        if (wallpaperModel.get(position).link1.equals("admob") && wallpaperModel.get(position).name1.equals("admob")) {
            return 1;
        } else {
            return 2;
        }
    }

}
