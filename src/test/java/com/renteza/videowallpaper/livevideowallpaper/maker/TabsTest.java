/*
 * Checks the main screen's tabs under Robolectric. Tab 0 lists Premium; tabs 1 and 2 list Recent,
 * newest first and most viewed first, with ad slots; tab 3 lists categories; tab 4 lists files
 * saved on the device. setUp seeds Recent and starts MainActivity. Each test then seeds more
 * nodes, taps items and reads back item views, started intents, dialogs and toasts. Further tests
 * check that destroyed screens stop reacting to database and network changes, that interstitials
 * hold taps back by the AdsUtils counters, and that the Ads node sets those counters and the
 * banners.
 */
package com.renteza.videowallpaper.livevideowallpaper.maker;

import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.findText;
import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.idle;
import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.idleSeconds;
import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.items;
import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.page;
import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.seed;
import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.wallpapers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperactivities.MainActivity;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperactivities.RecentWallpaperActivity;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperactivities.SliderViewWallpaperActivity;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperutils.AdsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // With RVAdCounter 2, the ad slot sits at index 2 of every four-item grid in these tests.
        AdsUtils.RVAdCounter = 2;
        // The view counts exercise the counter text. 5 and 999 stay as they are, 1500 becomes 1.5K
        // and 2345678 becomes 2.3M.
        seed("Recent", wallpapers("http://127.0.0.1:8000", "aaa", 5L, "bbb", 1500L, "ccc", 2345678L, "ddd", 999L));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idleSeconds(1);
        // Drops intents started during startup, so each test's getNextStartedActivity sees only
        // what its own taps start.
        shadowOf(activity).clearNextStartedActivities();
    }

    /**
     * Reads from whichever MainActivity the activity field holds, so tests that build another main
     * screen reassign that field first.
     */
    private RecyclerView grid(int tab, int id) {
        return page(activity, tab).findViewById(id);
    }

    /**
     * Ad slots have no counter view, so they are recorded as ad. That lets a whole grid be
     * compared with one list.
     */
    private static List<String> counters(RecyclerView grid) {
        List<String> counters = new ArrayList<>();
        for (View item : items(grid)) {
            TextView counter = item.findViewById(R.id.tv_download_counter);
            counters.add(counter == null ? "ad" : counter.getText().toString());
        }
        return counters;
    }

    @Test
    public void videosListsPremiumNewestFirstWithBadgeAndOpensTheVideoSlider() {
        // Seeding after the screen has started shows that the grid follows live database changes.
        seed("Premium", wallpapers("http://127.0.0.1:8000", "vid1", 1L, "vid2", 2L, "vid3", 3L));
        List<View> items = items(grid(0, R.id.recycler_view_online_wallpaper_main));
        // Three videos plus one ad slot make four items.
        assertEquals(4, items.size());
        // vid3, the newest, comes first with its count of 3. Index 2 is the ad slot.
        assertEquals("3", ((TextView) items.get(0).findViewById(R.id.tv_download_counter)).getText().toString());
        assertNull(items.get(2).findViewById(R.id.tv_download_counter));
        assertEquals(View.VISIBLE, items.get(0).findViewById(R.id.premium).getVisibility());
        assertEquals(View.VISIBLE, items.get(0).findViewById(R.id.video_icon).getVisibility());

        // Restarting adCount keeps earlier taps out of the interstitial count for this tap.
        AdsUtils.adCount = 0;
        items.get(0).findViewById(R.id.image1).performClick();
        Intent slider = shadowOf(activity).getNextStartedActivity();
        assertEquals(SliderViewWallpaperActivity.class.getName(), slider.getComponent().getClassName());
        assertTrue(slider.getBooleanExtra("isPremium", false));
        assertEquals("premium", slider.getStringExtra("type"));
        // The id is the database key of the tapped entry: key2 for vid3.
        assertEquals("key2", slider.getStringExtra("id"));
    }

    @Test
    public void trendingListsRecentNewestFirstWithAdSlots() {
        // The keys run aaa to ddd, so newest first is ddd and ccc, then the ad slot, then bbb and
        // aaa.
        assertEquals(List.of("999", "2.3M", "ad", "1.5K", "5"),
                counters(grid(1, R.id.recycler_view_online_wallpaper_main)));
    }

    @Test
    public void popularListsMostViewedFirst() {
        // Sorted by views descending: 2345678 and 1500, then the ad slot, then 999 and 5.
        assertEquals(List.of("2.3M", "1.5K", "ad", "999", "5"),
                counters(grid(2, R.id.recycler_view_online_wallpaper_main)));
    }

    @Test
    public void categoriesSortByNameAndOpenTheirGrid() {
        Map<String, Object> categories = new LinkedHashMap<>();
        // Names are inserted out of order and in mixed case.
        categories.put("c0", Map.of("link", "http://127.0.0.1:8000/n.jpg", "name", "Nature", "isNew", true));
        categories.put("c1", Map.of("link", "http://127.0.0.1:8000/c.jpg", "name", "cars", "isNew", false));
        categories.put("c2", Map.of("link", "http://127.0.0.1:8000/a.jpg", "name", "Abstract", "isNew", false));
        seed("Categories", categories);
        List<View> items = items(grid(3, R.id.recycler_view));
        // The order Abstract, cars, Nature shows the sort ignores case, since plain string order
        // would put cars last. Only Nature is new, so index 2 shows the badge.
        assertEquals(View.GONE, items.get(0).findViewById(R.id.new_cate).getVisibility());
        assertEquals(View.VISIBLE, items.get(2).findViewById(R.id.new_cate).getVisibility());

        AdsUtils.adCount = 0;
        items.get(0).findViewById(R.id.image).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("Abstract", intent.getStringExtra("name"));
        // The category screen reads the node named by its name extra, so Abstract is seeded before
        // that screen starts.
        seed("Abstract", wallpapers("http://127.0.0.1:8000", "abs1", 10L, "abs2", 20L));
        RecentWallpaperActivity category = Robolectric.buildActivity(RecentWallpaperActivity.class, intent).setup().get();
        idleSeconds(1);
        assertEquals("Abstract", category.toolbar.getTitle().toString());
        // Two entries, newest first; no ad slot appears with only two items.
        assertEquals(List.of("20", "10"), counters(category.findViewById(R.id.recycler_view_online_wallpaper_main)));
    }

    @Test
    public void aClosedMainScreenTakesNoMoreDatabaseChanges() {
        List<RecyclerView> grids = List.of(grid(0, R.id.recycler_view_online_wallpaper_main),
                grid(1, R.id.recycler_view_online_wallpaper_main), grid(2, R.id.recycler_view_online_wallpaper_main),
                grid(3, R.id.recycler_view));
        // The adapters are captured before destroy so they can be compared by identity afterwards.
        List<Object> adapters = new ArrayList<>();
        grids.forEach(grid -> adapters.add(grid.getAdapter()));
        controller.pause().stop().destroy();
        // Writing to every node after destroy would show up as a replaced adapter if any listener
        // were still attached.
        for (String node : List.of("Premium", "Recent", "Categories")) {
            seed(node, wallpapers("http://127.0.0.1:8000", "eee", 1L));
        }
        for (int tab = 0; tab < grids.size(); tab++) {
            assertSame("tab " + tab, adapters.get(tab), grids.get(tab).getAdapter());
        }
    }

    @Test
    public void closedScreensStopWaitingForTheNetwork() {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The current network is kept for restoring later. With none active, both new screens
        // start waiting for one.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<RecentWallpaperActivity> category = Robolectric.buildActivity(RecentWallpaperActivity.class,
                new Intent().putExtra("name", "Recent").putExtra("once", true)).setup();
        idleSeconds(1);
        // grid() reads from the activity field, so it is pointed at the new main screen.
        activity = main.get();
        List<RecyclerView> grids = List.of(grid(1, R.id.recycler_view_online_wallpaper_main), grid(2, R.id.recycler_view_online_wallpaper_main),
                grid(3, R.id.recycler_view), category.get().findViewById(R.id.recycler_view_online_wallpaper_main));
        main.pause().stop().destroy();
        category.pause().stop().destroy();
        // Restoring the network after destroy is what a still-waiting screen would react to. After
        // two idle seconds, every grid must still have no adapter.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        idleSeconds(2);
        for (RecyclerView grid : grids) {
            assertNull(grid.getAdapter());
        }
    }

    @Test
    public void interstitialComesEveryAdCounterthTap() {
        // With adCounter 2 and adCount 0, taps 0 and 1 open the slider directly, and tap 2 shows
        // an interstitial instead.
        AdsUtils.adCounter = 2;
        AdsUtils.adCount = 0;
        List<View> items = items(grid(1, R.id.recycler_view_online_wallpaper_main));
        for (int tap = 0; tap < 3; tap++) {
            items.get(0).findViewById(R.id.image1).performClick();
            // An interstitial holds the slider back until it is dismissed.
            assertEquals("tap " + tap, tap == 2, shadowOf(activity).getNextStartedActivity() == null);
            // After idling, the slider held back by tap 2 has started, which the check after the
            // loop picks up.
            idle();
        }
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void favouritesListSavedFilesNewestFirstAndDeleteTheSelection() throws IOException {
        File dir = activity.getFilesDir();
        // Modification times set the list order: video (2,000,000) is newer than image
        // (1,000,000), so it comes first.
        File image = save(new File(dir, "old1234.jpg"), 1_000_000L);
        File video = save(new File(dir, "new5678.mp4"), 2_000_000L);
        // file.mp4 is kept out of the list and must survive the delete below.
        File wallpaper = save(new File(dir, "file.mp4"), 3_000_000L);
        activity.viewPager.setCurrentItem(4);
        idle();
        RecyclerView favourites = grid(4, R.id.recycler_view_saved_wallpaper_main);
        List<View> items = items(favourites);
        // Two items, not three, because file.mp4 is not listed.
        assertEquals(2, items.size());
        assertEquals(View.VISIBLE, items.get(0).findViewById(R.id.video_icon).getVisibility());
        assertEquals(View.GONE, items.get(1).findViewById(R.id.video_icon).getVisibility());

        AdsUtils.adCount = 0;
        items.get(0).findViewById(R.id.image).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        // The viewer gets the file's absolute path and an isVideo flag.
        assertEquals(video.getAbsolutePath(), viewer.getStringExtra("keyimage"));
        assertTrue(viewer.getBooleanExtra("isVideo", false));

        // A long click starts selection mode, whose title counts the selected items.
        items.get(1).findViewById(R.id.image).performLongClick();
        View decor = activity.getWindow().getDecorView();
        assertNotNull(findText(decor, "1 selected"));
        findText(decor, "Select all").performClick();
        assertNotNull(findText(decor, "2 selected"));
        findText(decor, "Delete").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog deletes both selected files. With none left, the empty-state view
        // shows.
        idle();
        assertFalse(image.exists() || video.exists());
        assertTrue(wallpaper.exists());
        assertEquals("Delete Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, favourites.getRootView().findViewById(R.id.no_wallpaper).getVisibility());
    }

    /**
     * Writes three bytes and sets the modification time that the favourites list sorts on.
     */
    private static File save(File file, long lastModified) throws IOException {
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        file.setLastModified(lastModified);
        return file;
    }

    @Test
    public void adsNodeReachesAdsUtilsAndShowsTheBanners() {
        try {
            // Seeding the Ads node updates the static AdsUtils fields straight away, before any
            // new screen is built.
            seed("Ads", Map.of("showBanner", true, "showMREC", true, "adCounter", 4L, "RVAdCounter", 2L));
            assertEquals(4, AdsUtils.adCounter);
            assertTrue(AdsUtils.showBanner && AdsUtils.showMREC);
            // A new main screen built after the seeding must show a banner in its ad container and
            // an ad view in the grid's ad slot.
            MainActivity withAds = Robolectric.buildActivity(MainActivity.class).setup().get();
            idleSeconds(1);
            assertTrue(((ViewGroup) withAds.findViewById(R.id.ad_container)).getChildAt(0) instanceof AdView);
            activity = withAds;
            View adSlot = items(grid(1, R.id.recycler_view_online_wallpaper_main)).get(2);
            assertTrue(((ViewGroup) adSlot.findViewById(R.id.fl_adplaceholder)).getChildAt(0) instanceof AdView);
        } finally {
            // Clearing the node and the flags keeps ads out of later tests.
            seed("Ads", null);
            AdsUtils.showBanner = false;
            AdsUtils.showMREC = false;
        }
    }
}
