/*
 * Displays one saved wallpaper, whose path arrives in the launching intent, either as a looping
 * video or as an image, and offers buttons to share it or set it as the wallpaper. onCreate reads
 * the "keyimage" and "isVideo" extras and switches which layout is visible. It then binds the same
 * path to both the VideoView and the Glide image view, whatever the type. Click handlers share the
 * file through a content or file URI, hand an image to the system "set as" chooser by way of
 * MediaStore, or copy a video into the app's files directory before asking the wallpaper service
 * to apply it. A banner ad is shown when a flag allows it, and it is destroyed with the activity.
 */
package com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperactivities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.renteza.videowallpaper.livevideowallpaper.maker.MyApplication;
import com.renteza.videowallpaper.livevideowallpaper.maker.R;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperutils.AdsUtils;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperutils.VideoWallpaperService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import toast.StyledToast;

public class ViewSavedWallpaperActivity extends AppCompatActivity {
    public ImageView iv_wallpaper;
    public LinearLayout iv_set_wallpaper, iv_share_wallpaper, iv_set_video_wallpaper, iv_share_video_wallpaper;
    public RelativeLayout rl_main, rl_image_view, rl_video_view, relative_layout;
    public Bitmap bitmap;
    /**
     * title is filled in onCreate with the current millisecond count and becomes the MediaStore
     * title of an image set as wallpaper, so each visit gets a distinct title.
     */
    public String title, wallpaper;
    public VideoView videoView;
    /**
     * Stays false when no extras arrive, so the layouts keep their default visibility.
     */
    public boolean isVideo;
    public AdView adView;

    @Override
    public void onBackPressed() {
        // Both branches finish the activity; playback is only paused first when the video is
        // running.
        if (videoView.isPlaying()) {
            videoView.pause();
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_view_saved_wallpaper);

        rl_image_view = findViewById(R.id.image_view_layout);
        rl_video_view = findViewById(R.id.video_view_layout);
        videoView = findViewById(R.id.video_view);
        iv_share_video_wallpaper = findViewById(R.id.share_video_wallpaper);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            wallpaper = extras.getString("keyimage");
            isVideo = extras.getBoolean("isVideo");
        }
        // Only the video case changes visibility; an image relies on the layout's default of
        // showing the image view.
        if (isVideo) {
            rl_image_view.setVisibility(View.GONE);
            rl_video_view.setVisibility(View.VISIBLE);
        }
        Uri videoUri = Uri.parse(wallpaper);
        videoView.setVideoURI(videoUri);

