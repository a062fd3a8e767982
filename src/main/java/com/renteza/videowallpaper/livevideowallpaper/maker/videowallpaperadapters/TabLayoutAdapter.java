/*
 * Maps each tab position of the main screen's pager to a new fragment. The page count is whatever
 * the caller passes in, which the main screen sets to five.
 */
package com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperadapters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperactivities.PopularCategoriesActivity;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperfragments.FavouritesFragment;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperfragments.PremiumWallpaperFragment;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperfragments.TrendingWallpaperFragment;

/**
 * The pages of the main screen's tabs, in tab order: Videos, Trending, Popular, Categories,
 * Favourite.
 */
public class TabLayoutAdapter extends FragmentPagerAdapter {

    private int totalTabs;

    public TabLayoutAdapter(Context context, FragmentManager fm, int totalTabs) {
        // With this behaviour only the page on screen is resumed; the neighbouring pages the pager
        // keeps are held at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.totalTabs = totalTabs;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position 0 and any position outside 1 to 4 get the Videos page; Trending and Popular
        // share TrendingWallpaperFragment with different flags.
        switch (position) {
            case 1:
                return TrendingWallpaperFragment.newInstance(false, false, true);
            case 2:
                return TrendingWallpaperFragment.newInstance(true, true, false);
            case 3:
                return PopularCategoriesActivity.newInstance();
            case 4:
                return FavouritesFragment.newInstance();
            default:
                return new PremiumWallpaperFragment();
        }
    }

    @Override
    public int getCount() {
        return totalTabs;
    }
}
