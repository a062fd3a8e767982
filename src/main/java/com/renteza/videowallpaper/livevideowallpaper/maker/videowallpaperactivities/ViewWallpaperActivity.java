/*
 * Shows one online wallpaper passed in through intent extras and lets the user download it into
 * the app's files directory, set it as a static or live video wallpaper, or share it. For the
 * "premium" type the video layout is shown, and the activity either plays a matching .mp4 already
 * in getFilesDir() or starts a download at once. Downloads run through DownloadFile and the
 * DownloadWallpaper task, which drive the shared progress dialog and write to a temp file named
 * from name. localFile is the shared state: both the video check and the download set it, and the
 * set-video and share actions read it. Starting a premium download or saving an image also writes
 * views + 1 to a Firebase Realtime Database node chosen by type.
 */
package com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperactivities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.FirebaseDatabase;
import com.renteza.videowallpaper.livevideowallpaper.maker.MyApplication;
import com.renteza.videowallpaper.livevideowallpaper.maker.R;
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
import java.util.regex.Pattern;

import toast.StyledToast;

public class ViewWallpaperActivity extends AppCompatActivity {

    /**
     * Banner returned by AdsUtils.ShowBanner in onCreate; onDestroy destroys it if it is set.
     */
    public AdView adView;
    public String category_name;
    public String id;
    public ImageView iv_save_wallpaper;
    public ImageView iv_set_wallpaper;
    public ImageView iv_share_video_wallpaper;
    public ImageView iv_wallpaper;
    /**
     * URL from the "keyimage" extra, used both as the download source and as the image Glide
     * shows.
     */
    public String link;
    public LinearLayout ll_main;
    /**
     * DownloadFile replaces this on each call; the task shows, updates and dismisses whichever
     * dialog the field holds at that moment.
     */
    public ProgressDialog mProgressDialog;
    public RelativeLayout main_rl_wallpaper;
    public String name;
    public RelativeLayout relative_layout;
    public RelativeLayout rl_image_view;
    public RelativeLayout rl_video_view;
    /**
     * Set to the current time in milliseconds in onCreate and used as the MediaStore title when a
     * static wallpaper is set.
     */
    public String title;
    /**
     * "premium" selects video handling and .mp4 files; "recent" selects the Recent node for view
     * counts; any other value uses category_name as the node.
     */
    public String type;
    public VideoView videoView;
    /**
     * The count that is written is this extra plus one, computed on the device from the value
     * passed in.
     */
    public long views;
    /**
     * Stays null until CheckIfVideoDownloaded finds a file or a download creates one.
     */
    public File localFile = null;