        // Looping can only be set once the MediaPlayer exists, so it is set in the prepared
        // callback, and playback starts from there rather than right after setVideoURI.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                videoView.start();
            }
        });
        relative_layout = findViewById(R.id.relative_layout);
        rl_main = findViewById(R.id.relative_layout_main);
        iv_set_wallpaper = findViewById(R.id.set_wallpaper);
        iv_set_video_wallpaper = findViewById(R.id.set_video_wallpaper);
        iv_wallpaper = findViewById(R.id.image_view_wallpaper);
        iv_share_wallpaper = findViewById(R.id.share_wallpaper);
        Glide.with(this).load(wallpaper).into(iv_wallpaper);
        title = String.valueOf(System.currentTimeMillis());
        iv_share_wallpaper.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyApplication.MyAnalytics("share_wallpaper", "Wallpaper", "image");

                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    // From Android M up, a FileProvider content URI is shared. Its authority is
                    // built from a literal package string plus ".fileprovider" and must match the
                    // authority declared for the provider, or getUriForFile throws.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Uri uri = FileProvider.getUriForFile(
                                ViewSavedWallpaperActivity.this,
                                "com.renteza.videowallpaper.livevideowallpaper.maker" + ".fileprovider",
                                new File(wallpaper));


                        // The read grant lets the receiving app open the content URI; without it,
                        // the target could not read the file.
                        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        i.setType("image/*");
                        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        i.putExtra(Intent.EXTRA_STREAM, uri);
                        // Show the picker
                        if (i.resolveActivity(getPackageManager()) != null) {
                            startActivity(i);
                        }
                    } else {
                        // Below M, a plain file URI is shared instead of going through the
                        // FileProvider.
                        Uri uri = Uri.fromFile(new File(wallpaper));

                        i.setType("image/*");
                        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        i.putExtra(Intent.EXTRA_STREAM, uri);
                        // Show the picker
                        if (i.resolveActivity(getPackageManager()) != null) {
                            startActivity(i);
                        }
                    }
                } catch (Exception e) {
                    // Any failure in either branch, including an exception from getUriForFile,
                    // ends in this error toast rather than a crash.
                    StyledToast.error(ViewSavedWallpaperActivity.this, "can not share wallpaper").show();
                }
            }
        });
        iv_share_video_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideoFile(wallpaper);
            }
        });
        iv_set_video_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.MyAnalytics("set_save_video_wallpaper", "videoWallpaper", "premium");

                try {
                    // The video is written to the fixed name file.mp4 in internal storage,
                    // replacing any earlier copy. Because copyFile rethrows, a failed copy skips
                    // setToWallPaper and only logs the trace.
                    copyFile(new File(wallpaper), new File(getFilesDir() + "/file.mp4"));
                    VideoWallpaperService.setToWallPaper(ViewSavedWallpaperActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        iv_set_wallpaper.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyApplication.MyAnalytics("set_save_wallpaper", "Wallpaper", "images");

                File file = null;
                if (wallpaper != null) {
                    file = new File(wallpaper);
                }
                // ARGB_8888 asks for full 32-bit colour when decoding, so the image handed to the
                // chooser keeps its quality.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                try (FileInputStream stream = new FileInputStream(file)) {
                    bitmap = BitmapFactory.decodeStream(stream, null, options);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A file that is gone or holds no image leaves nothing to set.
                if (bitmap == null) {
                    return;
                }

                // ACTION_ATTACH_DATA with the default category is the intent that apps offering
                // "set as" respond to.
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new ByteArrayOutputStream());

                // insertImage stores the decoded bitmap in MediaStore under title and returns a
                // content URI string. Passing that URI lets the chosen app read the image without
                // access to the original path.
                Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,
                        title, null));
                intent.setDataAndType(uri, "image/*");
                // The "mimeType" extra repeats the type for receivers that read it from extras
                // rather than from the intent's type.
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Set as:"));
            }
        });
        // The banner is only created when AdsUtils.showSaveBanner is set. adView then stays null,
        // which onDestroy checks for.
        if (AdsUtils.showSaveBanner) {
            adView = AdsUtils.ShowBanner(this, findViewById(R.id.ad_container));
        }
    }

    private void shareVideoFile(String videoPath) {
        try {
            File file = new File(videoPath);
            Uri videoUri = FileProvider.getUriForFile(
                    this, getPackageName() + ".fileprovider", file);

            Intent i = new Intent(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_STREAM, videoUri);
            // A promotional text goes along with the stream, so targets that accept text receive
            // both.
            i.putExtra(Intent.EXTRA_TEXT, "Download this app for attractive and unique video wallpapers https://play.google.com/store/apps/details?id=com.renteza.videowallpaper.livevideowallpaper.maker");
            i.setType("*/*");
            startActivity(Intent.createChooser(i, "Share File"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the whole source over destFile in one transfer. IOExceptions are logged and rethrown,
     * so the caller sets no wallpaper from a failed copy.
     */
    public void copyFile(File sourceFile, File destFile) throws IOException {
        FileInputStream fileInputStream = null;
        FileChannel sourceChannel = null;
        FileOutputStream fileOutputStream = null;
        FileChannel destChannel = null;
        try {
            // Opening the output stream creates destFile or truncates an existing one before the
            // copy starts.
            fileInputStream = new FileInputStream(sourceFile);
            fileOutputStream = new FileOutputStream(destFile);
            sourceChannel = fileInputStream.getChannel();
            destChannel = fileOutputStream.getChannel();
            // One transferTo call covers positions 0 through the source size, so a source of
            // 5,000,000 bytes is requested as one 5,000,000-byte transfer.
            sourceChannel.transferTo(0, sourceChannel.size(), destChannel);
            // The streams and channels are closed here on the success path. The finally block
            // closes them again for the failure path, and closing an already closed one has no
            // effect.
            fileInputStream.close();
            sourceChannel.close();
            fileOutputStream.close();
            destChannel.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Errors while closing are only logged, so they cannot replace the IOException that
            // was rethrown from the catch.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (sourceChannel != null) {
                    sourceChannel.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (destChannel != null) {
                    destChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroy the AdView.
        if (adView != null) {
            adView.destroy();

        }
    }
}
