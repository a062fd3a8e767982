/*
 * Live wallpaper service whose engine plays a video on the wallpaper surface. setToWallPaper opens
 * the system preview for this service. Each engine then creates a MediaPlayer when its surface
 * appears, pauses and resumes it as visibility changes, and releases it when the surface goes. The
 * video file and the sound setting are read again for each new surface.
 */
package com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperutils;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperactivities.SettingsActivity;

import java.io.IOException;

/**
 * The live wallpaper: plays file.mp4 from the app's files folder, looping, while it is visible.
 */
public class VideoWallpaperService extends WallpaperService {

    /**
     * Opens the system's live-wallpaper preview for this service.
     */
    public static void setToWallPaper(Context context) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(context, VideoWallpaperService.class));
        context.startActivity(intent);
    }

    @Override
    public Engine onCreateEngine() {
        // Each engine, such as a preview running beside the wallpaper in use, gets its own player.
        return new VideoEngine();
    }

    public class VideoEngine extends Engine {

        public MediaPlayer mediaPlayer;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setSurface(holder.getSurface());
            // The sound plays only when the setting is on.
            float volume = getSharedPreferences(SettingsActivity.VIDEO_WALL_PREFS, MODE_PRIVATE)
                    .getBoolean(SettingsActivity.WALLPAPER_SOUND_PREF, false) ? 1f : 0f;
            try {
                // Plays the file that the app copies to getFilesDir()/file.mp4; if that file is
                // replaced later, only the next surface picks it up.
                mediaPlayer.setDataSource(getFilesDir() + "/file.mp4");
                mediaPlayer.setLooping(true);
                mediaPlayer.setVolume(volume, volume);
                // prepare blocks until the file is ready; a missing or unreadable file ends in an
                // IOException that is only logged.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // No player exists before the surface is created or after it is destroyed.
            if (mediaPlayer == null) {
                return;
            }
            if (visible) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                // Cleared so that visibility changes arriving after the surface is gone do
                // nothing.
                mediaPlayer = null;
            }
        }
    }
}
