/*
 * Runs the app's main screen: a navigation drawer, a toolbar and five tabs whose pages come from
 * TabLayoutAdapter, plus banner, interstitial and rewarded ads handled by AdsUtils. onCreate
 * builds the views and starts several side flows. These are a Play update check whose manager
 * onResume reuses, a storage permission request, a launch counter in shared preferences that
 * triggers one in-app review request, and a battery optimisation exemption prompt whose result
 * comes back to onActivityResult. The banner, when one is created, follows the activity's pause,
 * resume and destroy calls.
 */
package com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperactivities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.renteza.videowallpaper.livevideowallpaper.maker.R;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperadapters.TabLayoutAdapter;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperutils.AdsUtils;

import java.util.Objects;

import toast.StyledToast;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public Toolbar toolbar;

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public AdView adView;

    private static final String VIDEO_WALL_PREFS = "VIDEO_WALL";
    private static final String APP_OPENED_PREF = "APP_OPENED_PREF";
    private static final String RATE_DIALOG_PREF = "RATE_DIALOG_PREF";
    /**
     * Null until onCreate opens the VIDEO_WALL file, so it must not be read before then.
     */
    public SharedPreferences sharedPref = null;

    /**
     * Created by CheckNewVersionAvailable during onCreate; onResume tests it for null before
     * asking Play again.
     */
    public AppUpdateManager appUpdateManager;

    /**
     * Passed to both update flows; onActivityResult below only acts on request code 101, so
     * results for this code only reach super.
     */
    private static final int MY_REQUEST_CODE = 123;

    /**
     * The query is asynchronous and only a success listener is added, so a failed query ends
     * quietly without any update prompt.
     */
    private void CheckNewVersionAvailable() {
        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(this::checkNewVersionResult);
    }

    /**
     * Opens the store page for this package; if no installed app can handle the link,
     * resolveActivity returns null and nothing is started, which avoids an
     * ActivityNotFoundException.
     */
    private void RateApp() {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
        if (rateIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(rateIntent);
        }
    }

    /**
     * Sends the store link as plain text through a chooser; any exception while building or
     * starting the intent becomes an error toast.
     */
    private void ShareApp() {
        try {
            String shareLink;
            shareLink = "https://play.google.com/store/apps/details?id=" +
                    getPackageName();
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "App");
            i.putExtra(Intent.EXTRA_TEXT, shareLink);
            startActivity(Intent.createChooser(i, "Share App"));
        } catch (Exception e) {
            StyledToast.error(this, "can not share App").show();

        }
    }

    /**
     * Starts the update flow only when the status field matches this value and the options check
     * allows the flexible type. A failed send is only logged.
     */
    private void checkNewVersionResult(AppUpdateInfo appUpdateInfo) {
        // Any other availability value ends the check here, so the screen is left alone.
        if (appUpdateInfo.updateAvailability() == 2) {
            // The same type code 1 is given to this options check and to the flow below, so the
            // flow starts only with a type that Play reports as allowed.
            boolean flexibleAllowed = appUpdateInfo.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(1));
            if (flexibleAllowed) {
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, this, MY_REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on every resume, including the first one right after onCreate; unlike the first check
     * it restarts the flow for status 3 without asking whether the type is allowed, using the same
     * type code and request code.
     */
    private void onResumeUpdateResult(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == 3) {
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, this, MY_REQUEST_CODE);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for write storage on each creation while it is not granted; request code 1 differs from
     * the 101 and 123 used elsewhere in this class.
     */
    private void requestPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 101 is the code used when onCreate opens the battery optimisation prompt.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                String packageName = this.getPackageName();
                PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pm.isIgnoringBatteryOptimizations(packageName);
                }
            }
        }
    }

    /**
     * Back works in three steps: it closes an open drawer, then returns a non-first tab to tab 0,
     * then starts ExitActivity; finish() removes this activity from the back stack.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                if (viewPager.getCurrentItem() != 0)
                    viewPager.setCurrentItem(0);
                else {
                    startActivity(new Intent(MainActivity.this, ExitActivity.class));
                    finish();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup would return null.
        setContentView(R.layout.activity_navigation_drawer);

        // Creating the manager here means onResume, which always follows onCreate, finds it
        // non-null.
        CheckNewVersionAvailable();

        // The interstitial is loaded from the SDK's completion callback, so it is only requested
        // after MobileAds reports initialisation.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                AdsUtils.LoadInterstitial(MainActivity.this);
            }
        });

        requestPermission();

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigation_view);

        toolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);

        // Fails fast with a NullPointerException if no action bar exists after
        // setSupportActionBar.
        Objects.requireNonNull(getSupportActionBar()).setHomeButtonEnabled(true);
        toolbar.setTitle(getString(R.string.app_name));
        toolbar.setSubtitle("");

        navigationView.setNavigationItemSelectedListener(this);

        ActionBarDrawerToggle toggle =
                new ActionBarDrawerToggle(MainActivity.this,
                        drawerLayout,
                        toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // register the toggle as a drawer listener
        drawerLayout.addDrawerListener(toggle);

        // tint the drawer arrow white
        int arrowColor = this.getResources().getColor(R.color.white);
        toggle.getDrawerArrowDrawable().setColor(arrowColor);

        // sync the indicator with the current drawer state
        toggle.syncState();

        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewPager);

        // The order of these five calls fixes tab positions 0 to 4; position 0 is the one
        // onBackPressed treats as home, and the adapter receives the count of 5.
        tabLayout.addTab(tabLayout.newTab().setText("Videos").setIcon(R.drawable.ic_baseline_videocam_24));
        tabLayout.addTab(tabLayout.newTab().setText("Trending").setIcon(R.drawable.ic_baseline_trending_up_24));
        tabLayout.addTab(tabLayout.newTab().setText("Popular").setIcon(R.drawable.ic_baseline_local_fire_department_24));
        tabLayout.addTab(tabLayout.newTab().setText("Categories").setIcon(R.drawable.ic_baseline_category_24));
        tabLayout.addTab(tabLayout.newTab().setText("Favourite").setIcon(R.drawable.ic_baseline_favorite_24));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        TabLayoutAdapter adapter = new TabLayoutAdapter(this,
                getSupportFragmentManager(), tabLayout.getTabCount());

        // Only the first tab's icon is tinted white at start; the listener below sets white on
        // selection and black on unselection, so the other icons keep their drawable colour until
        // they are first unselected.
        int tabIconColorPrimary = ContextCompat.getColor(this, R.color.white);
        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(0)).getIcon())
                .setColorFilter(tabIconColorPrimary, PorterDuff.Mode.SRC_IN);

        viewPager.setAdapter(adapter);
        // A limit of 5 keeps up to five pages alive on each side of the current one, so with five
        // tabs no page is dropped by swiping.
        viewPager.setOffscreenPageLimit(5);

        // Together with the tab listener below, this links both widgets: a swipe selects the
        // matching tab, and a tab tap moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(@NonNull TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                int tabIconColor = ContextCompat.getColor(MainActivity.this, R.color.white);
                Objects.requireNonNull(tab.getIcon()).setColorFilter(tabIconColor, PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabUnselected(@NonNull TabLayout.Tab tab) {
                int tabIconColor = ContextCompat.getColor(MainActivity.this, R.color.black);
                Objects.requireNonNull(tab.getIcon()).setColorFilter(tabIconColor, PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabReselected(@NonNull TabLayout.Tab tab) {
            }
        });

        // Counts creations; each onCreate, including a recreation such as after rotation, adds one
        // to the stored count, which starts at 0.
        sharedPref = getApplication().getSharedPreferences(VIDEO_WALL_PREFS, Context.MODE_PRIVATE);
        sharedPref.edit()
                .putInt(APP_OPENED_PREF, sharedPref.getInt(APP_OPENED_PREF, 0) + 1).apply();

        // Example: on the third creation the count reads 3, which is greater than 2, so the review
        // runs if the flag still has its default of true; on later creations the flag is false and
        // the block is skipped.
        if (sharedPref.getInt(APP_OPENED_PREF, 0) > 2 &&
                sharedPref.getBoolean(RATE_DIALOG_PREF, true)) {

            // The flag is cleared before the request, so the review is asked for at most once,
            // even when the request below fails.
            sharedPref.edit().putBoolean(RATE_DIALOG_PREF, false).apply();

            Context context = getApplicationContext();
            if (context == null) {
                context = MainActivity.this;
            }

            ReviewManager reviewManager = ReviewManagerFactory.create(context);

            reviewManager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(Task<ReviewInfo> task) {
                    // On failure nothing is shown, and since the flag is already false, no later
                    // launch tries again.
                    if (task.isSuccessful()) {
                        ReviewInfo reviewInfo = task.getResult();
                        reviewManager.launchReviewFlow(MainActivity.this, reviewInfo).addOnCompleteListener(
                                new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {

                                    }
                                });
                    }
                }
            });

        }

        // adView stays null when banners are off, hence the null checks in onPause, onResume and
        // onDestroy.
        if (AdsUtils.showBanner) {
            adView = AdsUtils.ShowBanner(this, findViewById(R.id.ad_container));
        }

        if (AdsUtils.showRewarded) {
            AdsUtils.LoadAdMobRewardedAd(this);
        }

        // The exemption check needs API 23; when the app is not yet exempt, the system prompt
        // opens and its answer returns to onActivityResult with code 101.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            String packageName = this.getPackageName();

            PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);

            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivityForResult(intent, 101);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (adView != null) {
            adView.destroy();
        }

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Menu items not listed here do nothing.
        switch (item.getItemId()) {

            case R.id.nav_share_app:
                ShareApp();
                break;
            case R.id.nav_rate_us:
                RateApp();
                break;
            case R.id.nav_setting:
                startActivity(new Intent(this,
                        SettingsActivity.class));
                break;
            case R.id.nav_privacy_policy:
                startActivity(new Intent(this,
                        PrivacyPolicyActivity.class));
                break;
        }
        // Returning false tells NavigationView not to show the tapped item as selected.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (adView != null) {
            adView.pause();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }

        if (appUpdateManager != null) {
            // Because onCreate already queried once, startup asks Play twice, each time with its
            // own handler.
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(this::onResumeUpdateResult);
        }
    }

}
