/*
 * Drives the wallpaper slider end to end under Robolectric. Each test seeds database nodes whose
 * entries point at a local HTTP server, then opens the main screen and taps a grid item so the
 * slider starts from that exact intent. It then presses the slider's download, share and set
 * buttons and checks toasts, saved files, view counts and started intents. setUp and tearDown give
 * every test a fresh server and reset the static AdsUtils counters, which would otherwise carry
 * from one test to the next. Downloads finish off the main thread, so their results are polled
 * with waitUntil instead of asserted right after the tap.
 */
package com.renteza.videowallpaper.livevideowallpaper.maker;

import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.acceptMediaInsert;
import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.addReceiver;
import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.assertSetsLiveWallpaper;
import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.dropsMidway;
import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.forgetFileProviderRoots;
import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.idle;
import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.idleSeconds;
import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.items;
import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.page;
import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.saved;
import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.seed;
import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.serve;
import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.snapshot;
import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.url;
import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.renteza.videowallpaper.livevideowallpaper.maker.smoothviewpager.Smoolider.SmoothViewpager;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperactivities.MainActivity;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperactivities.SliderViewWallpaperActivity;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpapermodels.SavedWallpaperModel;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperutils.AdsUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class SliderTest {

    /**
     * Served for every path; the tests compare saved files with this array byte for byte.
     */
    private static final byte[] IMAGE = {1, 2, 3, 4};
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // The paths match the names seeded later. A seeded name with no path here, such as
        // missing, gets an HTTP 404, which the failed-download test relies on.
        server = serve(Map.of("/sunset", IMAGE, "/forest", IMAGE, "/clip", IMAGE));
        // RVAdCounter 2 puts an ad slot at index 2 of the grids and the slider. With three
        // wallpapers that makes four entries. adCount 0 restarts the tap count that decides when
        // an interstitial appears.
        AdsUtils.RVAdCounter = 2;
        AdsUtils.adCount = 0;
        forgetFileProviderRoots();
    }

    @After
    public void tearDown() {
        // Delay 0 stops the server at once, so the next test's serve call starts fresh.
        server.stop(0);
    }

    /** Starts the main screen and taps the item of a tab's grid, as a person opens the slider. */
    private static SliderViewWallpaperActivity openSlider(int tab, int item) {
        // setup() runs create, start and resume. The idle second lets the grids fill from the
        // seeded data before an item is tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleSeconds(1);
        // Clears intents started while the main screen loaded, so the next started activity is the
        // one the tap launches.
        shadowOf(main).clearNextStartedActivities();
        RecyclerView grid = page(main, tab).findViewById(R.id.recycler_view_online_wallpaper_main);
        items(grid).get(item).findViewById(R.id.image1).performClick();
        // The slider is built from the intent the click started, so it reads the extras the grid
        // put there.
        SliderViewWallpaperActivity slider = Robolectric.buildActivity(SliderViewWallpaperActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idleSeconds(1);
        return slider;
    }

    /**
     * Idling after the click runs the work the click posted, such as toasts, before the caller
     * asserts.
     */
    private static void tap(SliderViewWallpaperActivity slider, int id) {
        slider.findViewById(id).performClick();
        idle();
    }

    @Test
    public void downloadsSharesAndSetsAnImageFromTheSlider() throws Exception {
        // Entries are keyed key0, key1, key2 in the order given, so forest is key1 with 7 views.
        // missing has no served path.
        seed("Recent", AppTestSupport.wallpapers(url(server), "sunset", 5L, "forest", 7L, "missing", 9L));
        // Trending shows missing, forest, an ad slot, sunset.
        SliderViewWallpaperActivity slider = openSlider(1, 1);
        SmoothViewpager pager = slider.findViewById(R.id.smoolider);
        assertEquals(1, pager.getCurrentItem());
        // The slider has four pages, the same as the grid, ad slot included.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // The ad page hides the bottom buttons, and moving back to a wallpaper shows them again.
        assertEquals(View.INVISIBLE, slider.bottom_layout.getVisibility());
        pager.setCurrentItem(1);
        assertEquals(View.VISIBLE, slider.bottom_layout.getVisibility());

        tap(slider, R.id.share_wallpaper);
        // Sharing before the wallpaper has been saved is refused with a toast.
        assertEquals("First Download Wallpaper", ShadowToast.getTextOfLatestToast());
        tap(slider, R.id.download_wallpapers);
        waitUntil(() -> "Wallpaper downloaded successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(IMAGE, Files.readAllBytes(saved("forest", ".jpg").toPath()));
        // A finished download adds one view in the database: forest goes from 7 to 8.
        assertEquals(8L, snapshot("Recent/key1").getValue(SavedWallpaperModel.class).views);
        tap(slider, R.id.download_wallpapers);
        // A second download of a file already saved is refused with a toast.
        assertEquals("Wallpaper already downloaded.", ShadowToast.getTextOfLatestToast());

        addReceiver(slider, Intent.ACTION_SEND, "image/*");
        tap(slider, R.id.share_wallpaper);
        Uri shared = shadowOf(slider).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        // Once a receiver for image sends is registered, share sends a content URI from the app's
        // file provider.
        assertEquals(slider.getPackageName() + ".fileprovider", shared.getAuthority());
        acceptMediaInsert(slider);
        tap(slider, R.id.setWallpaper);
        Intent setAs = shadowOf(slider).getNextStartedActivity();
        // Set-as starts a chooser, and its wrapped intent carries ACTION_ATTACH_DATA.
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
    }

    @Test
    public void aDownloadKeepsItsItemWhenThePageChanges() throws Exception {
        // The latch holds the /slow response until the page has changed, so the download is still
        // in flight when the current item moves.
        CountDownLatch answer = new CountDownLatch(1);
        server.createContext("/slow", exchange -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            exchange.sendResponseHeaders(200, IMAGE.length);
            exchange.getResponseBody().write(IMAGE);
            exchange.close();
        });
        // Newest first, forest is at index 0 and slow at index 1, so openSlider(1, 1) opens slow.
        seed("Recent", AppTestSupport.wallpapers(url(server), "slow", 1L, "forest", 7L));
        SliderViewWallpaperActivity slider = openSlider(1, 1);
        tap(slider, R.id.download_wallpapers);
        ((SmoothViewpager) slider.findViewById(R.id.smoolider)).setCurrentItem(0);
        // The response is released only after the page change. A download tied to the page current
        // at completion would save forest instead.
        answer.countDown();
        waitUntil(() -> "Wallpaper downloaded successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(IMAGE, Files.readAllBytes(saved("slow", ".jpg").toPath()));
        assertEquals(null, saved("forest", ".jpg"));
        // Only the tapped item is counted: slow goes from 1 to 2 while forest stays at 7.
        assertEquals(2L, snapshot("Recent/key0").getValue(SavedWallpaperModel.class).views);
        assertEquals(7L, snapshot("Recent/key1").getValue(SavedWallpaperModel.class).views);
    }

    @Test
    public void aFailedDownloadSaysWhyAndSavesNothing() throws Exception {
        Map<String, Object> recent = AppTestSupport.wallpapers(url(server), "missing", 9L);
        // Stores the single entry built for the dropsMidway URL as key1, so the node holds missing
        // at key0 and cut at key1.
        recent.put("key1", AppTestSupport.wallpapers(dropsMidway("cut", ".jpg"), "cut", 1L).get("key0"));
        seed("Recent", recent);
        // Trending shows cut, missing.
        SliderViewWallpaperActivity slider = openSlider(1, 1);
        tap(slider, R.id.download_wallpapers);
        // The server has no /missing path, so the download fails with a 404, whose text is shown
        // in a toast.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Download error: Server returned HTTP 404"));
        assertEquals(null, saved("missing", ".jpg"));
        // A failed download leaves the count at 9.
        assertEquals(9L, snapshot("Recent/key0").getValue(SavedWallpaperModel.class).views);

        ((SmoothViewpager) slider.findViewById(R.id.smoolider)).setCurrentItem(0);
        tap(slider, R.id.download_wallpapers);
        // Waiting for a second toast tells this failure apart from the 404 toast already shown.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download error: "));
        // A transfer cut off partway leaves no partial file behind.
        assertEquals(null, saved("cut", ".jpg"));
    }

    @Test
    public void aPremiumVideoComesAfterTheRewardedAdAndBecomesTheLiveWallpaper() throws Exception {
        // showRewarded is static, so the finally block turns it off again for later tests.
        AdsUtils.showRewarded = true;
        try {
            seed("Premium", AppTestSupport.wallpapers(url(server), "clip", 3L));
            SliderViewWallpaperActivity slider = openSlider(0, 0);
            tap(slider, R.id.download_wallpapers);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling runs the work posted by the dialog's positive button before the download is
            // polled.
            idle();
            waitUntil(() -> "Wallpaper downloaded successfully".equals(ShadowToast.getTextOfLatestToast()));
            // Premium items are saved as .mp4 rather than .jpg.
            File video = saved("clip", ".mp4");
            assertEquals(4L, snapshot("Premium/key0").getValue(SavedWallpaperModel.class).views);

            tap(slider, R.id.setWallpaper);
            // A downloaded video is set through the live wallpaper flow, checked against the same
            // saved file.
            assertSetsLiveWallpaper(slider, video);
            tap(slider, R.id.share_wallpaper);
            // This share goes through a chooser, so the stream extra is read from the inner
            // intent.
            assertTrue(shadowOf(slider).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                    .hasExtra(Intent.EXTRA_STREAM));
        } finally {
            AdsUtils.showRewarded = false;
        }
    }
}
