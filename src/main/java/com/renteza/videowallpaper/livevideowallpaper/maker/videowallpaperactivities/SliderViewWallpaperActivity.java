/*
 * Shows the wallpapers passed in the launch intent in a swipeable pager, with a blurred backdrop
 * of the current page, and lets the user download, share or apply the current item. A Handler
 * runnable attaches the adapter only once a connection is seen, and keeps retrying until then.
 * Downloads run in DownloadTask, which writes into the app's files directory under a temp name
 * built from the item's name1. The two lookup methods later find that file by name plus digits,
 * and record it in path and localFile, which the share and set buttons read right afterwards.
 * Items flagged isPremium are handled as .mp4 videos behind a rewarded ad; the others are .jpg
 * images with a periodic interstitial, and each successful download raises the item's view count
 * in Firebase.
 */
package com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperactivities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.database.FirebaseDatabase;
import com.renteza.videowallpaper.livevideowallpaper.maker.R;
import com.renteza.videowallpaper.livevideowallpaper.maker.smoothviewpager.Smoolider.SmoothViewpager;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperadapters.AdapterSliderWallpaper;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpapermodels.WallpaperModel;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperutils.AdsUtils;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperutils.VideoWallpaperService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.regex.Pattern;

import toast.StyledToast;

public class SliderViewWallpaperActivity extends AppCompatActivity {

