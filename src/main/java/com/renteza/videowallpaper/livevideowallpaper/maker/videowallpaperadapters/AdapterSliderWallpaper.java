/*
 * Pager adapter for the wallpaper slider that builds each page on demand from a list of
 * WallpaperModel entries. getView sorts a position into an ad slot or a wallpaper; instantiateItem
 * inflates the matching layout, fills it and adds it to the pager, and destroyItem takes it out
 * again. The page view itself is the key object, which is why isViewFromObject compares by
 * identity. The ad switch comes from the static AdsUtils fields and is read each time a page is
 * built.
 */
package com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperadapters;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.renteza.videowallpaper.livevideowallpaper.maker.R;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpapermodels.WallpaperModel;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperutils.AdsUtils;

import java.util.ArrayList;

/**
 * Pages of the wallpaper slider: an ad slot (an entry whose link1 and name1 are both "admob")
 * holds the inline banner, every other page shows its wallpaper, as a looping video when premium.
 */
public class AdapterSliderWallpaper extends PagerAdapter {

    private ArrayList<WallpaperModel> wallpaperModels;
    private Context context;
    private boolean isPremium;
    private Activity activity;

    /**
     * The list is kept by reference, not copied, so changes to it show only after the pager is
     * told that its data changed.
     */
    public AdapterSliderWallpaper(ArrayList<WallpaperModel> wallpaperModels, Context context, boolean isPremium, Activity activity) {
        this.wallpaperModels = wallpaperModels;
        this.context = context;
        this.isPremium = isPremium;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return wallpaperModels.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view;
        if (getView(position) == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.ad_layout, container, false);
            // showMREC is read when the page is built; with it off, the slot stays an empty ad
            // layout.
            if (AdsUtils.showMREC) {
                AdsUtils.ShowInlineBanner(activity, view.findViewById(R.id.fl_adplaceholder));
            }
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.slider_wallpaper_model, container, false);
            ImageView image = view.findViewById(R.id.image);
            final VideoView videoView = view.findViewById(R.id.video_view);
            if (isPremium) {
                image.setVisibility(View.GONE);
                videoView.setVideoURI(Uri.parse(wallpaperModels.get(position).link1));
                // Playback begins only once the video is prepared, and looping is set on the
                // MediaPlayer here because VideoView has no looping switch of its own.
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.setLooping(true);
                        videoView.start();
                    }
                });
            } else {
                videoView.setVisibility(View.GONE);
                Glide.with(context).load(wallpaperModels.get(position).link1).placeholder(R.drawable.loading).into(image);
            }
        }
        // PagerAdapter leaves it to the adapter to add each page to the container; destroyItem
        // removes the same view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * 1 for an ad slot, 2 for a wallpaper.
     */
    public int getView(int position) {
        // Both fields must be exactly "admob": an entry whose link1 is "admob" but whose name1 is
        // anything else is shown as a wallpaper.
        if (wallpaperModels.get(position).link1.equals("admob") && wallpaperModels.get(position).name1.equals("admob")) {
            return 1;
        }
        return 2;
    }
}
