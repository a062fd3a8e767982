/*
 * Shows the wallpapers saved in the app's internal files directory as a three-column grid, newest
 * first, with an empty-state view when there are none. loadData rescans the directory and builds a
 * fresh SavedWallpaperAdapter on each call. It runs from onCreateView and again in every onResume,
 * so files added or removed elsewhere show up on return. The adapter tracks the selection:
 * StartActionMode opens or closes the toolbar action mode to match the selected count, and
 * setNullToActionMode drops the finished mode so a new one can start.
 */
package com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperfragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renteza.videowallpaper.livevideowallpaper.maker.R;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperactivities.Toolbar_Action_Mode_Callback;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperadapters.SavedWallpaperAdapter;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpapermodels.SavedWallpaperModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

/**
 * A simple {@link Fragment} subclass.
 */
public class FavouritesFragment extends Fragment {
    private RecyclerView recyclerView;
    public RelativeLayout no_wallpaper;
    private ArrayList<SavedWallpaperModel> savedWallpaperModels;
    private Context mContext;
    public SavedWallpaperAdapter savedWallpaperAdapter;
    private ActionMode mActionMode;
    /**
     * Static, so the flag is shared by every instance; setNullToActionMode resets it to false.
     */
    public static boolean isLongClicked = false;

    public FavouritesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View  v = inflater.inflate(R.layout.fragment_favourites_wallpaper, container, false);
        
        recyclerView = v.findViewById(R.id.recycler_view_saved_wallpaper_main);
        no_wallpaper = v.findViewById(R.id.no_wallpaper);
        savedWallpaperModels = new ArrayList<>();
    
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Rows whose type is not 2 take all three columns and type-2 rows take one. The
                // lookup reads savedWallpaperAdapter, which loadData assigns.
                if (savedWallpaperAdapter.getItemViewType(i) != 2) {
                    return 3;
                }else{
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        loadData();
        return v;
    }

    /**
     * Initiates ActionMode
     */
    public void StartActionMode()
    {
      // A null adapter counts as having no selection.
      boolean hasCheckedItems = savedWallpaperAdapter != null
                && savedWallpaperAdapter.getSelectedCount() > 0;

        // A mode is started only when items are selected and none is active; the callback receives
        // the adapter, the list and this fragment.
        if (hasCheckedItems && mActionMode == null)
            // there are some selected items, start the actionMode
            mActionMode = ((AppCompatActivity) getActivity())
                    .startSupportActionMode(new Toolbar_Action_Mode_Callback(mContext, savedWallpaperAdapter,
                            savedWallpaperModels, this));
        else if (!hasCheckedItems && mActionMode != null)
        {
            // there no selected items, finish the actionMode
            mActionMode.finish();
            setNullToActionMode();
        }

        // The title reflects the current count, e.g. two selected items give "2 selected".
        if (mActionMode != null) {
              mActionMode.setTitle(savedWallpaperAdapter.getSelectedCount() + " selected");
          }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void loadData() {

        // The list is cleared rather than replaced, so the same list object is reused across
        // loads.
        savedWallpaperModels.clear();
        File folder = mContext.getFilesDir();
        if (folder != null && folder.isDirectory()) {
            File[] list = folder.listFiles();
            try {
                // The newest-first sort runs only on API levels above O (26). On older levels, or
                // if the sort throws, the order returned by listFiles is kept.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    if (list != null) {
                        Arrays.sort(list, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                    }
                }
            } catch (Exception e) {
            }
            if (list != null) {
                for (int i = 0; i <= list.length - 1; i++) {
                    File f = list[i];
                    // Matching is by substring, so any name containing ".jpg" counts as an image,
                    // and that check comes before ".mp4"; "file.mp4" is left out. The last
                    // constructor flag is true only for the video entries.
                    if (f.getName().contains(".jpg")) {
                        savedWallpaperModels.add(new SavedWallpaperModel(f.getAbsolutePath(), f.getName(), false, false));
                    } else if (f.getName().contains(".mp4") && !f.getName().equals("file.mp4")) {
                        savedWallpaperModels.add(new SavedWallpaperModel(f.getAbsolutePath(), f.getName(), false, true));
                    }
                }
            }
            // A new adapter is built on each load and given the current mActionMode reference.
            savedWallpaperAdapter = new SavedWallpaperAdapter(mContext,savedWallpaperModels, mActionMode, this);
            recyclerView.setAdapter(savedWallpaperAdapter);
            savedWallpaperAdapter.notifyDataSetChanged();
            if (savedWallpaperModels.size() <= 0) {
                no_wallpaper.setVisibility(View.VISIBLE);
            } else {
                no_wallpaper.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must be called once the action mode finishes, so that the null check in StartActionMode lets
     * a new mode start.
     */
    public void setNullToActionMode() {
        isLongClicked = false;
        if (mActionMode != null)
            mActionMode = null;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Rescans on every resume; on first show this repeats the scan already done in
        // onCreateView.
        loadData();
    }
    public static FavouritesFragment newInstance() {
        return new FavouritesFragment();
        }
}
