/*
 * Binds one switch to a boolean in the "VIDEO_WALL" shared preferences. The switch starts from the
 * stored value, each toggle writes the value back, and VideoWallpaperService reads it from there.
 */
package com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperactivities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.renteza.videowallpaper.livevideowallpaper.maker.R;

/**
 * The app's one setting: whether the live wallpaper plays its sound, off by default.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * Name of the preferences file; VideoWallpaperService and the main screen's review flag use
     * the same file.
     */
    public static final String VIDEO_WALL_PREFS = "VIDEO_WALL";
    public static final String WALLPAPER_SOUND_PREF = "WALLPAPER_SOUND_PREF";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final SharedPreferences sharedPref = getSharedPreferences(VIDEO_WALL_PREFS, MODE_PRIVATE);
        SwitchCompat wallpaperSound = findViewById(R.id.wallpaper_sound);
        // The default false here must agree with the default VideoWallpaperService uses when
        // nothing has been stored yet.
        wallpaperSound.setChecked(sharedPref.getBoolean(WALLPAPER_SOUND_PREF, false));
        wallpaperSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply writes in the background; the service reads the value only when a
                // wallpaper surface is created, so a wallpaper that is already running keeps its
                // volume until then.
                sharedPref.edit().putBoolean(WALLPAPER_SOUND_PREF, isChecked).apply();
            }
        });
    }
}
