/*
 * Checks the live wallpaper engine's media player. It plays file.mp4 from the files directory on a
 * loop, pauses and resumes with visibility, releases the player when the surface goes, and takes
 * its volume from the sound preference. engineOnSurface writes the preference and the file, and
 * registers the file with the shadow player, before it creates the engine and hands it a surface.
 */
package com.renteza.videowallpaper.livevideowallpaper.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;

import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperactivities.SettingsActivity;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperutils.VideoWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VideoWallpaperServiceTest {

    private static VideoWallpaperService.VideoEngine engineOnSurface(boolean sound) throws Exception {
        VideoWallpaperService service = Robolectric.setupService(VideoWallpaperService.class);
        // commit writes the preference synchronously, so it is in place before the engine starts.
        service.getSharedPreferences(SettingsActivity.VIDEO_WALL_PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(SettingsActivity.WALLPAPER_SOUND_PREF, sound).commit();
        File video = new File(service.getFilesDir(), "file.mp4");
        Files.write(video.toPath(), new byte[]{1});
        // ShadowMediaPlayer prepares only sources it has media info for. This registers a 1000 ms
        // clip with no preparation delay, so playback starts at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        VideoWallpaperService.VideoEngine engine = (VideoWallpaperService.VideoEngine) service.onCreateEngine();
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        return engine;
    }

    @Test
    public void playsFileMp4LoopingMutedWhileVisibleAndReleasesIt() throws Exception {
        VideoWallpaperService.VideoEngine engine = engineOnSurface(false);
        MediaPlayer player = engine.mediaPlayer;
        ShadowMediaPlayer shadow = shadowOf(player);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
        assertTrue(player.isLooping());
        // With sound off, the left volume is 0.
        assertEquals(0f, shadow.getLeftVolume(), 0f);
        engine.onVisibilityChanged(false);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadow.getState());
        engine.onVisibilityChanged(true);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
        // Destroying the surface releases the player, putting it in the END state, and clears the
        // engine's field.
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        assertEquals(ShadowMediaPlayer.State.END, shadow.getState());
        assertNull(engine.mediaPlayer);
    }

    @Test
    public void playsTheSoundWhenTheSettingIsOn() throws Exception {
        // With the sound setting on, the volume is 1.
        assertEquals(1f, shadowOf(engineOnSurface(true).mediaPlayer).getLeftVolume(), 0f);
    }
}