    public LinearLayout ll_download_wallpaper, ll_share_wallpaper, ll_set_wallpaper;
    private SmoothViewpager smoothViewpager;
    /**
     * Holds the image decoded from path when a static wallpaper is applied.
     */
    public Bitmap bitmap = null;
    /**
     * Starts as the tapped index from the intent and is then kept equal to the selected page by
     * onPageSelected. LoadSliderWallpapers and DownloadFile both index wallpaperModels with it.
     */
    public int pos;
    public ImageView image_view_blur;
    /**
     * Shared between two writers: DownloadTask points it at the file being written, and
     * isVideoDownloaded points it at the video it found. The set-wallpaper button copies from
     * whichever value was stored last.
     */
    public File localFile = null;
    private ArrayList<WallpaperModel> wallpaperModels;
    /**
     * path is written only as a side effect of a successful lookup, so each reader calls a lookup
     * immediately before using it; a failed lookup leaves the older value in place.
     */
    public String link, path, title, type, category_name, id;
    public RelativeLayout rl_ads_layout, bottom_layout, layout_progress;
    /**
     * Selects the video or image branch in all three button handlers, and is also passed to the
     * adapter.
     */
    public boolean isPremium;
    public AdapterSliderWallpaper adapterSliderWallpaper;
    public ProgressBar progressBar;
    public InterstitialAd mInterstitialAd;
    public RewardedAd mRewardedAd;
    public AdView adView;
    /**
     * Refreshed on every page change, but DownloadTask counts views from its own captured model,
     * not from this field.
     */
    public long views;
    /**
     * Created when the activity is constructed on the main thread, so the runnable it posts runs
     * on the main thread, where touching views is allowed.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider_view_wallpaper);


        // The launcher must supply these extras, including a non-null "data" list, since the
        // backdrop load below reads from wallpaperModels before any page is selected.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            pos = bundle.getInt("pos");
            isPremium = bundle.getBoolean("isPremium");
            link = bundle.getString("keyimage");
            type = bundle.getString("type");
            id = bundle.getString("id");
            category_name = bundle.getString("category_name");
            views = bundle.getLong("views");
            wallpaperModels = new ArrayList<>();
            wallpaperModels = bundle.getParcelableArrayList("data");
        }

        Log.d("newTag", "onPageSelected: " + views);


        ll_download_wallpaper = findViewById(R.id.download_wallpapers);
        ll_share_wallpaper = findViewById(R.id.share_wallpaper);
        bottom_layout = findViewById(R.id.bottom_layout);
        ll_set_wallpaper = findViewById(R.id.setWallpaper);
        rl_ads_layout = findViewById(R.id.ads_layout);
        image_view_blur = findViewById(R.id.image_view_blur);
        layout_progress = findViewById(R.id.progress_layout);
        progressBar = findViewById(R.id.progressBar);
        // Fixed once per activity instance, so every image inserted into MediaStore from this
        // screen gets the same title.
        title = String.valueOf(System.currentTimeMillis());
        if (AdsUtils.showSliderBanner) {
            adView = AdsUtils.ShowBanner(this, findViewById(R.id.ad_container));
        }
        // The adapter is not attached here; the runnable does it after 100 ms, or later if there
        // is no connection then.
        handler.postDelayed(runnable, 100);

        smoothViewpager = findViewById(R.id.smoolider);

        // This runs before the runnable attaches the adapter, so it uses whatever item the pager
        // reports at this moment; onPageSelected replaces the backdrop as pages change.
        Glide.with(getApplicationContext())
                .load(wallpaperModels.get(smoothViewpager.getCurrentItem()).link1)
                .into(image_view_blur);

        // Keeps up to 10 pages on each side of the current one alive instead of recreating them
        // while swiping.
        smoothViewpager.setOffscreenPageLimit(10);
        smoothViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // pos, views and id are refreshed together, so the buttons and DownloadFile act on
                // the page now shown.
                pos = position;
                views = wallpaperModels.get(position).views;
                id = wallpaperModels.get(position).id;
                // When the adapter's getView reports 1 for this page, the action bar and ad area
                // are hidden; any other value shows them again.
                if (adapterSliderWallpaper.getView(position) == 1) {
                    bottom_layout.setVisibility(View.INVISIBLE);
                    rl_ads_layout.setVisibility(View.INVISIBLE);
                } else {
                    bottom_layout.setVisibility(View.VISIBLE);
                    rl_ads_layout.setVisibility(View.VISIBLE);
                }

                Log.d("newTag", "onPageSelected: " + views);

                Glide.with(getApplicationContext())
                        .load(wallpaperModels.get(position).link1)
                        .into(image_view_blur);


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ll_download_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isPremium) {
                    // A premium item counts as downloaded when a non-empty .mp4 of its name and
                    // digits exists in the files directory.
                    if (isVideoDownloaded(wallpaperModels.get(smoothViewpager.getCurrentItem()).name1)) {
                        StyledToast.success(SliderViewWallpaperActivity.this, "Wallpaper already downloaded.").show();
                    } else {
                        // With rewarded ads switched off, a premium item downloads straight away
                        // and no dialog is shown.
                        if (AdsUtils.showRewarded) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SliderViewWallpaperActivity.this);
                            builder.setTitle("Premium Video Wallpaper");
                            builder.setMessage("Tap on Watch Ad to Apply premium video wallpaper.");
                            builder.setPositiveButton("Watch Ad",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The shared rewarded ad is fetched on each tap, because one
                                    // that has already been shown is replaced by a new load after
                                    // dismissal.
                                    mRewardedAd = AdsUtils.getRewardedAd();
                                    if (mRewardedAd != null && AdsUtils.isRewardedLoaded()) {

                                        mRewardedAd.show(SliderViewWallpaperActivity.this, new OnUserEarnedRewardListener() {
                                            @Override
                                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                                // The dismissal callback is attached only inside
                                                // onUserEarnedReward, so the download starts only
                                                // once an ad that granted a reward is closed. A new
                                                // rewarded ad is then requested for the next premium
                                                // download.
                                                mRewardedAd.setFullScreenContentCallback(new
                                                                                                 FullScreenContentCallback() {
                                                                                                     @Override
                                                                                                     public void
                                                                                                     onAdDismissedFullScreenContent() {
                                                                                                         // Called when fullscreen
                                                                                                         // content is dismissed.
                                                                                                         super.onAdDismissedFullScreenContent();
                                                                                                         DownloadFile();
                                                                                                         AdsUtils.LoadAdMobRewardedAd(SliderViewWallpaperActivity.this);
                                                                                                     }

                                                                                                     @Override
                                                                                                     public void
                                                                                                     onAdFailedToShowFullScreenContent(AdError adError) {
                                                                                                         // Called when fullscreen
                                                                                                         // content failed to show.
                                                                                                         super.onAdFailedToShowFullScreenContent(adError);
                                                                                                     }
                                                                                                 });

                                            }

                                        });
                                    } else {
                                        StyledToast.error(SliderViewWallpaperActivity.this, "Try again! Ad not ready yet.").show();
                                    }
                                }
                            });
                            // Watch Later only closes the dialog. Because the dialog is not
                            // cancelable, the user must pick one of the two buttons.
                            builder.setNegativeButton("Watch Later", null);
                            builder.setIcon(R.drawable.premium);
                            builder.setCancelable(false);
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        } else {
                            DownloadFile();
                        }
                    }
                }else {

                    if (isStaticWallpaperDownloaded(wallpaperModels.get(smoothViewpager.getCurrentItem()).name1)) {
                        StyledToast.success(SliderViewWallpaperActivity.this, "Wallpaper already downloaded.").show();
                    } else {
                        // An interstitial is tried only when adCount is nonzero and a multiple of
                        // adCounter. For example, with adCounter 3 it is tried at adCount 3, 6, 9,
                        // and the downloads in between go straight through.
                        if (AdsUtils.adCount != 0 && AdsUtils.adCount % AdsUtils.adCounter == 0) {
                            mInterstitialAd = AdsUtils.GetInterstitial();
                            if (mInterstitialAd != null) {
                                // Every path below ends in DownloadFile. On dismissal the download
                                // runs and another interstitial is loaded; on failure to show, the
                                // download runs without reloading; with no ad available, it
                                // downloads and requests a load.
                                mInterstitialAd.show(SliderViewWallpaperActivity.this);
                                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        super.onAdDismissedFullScreenContent();
                                        DownloadFile();
                                        AdsUtils.LoadInterstitial(SliderViewWallpaperActivity.this);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        super.onAdFailedToShowFullScreenContent(adError);
                                        DownloadFile();
                                    }
                                });

                            } else {
                                DownloadFile();
                                AdsUtils.LoadInterstitial(SliderViewWallpaperActivity.this);
                            }
                        } else {
                            DownloadFile();
                        }
                        // Counts every image download attempt that was not already on disk,
                        // whether or not an ad appeared.
                        AdsUtils.adCount++;
                    }
                }

            }
        });

        ll_share_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPremium) {
                    // On success this lookup sets path to the found video, which the share intent
                    // below sends.
                    if (isVideoDownloaded(wallpaperModels.get(smoothViewpager.getCurrentItem()).name1)) {
                        try {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            Uri uri;
                            // From Marshmallow on, the file is shared as a FileProvider content
                            // URI with a read grant. The authority string must match a provider
                            // the app declares. Older versions use a plain file URI.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                uri = FileProvider.getUriForFile(
                                        SliderViewWallpaperActivity.this,
                                        "com.renteza.videowallpaper.livevideowallpaper.maker.fileprovider",
                                        new File(path));
                                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                uri = Uri.fromFile(new File(path));
                            }
                            share.putExtra(Intent.EXTRA_STREAM, uri);
                            share.putExtra(Intent.EXTRA_TEXT, "Download this app for video wallpapers " + getPackageName());
                            // The wildcard type lets any app that accepts a stream appear in the
                            // chooser for the video.
                            share.setType("*/*");
                            startActivity(Intent.createChooser(share, "Share File"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        StyledToast.plain(SliderViewWallpaperActivity.this, "First Download Wallpaper", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    if (isStaticWallpaperDownloaded(wallpaperModels.get(smoothViewpager.getCurrentItem()).name1)) {
                        try {

                            Intent share = new Intent(Intent.ACTION_SEND);

                            // Repeats the same name match as isStaticWallpaperDownloaded, so it
                            // finds the same file that check just found.
                            String url = getFilePath(wallpaperModels.get(smoothViewpager.getCurrentItem()).name1);

                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                uri = FileProvider.getUriForFile(
                                        SliderViewWallpaperActivity.this,
                                        "com.renteza.videowallpaper.livevideowallpaper.maker.fileprovider",
                                        new File(url));
                                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                uri = Uri.fromFile(new File(url));
                            }

                            share.setType("image/*");
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            share.putExtra(Intent.EXTRA_STREAM, uri);
                            share.putExtra(Intent.EXTRA_TEXT, "Download this app for 4K wallpapers " + getPackageName());
                            // The intent is started only if some app can handle it, and no chooser
                            // is used here, unlike the video share.
                            if (share.resolveActivity(getPackageManager()) != null) {
                                startActivity(share);
                            }

                        } catch (Exception e) {
                        }
                    } else {
                        StyledToast.plain(SliderViewWallpaperActivity.this, "First Download Wallpaper",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        ll_set_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPremium) {
                    // The found video is copied to the fixed name file.mp4 in the files directory,
                    // overwriting any earlier copy, before the wallpaper setter is called.
                    if (isVideoDownloaded(wallpaperModels.get(smoothViewpager.getCurrentItem()).name1)) {
                        try {
                            copyFile(localFile, new File(getFilesDir() + "/file.mp4"));
                            VideoWallpaperService.setToWallPaper(SliderViewWallpaperActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        StyledToast.plain(SliderViewWallpaperActivity.this, "First Download Wallpaper", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    if (isStaticWallpaperDownloaded(wallpaperModels.get(smoothViewpager.getCurrentItem()).name1)) {

                        // path was set just above by isStaticWallpaperDownloaded, to the found
                        // .jpg.
                        bitmap = BitmapFactory.decodeFile(path);

                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                        // insertImage stores a new copy of the bitmap in the shared image
                        // collection under title and returns its content URI. Every tap therefore
                        // adds another entry, which the ACTION_ATTACH_DATA chooser offers to apps
                        // that can set it.
                        Uri contentUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, title, null));
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                        startActivity(Intent.createChooser(intent, "Set as:"));

                    } else {
                        StyledToast.plain(SliderViewWallpaperActivity.this, "First Download Wallpaper", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null)
            adView.destroy();
        // Removing the pending runnable ends the connectivity retry loop, so it does not post
        // again after the activity is gone.
        handler.removeCallbacks(runnable);
    }

    // Loads the slider once a connection is available, retrying every second
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (checkInternetAvailable()) {
                LoadSliderWallpapers();
            } else {
                // With no connection, this keeps rescheduling itself once a second until the
                // activity is destroyed.
                handler.postDelayed(runnable, 1000);
            }
        }
    };

    /**
     * Runs only once a connection is seen, and only once per retry loop, because the runnable
     * stops rescheduling after it succeeds.
     */
    private void LoadSliderWallpapers() {
        adapterSliderWallpaper = new AdapterSliderWallpaper(wallpaperModels,
                SliderViewWallpaperActivity.this,
                isPremium,
                SliderViewWallpaperActivity.this);
        smoothViewpager.setAdapter(adapterSliderWallpaper);
        // Opens the pager on the item that was tapped to launch this screen.
        smoothViewpager.setCurrentItem(pos);
    }

    private boolean checkInternetAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which is treated as
        // offline.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }


    public void DownloadFile() {
        // pos is kept in step with the visible page by onPageSelected. The task keeps the item of
        // that page, so a page changed during the download names and counts the right one.
        new DownloadTask().execute(wallpaperModels.get(pos).getLink1());
    }

    /**
     * As an inner class it reads the activity's views and fields directly, such as type,
     * category_name and localFile. Its results reach the UI through onProgressUpdate and
     * onPostExecute on the main thread.
     */
    public class DownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * Captured when the task is constructed on the main thread, so the file name and the view
         * count refer to the page that was current at that moment.
         */
        private final WallpaperModel wallpaperModel = wallpaperModels.get(pos);

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            layout_progress.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... strings) {

            // The single argument is the item's link1 URL, passed in by DownloadFile.
            String stringUrl = strings[0];
            FileOutputStream os = null;
            InputStream is = null;
            HttpURLConnection urlConnection = null;

            try {
                URL url = new URL(stringUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();

                // A non-200 status is returned as a message string, which onPostExecute shows as
                // an error; no file has been created at this point.
                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return "Server returned HTTP " + urlConnection.getResponseCode()
                            + " " + urlConnection.getResponseMessage();

                // getContentLength returns -1 when the size is unknown, and then no progress is
                // published. For example, with 2,000,000 bytes expected, after 500,000 bytes the
                // progress is 500,000 * 100 / 2,000,000 = 25.
                int file_length = urlConnection.getContentLength();
                is = urlConnection.getInputStream();

                // Creating the file fails if name1 is shorter than three characters, and the catch
                // below turns that into an error message.
                localFile = createImageFile(wallpaperModel.name1);
                os = new FileOutputStream(localFile);

                byte[] data = new byte[4096];
                long current = 0;
                int count;
                // Reads in 4 KB chunks until end of stream, checking for cancellation before each
                // chunk is written.
                while ((count = is.read(data)) != -1) {
                    if (isCancelled()) {
                        is.close();
                        localFile.delete();
                        return null;
                    }
                    current += count;
                    if (file_length > 0)
                        publishProgress((int) (current * 100 / file_length));
                    os.write(data, 0, count);
                }
            } catch (Exception e) {
                // A partly written file is removed, so that it is not taken for a whole download.
                if (os != null)
                    localFile.delete();
                return e.toString();
            } finally {
                try {
                    if (os != null)
                        os.close();
                    if (is != null)
                        is.close();
                } catch (IOException ignored) {
                }

                if (urlConnection != null)
                    urlConnection.disconnect();
            }
            // A null result means success, and onPostExecute relies on that: any non-null string
            // is shown as an error.
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            layout_progress.setVisibility(View.GONE);
            // Resets the bar so the next download starts from zero.
            progressBar.setProgress(0);

            if (s != null) {
                StyledToast.error(SliderViewWallpaperActivity.this, "Download error: " + s).show();
            } else {
                StyledToast.success(SliderViewWallpaperActivity.this, "Wallpaper downloaded successfully").show();
                // The Firebase node is chosen by type: "recent" and "premium" each have a fixed
                // node, and any other type uses category_name as the node name. An empty category
                // name skips the update.
                if (type.equals("recent")) {
                    if (wallpaperModel.id != null) {
                        // views + 1 uses the count of the downloaded item, whatever page is shown
                        // now.
                        FirebaseDatabase.getInstance().getReference("Recent").child(wallpaperModel.id).child("views").setValue(wallpaperModel.views + 1);
                    }
                } else if (type.equals("premium")) {
                    if (wallpaperModel.id != null) {
                        FirebaseDatabase.getInstance().getReference("Premium").child(wallpaperModel.id).child("views").setValue(wallpaperModel.views + 1);
                    }
                } else {
                    if (wallpaperModel.id != null && !category_name.isEmpty()) {
                        FirebaseDatabase.getInstance().getReference(category_name).child(wallpaperModel.id).child("views").setValue(wallpaperModel.views + 1);
                    }
                }
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The bar becomes determinate only when the first real percentage arrives.
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            progressBar.setProgress(values[0]);
        }
    }

    /**
     * createTempFile puts a random number between name1 and the suffix. That is why the lookups
     * below match the name followed by digits, not the exact name. name1 must be at least three
     * characters long, or createTempFile throws IllegalArgumentException.
     */
    private File createImageFile(String name1) throws IOException {
        File storageDir = getFilesDir();
        File image = null;
        // The extension depends on type: "premium" gives .mp4, and any other type gives .jpg.
        if (type.equals("premium")) {
            image = File.createTempFile(name1, ".mp4", storageDir);
        } else {
            image = File.createTempFile(name1, ".jpg", storageDir);
        }
        return image;
    }

    /**
     * This returns the first non-empty .jpg named imageName followed by digits, in directory
     * listing order. It returns an empty string if none is found.
     */
    public String getFilePath(String imageName) {
        File dir = getFilesDir();
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i <= files.length - 1; i++) {
                // Zero-length files are skipped, so an empty file left over from a failed write is
                // not matched.
                long size = files[i].length();
                if (size > 0 && files[i].getAbsolutePath().endsWith(".jpg")) {
                    // Pattern.quote makes any regex characters in the name match literally, and
                    // the optional minus sign and digits cover the number createTempFile inserts.
                    // For example, "ocean" matches "ocean123.jpg" and "ocean-42.jpg" but not
                    // "oceanic1.jpg".
                    if (files[i].getName().matches(Pattern.quote(imageName) + "-?\\d+\\.jpg")) {
                        return files[i].getAbsolutePath();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Uses the same match as getFilePath, and also stores the first match in path for the share
     * and set buttons.
     */
    private boolean isStaticWallpaperDownloaded(String imageName) {
        boolean isDownloaded = false;
        File dir = getFilesDir();
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i <= files.length - 1; i++) {
                long size = files[i].length();
                if (size > 0 && files[i].getAbsolutePath().endsWith(".jpg")) {
                    if (files[i].getName().matches(Pattern.quote(imageName) + "-?\\d+\\.jpg")) {
                        isDownloaded = true;
                        path = files[i].getAbsolutePath();
                        break;
                    }
                }
            }
        }
        return isDownloaded;
    }

    /**
     * Matches .mp4 files the same way as the image check, and also stores the match in localFile,
     * which the set-wallpaper button copies from.
     */
    private boolean isVideoDownloaded(String imageName) {
        boolean isDownloaded = false;
        File dir = getFilesDir();
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i <= files.length - 1; i++) {
                long size = files[i].length();
                if (size > 0 && files[i].getAbsolutePath().endsWith(".mp4")) {
                    if (files[i].getName().matches(Pattern.quote(imageName) + "-?\\d+\\.mp4")) {
                        isDownloaded = true;
                        localFile = files[i];
                        path = files[i].getAbsolutePath();
                        break;
                    }
                }
            }
        }
        return isDownloaded;
    }

    /**
     * Errors are printed and rethrown, so the caller sets no wallpaper from a failed copy.
     */
    public void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = null, outChannel = null;
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // Declare File Input Stream at Source
            inputStream = new FileInputStream(src);
            outputStream = new FileOutputStream(dst);
            inChannel = inputStream.getChannel();
            outChannel = outputStream.getChannel();
            // Copies from position 0 to the source size, so the destination receives the whole
            // file in one transfer call.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Both streams and both channels are closed even when the copy fails; a failure while
            // closing is only printed.
            try {
                if (inputStream != null)
                    inputStream.close();
                if (inChannel != null)
                    inChannel.close();
                if (outputStream != null)
                    outputStream.close();
                if (outChannel != null)
                    outChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen directly, returning to whatever activity launched it.
        finish();
    }

}
