/*
 * Drives the contextual action bar used while items are selected in the favourites list. It
 * inflates a menu with delete and select-all actions and forwards those taps to the
 * SavedWallpaperAdapter. When the mode closes, it clears the adapter's selection and tells the
 * FavouritesFragment to drop its action mode reference.
 */
package com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperactivities;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import com.renteza.videowallpaper.livevideowallpaper.maker.R;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperadapters.SavedWallpaperAdapter;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperfragments.FavouritesFragment;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpapermodels.SavedWallpaperModel;

import java.util.List;

public class Toolbar_Action_Mode_Callback implements ActionMode.Callback {

    private Context context;
    private SavedWallpaperAdapter savedWallpaperAdapter;
    private List<SavedWallpaperModel> savedWallpaperModels;
    public FavouritesFragment favouritesFragment;


    public Toolbar_Action_Mode_Callback(Context context, SavedWallpaperAdapter savedWallpaperAdapter,List<SavedWallpaperModel> savedWallpaperModels,FavouritesFragment favouritesFragment) {
        this.context = context;
        this.savedWallpaperAdapter = savedWallpaperAdapter;
        this.savedWallpaperModels=savedWallpaperModels;
        this.favouritesFragment=favouritesFragment;

    }





    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_item_selection, menu);

        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {


         // Both actions are forced onto the bar as icons instead of the overflow menu. Returning
         // true tells the framework the menu was updated.
         menu.findItem(R.id.action_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
         menu.findItem(R.id.action_select_all).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);




        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_delete:
                // The adapter carries out the deletion itself, and the action mode is not finished
                // here.
                savedWallpaperAdapter.DeleteWallpaper();

                break;

            case R.id.action_select_all:
                savedWallpaperAdapter.SelectAll();
                break;

        }
        // Every item returns false, whether handled or not, so the click is reported as not
        // consumed.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // The selection is cleared before the fragment forgets the mode, so closing the mode by
        // any route leaves no items marked.
        savedWallpaperAdapter.removeSelection();
        favouritesFragment.setNullToActionMode();
    }








}
