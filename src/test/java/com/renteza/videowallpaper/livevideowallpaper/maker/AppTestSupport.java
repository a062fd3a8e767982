package com.renteza.videowallpaper.livevideowallpaper.maker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperactivities.MainActivity;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperutils.VideoWallpaperService;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Data, waiting and view look-ups shared by the tests. */
final class AppTestSupport {

    private AppTestSupport() {
    }

    /** A node of children named key0, key1, … in the given order, each {link, name, views}. */
    static Map<String, Object> wallpapers(String baseUrl, Object... nameAndViews) {
        Map<String, Object> node = new LinkedHashMap<>();
        for (int i = 0; i < nameAndViews.length; i += 2) {
            Map<String, Object> wallpaper = new LinkedHashMap<>();
            wallpaper.put("link", baseUrl + "/" + nameAndViews[i]);
            wallpaper.put("name", nameAndViews[i]);
            wallpaper.put("views", nameAndViews[i + 1]);
            node.put("key" + i / 2, wallpaper);
        }
        return node;
    }

    static void seed(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle();
    }

    /** The node at the path, read through a listener as the app reads it. */
    static DataSnapshot snapshot(String path) {
        DataSnapshot[] snapshot = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                snapshot[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return snapshot[0];
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the screens' one-second network checks and the deliveries after them run. */
    static void idleSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        idle();
    }

    /** Runs the main Looper until the condition holds, for work on background threads. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Each item of the grid, bound by its adapter: "ad" for an ad slot, else the holder's view. */
    static List<View> items(RecyclerView recyclerView) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) recyclerView.getAdapter();
        List<View> items = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            items.add(holder.itemView);
        }
        return items;
    }

    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A file server on 127.0.0.1 with the given paths; any other path answers 404. */
    static HttpServer serve(Map<String, byte[]> files) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * A server on 127.0.0.1 that sends half of an 8-byte body, waits until the app has saved that
     * half under the name, then drops the connection, as a lost network does.
     */
    static String dropsMidway(String name, String suffix) throws IOException {
        ServerSocket server = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        Thread accepting = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> {
                        try (socket) {
                            socket.getInputStream().read(new byte[4096]);
                            socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 8\r\n\r\nhalf".getBytes());
                            for (int i = 0; i < 500 && dir.listFiles((parent, file) -> file.startsWith(name)
                                    && file.endsWith(suffix) && new File(parent, file).length() == 4).length == 0; i++) {
                                Thread.sleep(10);
                            }
                            socket.setSoLinger(true, 0);
                        } catch (IOException | InterruptedException ignored) {
                        }
                    }).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accepting.setDaemon(true);
        accepting.start();
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    /** Lets the app's share and set intents find an activity, as a device's apps would. */
    static void addReceiver(Context context, String action, String type) throws Exception {
        ComponentName receiver = new ComponentName("receiver.app", "receiver.app." + action);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(receiver);
        IntentFilter filter = new IntentFilter(action, type);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(receiver, filter);
    }

    /** Lets MediaStore take one image from the app, as a device's media store does. */
    static void acceptMediaInsert(Context context) {
        ShadowContentResolver resolver = shadowOf(context.getContentResolver());
        resolver.setNextDatabaseIdForInserts(0);
        resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"),
                new ByteArrayOutputStream());
    }

    /**
     * FileProvider keeps the files folder of the first test that used it, and each test has its
     * own; a device has one.
     */
    static void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The page of a tab of the main screen. */
    static View page(MainActivity activity, int tab) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab).requireView();
    }

    /** The one file of the files folder whose name starts with the name and ends with the suffix. */
    static File saved(String name, String suffix) {
        File[] files = RuntimeEnvironment.getApplication().getFilesDir()
                .listFiles((dir, file) -> file.startsWith(name) && file.endsWith(suffix));
        return files.length == 1 ? files[0] : null;
    }

    /** The video was copied to file.mp4 and the live-wallpaper preview of the service opened. */
    static void assertSetsLiveWallpaper(Activity activity, File video) throws IOException {
        assertArrayEquals(Files.readAllBytes(video.toPath()),
                Files.readAllBytes(new File(activity.getFilesDir(), "file.mp4").toPath()));
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, live.getAction());
        assertEquals(new ComponentName(activity, VideoWallpaperService.class),
                live.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }
}
