/*
 * Grid of premium wallpapers filled by a live Firebase listener. onCreateView sets up a
 * three-column grid and registers the listener. Each delivery rebuilds two lists, the raw entries
 * of the node and the display list with ad entries inserted, then puts a new WallpaperAdapter on
 * the grid and hides the progress bar. onDestroyView removes the listener, so deliveries reach the
 * fragment only while its views exist.
 */
package com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperfragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.renteza.videowallpaper.livevideowallpaper.maker.R;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperadapters.WallpaperAdapter;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpapermodels.SavedWallpaperModel;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpapermodels.WallpaperModel;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperutils.AdsUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The Videos tab: the premium video wallpapers of the "Premium" node, newest first, as a grid
 * with ad placeholders mixed in like the Trending tab.
 */
public class PremiumWallpaperFragment extends Fragment {

    private Context context;
    private RecyclerView recyclerView;
    public ProgressBar progress_bar;
    /**
     * Replaced by a new adapter on each delivery; the span lookup reads this field at call time,
     * so it sizes cells by the current adapter.
     */
    public WallpaperAdapter wallpaperAdapter;
    private ArrayList<SavedWallpaperModel> savedWallpaperModels = new ArrayList<>();
    private ArrayList<WallpaperModel> wallpaperModels = new ArrayList<>();
    /**
     * Held so that onDestroyView can remove exactly this listener from the node.
     */
    private ValueEventListener listener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trending_wallpaper, container, false);
        progress_bar = view.findViewById(R.id.progress_bar);
        progress_bar.setVisibility(View.VISIBLE);
        recyclerView = view.findViewById(R.id.recycler_view_online_wallpaper_main);

        // Ad placeholders take the full row of 3 spans, wallpapers one cell.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 3);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // View type 2 is a wallpaper cell; any other type spans all three columns.
                return wallpaperAdapter.getItemViewType(i) != 2 ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(mLayoutManager);

        listener = FirebaseDatabase.getInstance().getReference("Premium").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each delivery carries the whole node, so both lists are cleared first; without
                // this, every change would append a second copy.
                savedWallpaperModels.clear();
                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                    SavedWallpaperModel savedWallpaperModel = snapshot1.getValue(SavedWallpaperModel.class);
                    if (savedWallpaperModel != null) {
                        // The child's key becomes the entry's id; children whose value cannot be
                        // read as a SavedWallpaperModel are skipped.
                        savedWallpaperModels.add(new SavedWallpaperModel(savedWallpaperModel.link, savedWallpaperModel.name, snapshot1.getKey(), savedWallpaperModel.views));
                    }
                }
                wallpaperModels.clear();
                // Children arrive in key order, so reversing the list puts the last key first.
                Collections.reverse(savedWallpaperModels);
                for (int i = 0; i <= savedWallpaperModels.size() - 1; i++) {
                    // An ad entry goes before every RVAdCounter-th wallpaper but never before the
                    // first. With RVAdCounter 4 and 10 wallpapers, ads come before indexes 4 and
                    // 8, giving 12 entries. RVAdCounter must be above zero, because i % 0 throws
                    // ArithmeticException.
                    if (i != 0 && i % AdsUtils.RVAdCounter == 0) {
                        // A link and name both set to "admob" is the marker that
                        // AdapterSliderWallpaper.getView treats as an ad slot.
                        wallpaperModels.add(new WallpaperModel("admob", "admob", "", "", 0L));
                    }
                    wallpaperModels.add(new WallpaperModel(savedWallpaperModels.get(i).link, savedWallpaperModels.get(i).name, "premium", savedWallpaperModels.get(i).id, savedWallpaperModels.get(i).views));
                }
                wallpaperAdapter = new WallpaperAdapter(context, wallpaperModels, true, "");
                recyclerView.setAdapter(wallpaperAdapter);
                progress_bar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener by the same path stops later changes from reaching views that are
        // gone.
        FirebaseDatabase.getInstance().getReference("Premium").removeEventListener(listener);
    }
}