    /**
     * Downloads urls[0] into a new file under getFilesDir(). It returns null on success or
     * cancel, and error text otherwise.
     */
    public class DownloadWallpaper extends AsyncTask<String, Integer, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // execute runs onPreExecute right away on the calling UI thread, so the dialog is
            // visible before the network work starts.
            ViewWallpaperActivity.this.mProgressDialog.show();
        }

        @Override
        public String doInBackground(String... urls) {
            HttpURLConnection httpURLConnection = null;
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                httpURLConnection = (HttpURLConnection) new URL(urls[0]).openConnection();
                httpURLConnection.connect();
                // A non-200 response returns error text before any file is created, so localFile
                // keeps its earlier value.
                if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + httpURLConnection.getResponseCode() + " " + httpURLConnection.getResponseMessage();
                }
                // This is -1 when the server sends no length, which is why progress is guarded
                // further down.
                int contentLength = httpURLConnection.getContentLength();
                inputStream = httpURLConnection.getInputStream();
                // localFile is replaced before any bytes arrive. If the read fails or is
                // cancelled, the partly written file is deleted.
                ViewWallpaperActivity.this.localFile = ViewWallpaperActivity.this.createFile();
                fileOutputStream = new FileOutputStream(ViewWallpaperActivity.this.localFile);
                byte[] buffer = new byte[4096];
                long total = 0;
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    } else if (isCancelled()) {
                        inputStream.close();
                        ViewWallpaperActivity.this.localFile.delete();
                        return null;
                    } else {
                        total += read;
                        // progress is only known when the server reports a length
                        if (contentLength > 0) {
                            // Example: with a length of 1,000,000 and 250,000 bytes read, 100 *
                            // 250000 / 1000000 gives 25. total is a long, so 100 * total does not
                            // overflow an int.
                            publishProgress((int) ((100 * total) / contentLength));
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                }
                return null;
            } catch (Exception e) {
                // A non-null stream means the file for this download was opened, so only that file
                // is removed.
                if (fileOutputStream != null) {
                    ViewWallpaperActivity.this.localFile.delete();
                }
                // The exception text becomes the result that onPostExecute shows in the error
                // toast.
                return e.toString();
            } finally {
                // These close on every exit path, including the early returns; errors while
                // closing are ignored.
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException ignored) {
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        }

        @Override
        public void onPostExecute(String result) {
            ViewWallpaperActivity.this.mProgressDialog.dismiss();
            // For premium the video layout is shown whatever the result; playback starts only if
            // localFile points at an existing file.
            if (ViewWallpaperActivity.this.type.equals("premium")) {
                ViewWallpaperActivity.this.rl_image_view.setVisibility(View.GONE);
                ViewWallpaperActivity.this.rl_video_view.setVisibility(View.VISIBLE);
                if (ViewWallpaperActivity.this.localFile != null && ViewWallpaperActivity.this.localFile.exists()) {
                    ViewWallpaperActivity.this.videoView.setVideoPath(ViewWallpaperActivity.this.localFile.getAbsolutePath());
                    ViewWallpaperActivity.this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.setLooping(true);
                            ViewWallpaperActivity.this.videoView.start();
                        }
                    });
                }
            }
            // A null result here means success, because a cancelled task does not reach
            // onPostExecute.
            if (result != null) {
                StyledToast.error(ViewWallpaperActivity.this, "Download error: " + result).show();
                return;
            }
            StyledToast.success(ViewWallpaperActivity.this, "Wallpaper downloaded successfully").show();
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The first progress update switches the dialog from indeterminate to a 0 to 100 bar.
            ViewWallpaperActivity.this.mProgressDialog.setIndeterminate(false);
            ViewWallpaperActivity.this.mProgressDialog.setMax(100);
            ViewWallpaperActivity.this.mProgressDialog.setProgress(values[0]);
        }
    }

    // Looks for a non-empty downloaded .mp4 named by the given name and digits and remembers it in localFile.
    private boolean CheckIfVideoDownloaded(String wallpaperName) {
        File[] listFiles = getFilesDir().listFiles();
        // listFiles returns null when the directory cannot be listed; that case and an empty
        // directory both report no video.
        if (listFiles == null || listFiles.length <= 0) {
            return false;
        }
        // The first match in listing order wins. With name "sea", a file "seaside123.mp4" is
        // another video.
        for (int i = 0; i <= listFiles.length - 1; i++) {
            // The name must match in full. Pattern.quote makes regex characters in the name
            // literal, and at least one digit is required. With name "sea", "sea123.mp4" and
            // "sea-45.mp4" match, but "sea.mp4" does not, and empty files are skipped.
            if (listFiles[i].length() > 0 && listFiles[i].getAbsolutePath().endsWith(".mp4") && listFiles[i].getName().matches(Pattern.quote(wallpaperName) + "-?\\d+\\.mp4")) {
                this.localFile = listFiles[i];
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same name-plus-digits rule as the video check but for .jpg, and only reports a
     * match without setting localFile. With name "sea", "sea42.jpg" counts.
     */
    private boolean CheckIfWallpaperDownloaded(String wallpaperName) {
        File[] listFiles = getFilesDir().listFiles();
        if (listFiles.length > 0) {
            for (int i = 0; i <= listFiles.length - 1; i++) {
                if (listFiles[i].length() > 0 && listFiles[i].getAbsolutePath().endsWith(".jpg") && listFiles[i].getName().matches(Pattern.quote(wallpaperName) + "-?\\d+\\.jpg")) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * createTempFile puts a generated part between prefix and suffix, so a file is saved as name +
     * digits + ".mp4" or ".jpg". That is why the checks match the name followed by digits. A name
     * shorter than three characters makes createTempFile throw, and that comes back as the
     * download error text.
     */
    private File createFile() throws IOException {
        File filesDir = getFilesDir();
        if (this.type.equals("premium")) {
            return File.createTempFile(this.name, ".mp4", filesDir);
        }
        return File.createTempFile(this.name, ".jpg", filesDir);
    }

    /**
     * The path is wrapped in a content URI from the FileProvider whose authority is the package
     * name plus ".fileprovider", so the receiving app gets a content URI rather than a file path.
     */
    private void shareVideoFile(String videoPath) {
        try {
            File file = new File(videoPath);
            Uri uriForFile = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
            intent.putExtra(Intent.EXTRA_TEXT, "Download this app for attractive and unique video wallpapers https://play.google.com/store/apps/details?id=com.example.livewallpaper");
            // A wildcard MIME type leaves the choice of receiving apps open.
            intent.setType("*/*");
            startActivity(Intent.createChooser(intent, "Share File"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void DownloadFile() {
        // The dialog has to exist before execute, because onPreExecute shows this.mProgressDialog
        // on the same thread.
        this.mProgressDialog = new ProgressDialog(this);
        this.mProgressDialog.setMessage("Downloading Wallpaper");
        this.mProgressDialog.setIndeterminate(true);
        this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog is not cancelable, so the back key does not dismiss it. The listener below
        // forwards any cancel of the dialog to the task with cancel(true).
        this.mProgressDialog.setCancelable(false);
        final DownloadWallpaper downloadWallpaper = new DownloadWallpaper();
        downloadWallpaper.execute(this.link);
        this.mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                downloadWallpaper.cancel(true);
            }
        });
    }

    /**
     * The whole source is copied in one transferTo call, and the destination is overwritten. IO
     * errors are printed and rethrown, so the caller sets no wallpaper from a failed copy.
     */
    public void copyFile(File src, File dst) throws IOException {
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            fileInputStream = new FileInputStream(src);
            fileOutputStream = new FileOutputStream(dst);
            inChannel = fileInputStream.getChannel();
            outChannel = fileOutputStream.getChannel();
            inChannel.transferTo(0L, inChannel.size(), outChannel);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The streams are closed before their channels; an error while closing is only
            // printed.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (inChannel != null) {
                    inChannel.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_view_wallpaper);
        this.ll_main = findViewById(R.id.linear_layout_main);
        this.relative_layout = findViewById(R.id.relative_layout);
        this.main_rl_wallpaper = findViewById(R.id.main_relative_layout_online_wallpaper);
        this.iv_wallpaper = findViewById(R.id.image_view_online_wallpaper);
        this.iv_save_wallpaper = findViewById(R.id.save_online_wallpaper);
        this.iv_share_video_wallpaper = findViewById(R.id.share_video_wallpaper);
        this.iv_set_wallpaper = findViewById(R.id.set_online_wallpaper);
        this.rl_image_view = findViewById(R.id.image_view_layout);
        this.rl_video_view = findViewById(R.id.video_view_layout);
        this.videoView = findViewById(R.id.video_view);
        // Without extras all of these fields stay null; the null check on type just below covers
        // only that field.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.link = extras.getString("keyimage");
            this.name = extras.getString("name");
            this.type = extras.getString("type");
            this.id = extras.getString("id");
            this.views = extras.getLong("views");
            this.category_name = extras.getString("category_name");
        }
        if (this.type != null && this.type.equals("premium")) {
            this.rl_image_view.setVisibility(View.GONE);
            this.rl_video_view.setVisibility(View.VISIBLE);
            // The Premium view count is written when the download starts, not when it finishes.
            if (!CheckIfVideoDownloaded(this.name)) {
                DownloadFile();
                FirebaseDatabase.getInstance().getReference("Premium").child(this.id).child("views").setValue(this.views + 1);
            } else {
                // localFile was set by CheckIfVideoDownloaded in the condition above.
                this.videoView.setVideoPath(this.localFile.getAbsolutePath());
                this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.setLooping(true);
                        ViewWallpaperActivity.this.videoView.start();
                    }
                });
            }
        }
        // Glide loads link into the image view for every type, showing the loading drawable until
        // it arrives.
        Glide.with(this).load(this.link).placeholder(R.drawable.loading).into(this.iv_wallpaper);
        this.title = String.valueOf(System.currentTimeMillis());
        this.iv_save_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A matching .jpg stops a second download. In that case no analytics event is sent
                // and no view count is written.
                if (ViewWallpaperActivity.this.CheckIfWallpaperDownloaded(ViewWallpaperActivity.this.name)) {
                    StyledToast.success(ViewWallpaperActivity.this, "Wallpaper already downloaded.").show();
                    return;
                }
                MyApplication.MyAnalytics("save_wallpaper", "Wallpaper", "image");
                ViewWallpaperActivity.this.DownloadFile();
                // The view count goes to Recent/id/views for "recent", and otherwise to
                // category_name/id/views.
                if (ViewWallpaperActivity.this.type.equals("recent")) {
                    FirebaseDatabase.getInstance().getReference("Recent").child(ViewWallpaperActivity.this.id).child("views").setValue(ViewWallpaperActivity.this.views + 1);
                } else {
                    FirebaseDatabase.getInstance().getReference(ViewWallpaperActivity.this.category_name).child(ViewWallpaperActivity.this.id).child("views").setValue(ViewWallpaperActivity.this.views + 1);
                }
            }
        });
        findViewById(R.id.set_video_wall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This only acts when a non-empty matching .mp4 exists; otherwise the tap does
                // nothing.
                if (ViewWallpaperActivity.this.CheckIfVideoDownloaded(ViewWallpaperActivity.this.name)) {
                    MyApplication.MyAnalytics("set_video_wallpaper", "videoWallpaper", "premium");
                    Uri videoUri = Uri.fromFile(ViewWallpaperActivity.this.localFile);
                    if (videoUri != null && "file".equalsIgnoreCase(videoUri.getScheme())) {
                        try {
                            // The copy goes to a fixed name, overwritten each time. "file.mp4" has
                            // no digits, so the name checks never pick up this copy. copyFile
                            // rethrows on failure, which skips the setToWallPaper call.
                            ViewWallpaperActivity.this.copyFile(ViewWallpaperActivity.this.localFile, new File(ViewWallpaperActivity.this.getFilesDir() + "/file.mp4"));
                            VideoWallpaperService.setToWallPaper(ViewWallpaperActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            ViewWallpaperActivity.this.copyFile(ViewWallpaperActivity.this.localFile, new File(ViewWallpaperActivity.this.getFilesDir() + "/file.mp4"));
                            VideoWallpaperService.setToWallPaper(ViewWallpaperActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        this.iv_set_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A matching .jpg must exist before the image can be set; otherwise the user
                    // is told to download it first.
                    if (ViewWallpaperActivity.this.CheckIfWallpaperDownloaded(ViewWallpaperActivity.this.name)) {
                        MyApplication.MyAnalytics("set_static_wallpaper", "Wallpaper", "image");
                        // The bitmap is taken from the image view, not from the saved file. If the
                        // view holds a drawable that is not a BitmapDrawable, the cast throws and
                        // the catch below says that the wallpaper can not be set.
                        Bitmap bitmap = ((BitmapDrawable) ViewWallpaperActivity.this.iv_wallpaper.getDrawable()).getBitmap();
                        if (bitmap != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                            // insertImage adds the bitmap to MediaStore and returns its content
                            // URI as a string. If it returns null, Uri.parse throws and the catch
                            // shows the error toast.
                            intent.setDataAndType(Uri.parse(MediaStore.Images.Media.insertImage(ViewWallpaperActivity.this.getContentResolver(), bitmap, ViewWallpaperActivity.this.title, null)), "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // Lets the app picked in the chooser read the MediaStore URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            ViewWallpaperActivity.this.startActivity(Intent.createChooser(intent, "Set as:"));
                        }
                    } else {
                        StyledToast.plain(ViewWallpaperActivity.this, "First download wallpaper", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    StyledToast.error(ViewWallpaperActivity.this, "can not set wallpaper").show();
                }
            }
        });
        this.adView = AdsUtils.ShowBanner(this, findViewById(R.id.ad_container));
        this.iv_share_video_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before any file is found or downloaded, String.valueOf turns a null localFile
                // into the text "null", and shareVideoFile receives that as its path.
                ViewWallpaperActivity.this.shareVideoFile(String.valueOf(ViewWallpaperActivity.this.localFile));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adView is null only if onCreate did not reach the ShowBanner call.
        if (this.adView != null) {
            this.adView.destroy();
        }
    }
}
