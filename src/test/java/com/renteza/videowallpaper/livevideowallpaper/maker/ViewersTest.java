/*
 * Exercises the single-wallpaper viewers. ViewWallpaperActivity downloads an online image or video
 * from a local HTTP server. ViewSavedWallpaperActivity sets and shares a file already in the app's
 * files directory. Each test builds the activity from an intent with the extras a grid would pass,
 * presses its buttons, and checks toasts, saved files, view counts, a log line and started
 * intents. Downloads run off the main thread, so their outcome is polled with waitUntil.
 */
package com.renteza.videowallpaper.livevideowallpaper.maker;

import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.acceptMediaInsert;
import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.addReceiver;
import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.assertSetsLiveWallpaper;
import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.dropsMidway;
import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.forgetFileProviderRoots;
import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.seed;
import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.saved;
import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.serve;
import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.snapshot;
import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.url;
import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.waitUntil;
import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.wallpapers;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperactivities.ViewSavedWallpaperActivity;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperactivities.ViewWallpaperActivity;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpapermodels.SavedWallpaperModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ViewersTest {

    /**
     * Compared byte for byte with what gets saved.
     */
    private static final byte[] DATA = {5, 6, 7, 8};
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = serve(Map.of("/lake", DATA, "/wave", DATA));
        forgetFileProviderRoots();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private ViewWallpaperActivity view(String node, String name, String type) {
        // Seeds one entry, key0 with 4 views. The intent's id points at it, so a download moves
        // the count to 5.
        seed(node, wallpapers(url(server), name, 4L));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewWallpaperActivity.class)
                .putExtra("keyimage", url(server) + "/" + name).putExtra("name", name)
                .putExtra("type", type).putExtra("id", "key0").putExtra("views", 4L)
                .putExtra("category_name", "");
        return Robolectric.buildActivity(ViewWallpaperActivity.class, intent).setup().get();
    }

    /**
     * Set and share may start an intent directly or through a chooser. This unwraps the chooser so
     * callers can check the inner action and stream.
     */
    private static Intent sharedOrChosen(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    @Test
    public void viewWallpaperSavesAnImageOnceAndCountsTheDownload() throws Exception {
        ViewWallpaperActivity activity = view("Recent", "lake", "recent");
        activity.iv_save_wallpaper.performClick();
        waitUntil(() -> "Wallpaper downloaded successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(DATA, Files.readAllBytes(saved("lake", ".jpg").toPath()));
        assertEquals(5L, snapshot("Recent/key0").getValue(SavedWallpaperModel.class).views);
        // Saving an image writes an analytics line, read back from the MyAnalytics log tag.
        assertEquals("save_wallpaper Wallpaper image", ShadowLog.getLogsForTag("MyAnalytics").get(0).msg);
        activity.iv_save_wallpaper.performClick();
        // A second save of the same file is refused with a toast.
        assertEquals("Wallpaper already downloaded.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewWallpaperDownloadsAPremiumVideoAndSetsIt() throws Exception {
        ViewWallpaperActivity activity = view("Premium", "wave", "premium");
        // A premium item shows the video view and starts downloading when the activity starts, so
        // no button is pressed before polling.
        assertEquals(View.VISIBLE, activity.rl_video_view.getVisibility());
        waitUntil(() -> "Wallpaper downloaded successfully".equals(ShadowToast.getTextOfLatestToast()));
        File video = saved("wave", ".mp4");
        // The view count goes from 4 to 5.
        assertEquals(5L, snapshot("Premium/key0").getValue(SavedWallpaperModel.class).views);

        activity.findViewById(R.id.set_video_wall).performClick();
        assertSetsLiveWallpaper(activity, video);
        activity.iv_share_video_wallpaper.performClick();
        Uri shared = sharedOrChosen(activity).getParcelableExtra(Intent.EXTRA_STREAM);
        // Shared files go out through the app's file provider, so the URI authority is the package
        // name plus .fileprovider.
        assertEquals(activity.getPackageName() + ".fileprovider", shared.getAuthority());
    }

    @Test
    public void viewWallpaperKeepsNothingOfADroppedDownload() throws Exception {
        // The dropsMidway server cuts the transfer partway through. This intent leaves out views
        // and category_name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewWallpaperActivity.class)
                .putExtra("keyimage", dropsMidway("cut", ".mp4") + "/cut").putExtra("name", "cut")
                .putExtra("type", "premium").putExtra("id", "key0");
        Robolectric.buildActivity(ViewWallpaperActivity.class, intent).setup();
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Download error: "));
        // No partial .mp4 is kept after the error toast.
        assertNull(saved("cut", ".mp4"));
    }

    @Test
    public void aSavedImageThatIsGoneIsNotSet() {
        // The file is named but never written.
        File gone = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone123.jpg");
        ViewSavedWallpaperActivity activity = Robolectric.buildActivity(ViewSavedWallpaperActivity.class,
                new Intent().putExtra("keyimage", gone.getAbsolutePath())).setup().get();
        activity.iv_set_wallpaper.performClick();
        // With the file missing, set starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void savedWallpapersAreSetAndSharedAsImagesAndVideos() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File image = new File(dir, "pic123.jpg");
        File video = new File(dir, "vid123.mp4");
        Files.write(image.toPath(), DATA);
        Files.write(video.toPath(), DATA);

        ViewSavedWallpaperActivity imageView = Robolectric.buildActivity(ViewSavedWallpaperActivity.class,
                new Intent().putExtra("keyimage", image.getAbsolutePath())).setup().get();
        acceptMediaInsert(imageView);
        imageView.iv_set_wallpaper.performClick();
        // For a saved image, set starts ACTION_ATTACH_DATA, directly or inside a chooser.
        assertEquals(Intent.ACTION_ATTACH_DATA, sharedOrChosen(imageView).getAction());
        // A receiver for image sends is registered before share is tapped.
        addReceiver(imageView, Intent.ACTION_SEND, "image/*");
        imageView.iv_share_wallpaper.performClick();
        assertNotNull(sharedOrChosen(imageView).getParcelableExtra(Intent.EXTRA_STREAM));

        ViewSavedWallpaperActivity videoView = Robolectric.buildActivity(ViewSavedWallpaperActivity.class,
                new Intent().putExtra("keyimage", video.getAbsolutePath()).putExtra("isVideo", true)).setup().get();
        assertEquals(View.GONE, videoView.rl_image_view.getVisibility());
        videoView.iv_set_video_wallpaper.performClick();
        // A saved video is set through the live wallpaper flow, checked against the same file.
        assertSetsLiveWallpaper(videoView, video);
        videoView.iv_share_video_wallpaper.performClick();
        assertTrue(sharedOrChosen(videoView).hasExtra(Intent.EXTRA_STREAM));
    }
}
