/*
 * Robolectric tests of the main screen and the small screens it leads to: tabs and pager, drawer
 * actions, the privacy page, Back, the exit screen and the sound setting. Each test builds its
 * activities through Robolectric and checks the intents they start through the shadow's queue of
 * started activities, read in the order the activity filled it. The application's shared
 * preferences persist across activities within one test, which the review and settings tests rely
 * on.
 */
package com.renteza.videowallpaper.livevideowallpaper.maker;

import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.CompoundButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;

import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperactivities.ExitActivity;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperactivities.MainActivity;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperactivities.PrivacyPolicyActivity;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperactivities.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup runs create, start, post-create and resume; idle then drains the work they posted to
     * the main Looper.
     */
    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Reads the review flag from the same "VIDEO_WALL" file as the sound setting; an unset flag
     * counts as still pending.
     */
    private static boolean reviewPending() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("VIDEO_WALL", Context.MODE_PRIVATE)
                .getBoolean("RATE_DIALOG_PREF", true);
    }

    @Test
    public void startsWithFiveTabsAndAsksForReviewOnTheThirdLaunch() {
        MainActivity activity = start();
        assertEquals("Video Wallpaper Maker", activity.toolbar.getTitle().toString());
        String[] titles = {"Videos", "Trending", "Popular", "Categories", "Favourite"};
        assertEquals(5, activity.tabLayout.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], activity.tabLayout.getTabAt(i).getText().toString());
        }
        assertEquals(5, activity.viewPager.getAdapter().getCount());
        // The first launch asks for permission to write to storage and opens the
        // battery-optimisation request.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                shadowOf(activity).getNextStartedActivity().getAction());

        // On the second launch the review is still pending, and the third launch clears the flag,
        // so the count carries across launches through the preferences.
        start();
        assertTrue(reviewPending());
        start();
        assertFalse(reviewPending());
    }

    @Test
    public void tabsFollowThePager() {
        MainActivity activity = start();
        // Selecting a tab moves the pager, and moving the pager selects the tab, so the two are
        // linked both ways.
        activity.tabLayout.getTabAt(3).select();
        assertEquals(3, activity.viewPager.getCurrentItem());
        activity.viewPager.setCurrentItem(2);
        assertEquals(2, activity.tabLayout.getSelectedTabPosition());
    }

    /**
     * Calls the drawer handler directly, bypassing the drawer view, and returns what it started,
     * or null when nothing was started.
     */
    private static Intent select(MainActivity activity, int id) {
        MenuItem item = activity.navigationView.getMenu().findItem(id);
        activity.onNavigationItemSelected(item);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerItemsShareRateAndOpenScreens() {
        MainActivity activity = start();
        // Drops the intents from the first launch so that select sees only its own.
        shadowOf(activity).clearNextStartedActivities();
        String link = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();

        Intent share = select(activity, R.id.nav_share_app);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the send intent, whose text is the store link built from the package
        // name.
        assertEquals(link, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        // Nothing opens the store link yet, so Rate us starts nothing.
        assertNull(select(activity, R.id.nav_rate_us));
        // Registers an activity that takes VIEW intents for https links, so the rate link now
        // resolves and is started.
        ComponentName store = new ComponentName("store.app", "store.app.Open");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, filter);
        assertEquals(link, select(activity, R.id.nav_rate_us).getDataString());

        assertEquals(SettingsActivity.class.getName(), select(activity, R.id.nav_setting).getComponent().getClassName());
        assertEquals(PrivacyPolicyActivity.class.getName(), select(activity, R.id.nav_privacy_policy).getComponent().getClassName());
    }

    @Test
    public void privacyPolicyLoadsItsPageAndTitlesTheProgress() {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.privacy_policy);
        assertEquals(PrivacyPolicyActivity.privacyPolicy, shadowOf(webView).getLastLoadedUrl());
        // Below 100 the toolbar shows the loading title; at 100 it shows the page title.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals("Loading...", activity.<Toolbar>findViewById(R.id.toolbar).getTitle().toString());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals("Privacy Policy", activity.<Toolbar>findViewById(R.id.toolbar).getTitle().toString());
    }

    @Test
    public void backClosesTheDrawerThenGoesToTheFirstTabThenAsksToExit() {
        MainActivity activity = start();
        shadowOf(activity).clearNextStartedActivities();
        activity.viewPager.setCurrentItem(2);
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        // With the drawer open, Back only starts closing it.
        activity.onBackPressed();
        assertEquals(2, activity.viewPager.getCurrentItem());
        activity.drawerLayout.closeDrawer(GravityCompat.START, false);
        // With the drawer closed and a tab other than the first on screen, Back returns to tab 0
        // and starts nothing.
        activity.onBackPressed();
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // On the first tab, Back opens the exit screen and the main screen finishes itself.
        activity.onBackPressed();
        Intent exit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Each answer gets its own exit screen built from the captured intent, so the two clicks
        // do not affect each other.
        ExitActivity no = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        no.findViewById(R.id.btn_no).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(no).getNextStartedActivity().getComponent().getClassName());
        assertTrue(no.isFinishing());
        ExitActivity yes = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        yes.findViewById(R.id.btn_yes).performClick();
        // Yes starts nothing and only finishes the activities of the task.
        assertNull(shadowOf(yes).getNextStartedActivity());
        assertTrue(yes.isFinishing());
    }

    @Test
    public void settingsKeepsTheWallpaperSoundAcrossARestart() {
        ActivityController<SettingsActivity> first = Robolectric.buildActivity(SettingsActivity.class).setup();
        CompoundButton sound = first.get().findViewById(R.id.wallpaper_sound);
        assertFalse(sound.isChecked());
        // performClick toggles the switch, and its listener stores the new value.
        sound.performClick();
        // Destroying the first screen and building a second shows that the value comes from
        // storage, not from the old view.
        first.pause().stop().destroy();
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((CompoundButton) again.findViewById(R.id.wallpaper_sound)).isChecked());
    }
}
