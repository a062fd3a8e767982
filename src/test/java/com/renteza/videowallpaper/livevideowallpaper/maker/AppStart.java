/*
 * Robolectric test that asserts nothing and prints the main screen instead. It prints the toolbar
 * title, then for each tab its title and one line per grid item listing the texts and named badges
 * that are visible. find locates a tab's grid, items from AppTestSupport binds every adapter
 * position, and describe walks each item's view tree.
 */
package com.renteza.videowallpaper.livevideowallpaper.maker;

import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.idle;
import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.idleSeconds;
import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.items;
import static com.renteza.videowallpaper.livevideowallpaper.maker.AppTestSupport.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperactivities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric, its host here, and prints what the main screen shows: the
 * README's start command runs it with the database stand-in loaded from stubs/database.json.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // Drains work posted while the application started, such as its Firebase reads, before the
        // activity is built.
        idle();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Moves the main Looper a second ahead so the tabs' loads and their deliveries finish
        // before anything is printed.
        idleSeconds(1);
        System.out.println("Toolbar: " + activity.toolbar.getTitle());
        for (int tab = 0; tab < activity.tabLayout.getTabCount(); tab++) {
            View page = page(activity, tab);
            System.out.println("Tab " + activity.tabLayout.getTabAt(tab).getText() + ":");
            RecyclerView grid = find(page, RecyclerView.class);
            // A page that has no adapter yet gives no items; items binds every position, not only
            // the ones on screen.
            List<View> items = grid.getAdapter() == null ? new ArrayList<>() : items(grid);
            for (int i = 0; i < items.size(); i++) {
                System.out.println("  " + (i + 1) + ". " + describe(items.get(i), new ArrayList<>()));
            }
            // A page with no grid items is described as a whole, so its texts still appear on one
            // line.
            if (items.isEmpty()) {
                System.out.println("  " + describe(page, new ArrayList<>()));
            }
        }
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts and the named badges that a person sees in the view. */
    private static List<String> describe(View view, List<String> shown) {
        // An invisible or gone view is skipped together with its children, since a person would
        // not see them.
        if (view.getVisibility() != View.VISIBLE) {
            return shown;
        }
        if (view instanceof TextView) {
            shown.add(((TextView) view).getText().toString());
        } else if (view.getId() == R.id.image || view.getId() == R.id.image1) {
            shown.add("image");
        } else if (view.getId() == R.id.fl_adplaceholder) {
            shown.add("ad slot");
        } else if (view.getId() == R.id.premium || view.getId() == R.id.video_icon || view.getId() == R.id.new_cate) {
            // Prints the resource entry name of the id, for example "video_icon".
            shown.add(view.getResources().getResourceEntryName(view.getId()));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            describe(((ViewGroup) view).getChildAt(i), shown);
        }
        return shown;
    }
}
