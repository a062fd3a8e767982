/*
 * A ViewPager that adds no behaviour of its own; both constructors pass straight through, and the
 * one taking attributes allows inflation from a layout.
 */
package com.renteza.videowallpaper.livevideowallpaper.maker.smoothviewpager.Smoolider;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The ViewPager of the wallpaper slider.
 */
public class SmoothViewpager extends ViewPager {

    public SmoothViewpager(Context context) {
        super(context);
    }

    public SmoothViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
