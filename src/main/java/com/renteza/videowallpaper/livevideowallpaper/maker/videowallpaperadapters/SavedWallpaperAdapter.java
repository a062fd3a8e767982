/*
 * Runs the grid of saved wallpapers held in SavedWallpaperModel entries, with a selection mode
 * shared with FavouritesFragment. A long press sets the fragment's static isLongClicked flag and
 * starts selecting. While that flag is set, taps flip each item's selected flag and the running
 * mSelectedItems count, and call the fragment's StartActionMode after each change. Outside
 * selection mode, a tap goes through the AdsUtils interstitial gate before opening
 * ViewSavedWallpaperActivity. DeleteWallpaper asks for confirmation, deletes the selected items'
 * files from disk, then has the fragment reload its data.
 */
package com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperadapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.renteza.videowallpaper.livevideowallpaper.maker.R;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperactivities.ViewSavedWallpaperActivity;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperfragments.FavouritesFragment;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpapermodels.SavedWallpaperModel;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperutils.AdsUtils;

import androidx.appcompat.view.ActionMode;

import java.io.File;
import java.util.List;

import toast.StyledToast;

public class SavedWallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives loadData and StartActionMode calls after a deletion and on selection changes.
     */
    public FavouritesFragment favouritesFragment;
    public InterstitialAd mInterstitialAd;
    public String position;
    private Context context;
    /**
     * The action mode whose title toggleSelection rewrites with the selected count; SelectAll sets
     * it to null while in long-click mode.
     */
    private ActionMode mActionMode;
    private List<SavedWallpaperModel> savedWallpaperModels;
    /**
     * Selected-item count, kept by toggleSelection, SelectAll, removeSelection and
     * DeleteSelectedFiles instead of being recounted from the models' selected flags.
     */
    private int mSelectedItems = 0;

    public SavedWallpaperAdapter(Context context, List<SavedWallpaperModel> models, ActionMode actionMode, FavouritesFragment favouritesFragment1) {
        this.context = context;
        mActionMode = actionMode;
        savedWallpaperModels = models;
        favouritesFragment = favouritesFragment1;
    }

    /**
     * Each selected model's link is used as a file path. Every missing file gives its own error
     * toast, and the success toast follows the loop whatever each delete did.
     */
    private void DeleteSelectedFiles() {
        for (int i = 0; i <= savedWallpaperModels.size() - 1; i++) {
            if (savedWallpaperModels.get(i).selected) {
                File file = new File(savedWallpaperModels.get(i).link);
                if (file.exists()) {
                    file.delete();
                } else {
                    StyledToast.error(context, "File not found").show();
                }
            }
        }//for
        StyledToast.success(context, "Delete Successfully").show();
        // Deleted entries stay in this adapter's list; the grid is refreshed through the
        // fragment's loadData, and the count is reset to zero.
        favouritesFragment.loadData();
        mSelectedItems = 0;
        favouritesFragment.StartActionMode();
    }

    /**
     * The file path goes into the "keyimage" extra and the video flag into "isVideo".
     */
    private void openWallpaper(String link, boolean isVideo) {
        Intent intent = new Intent(context, ViewSavedWallpaperActivity.class);
        intent.putExtra("keyimage", link);
        intent.putExtra("isVideo", isVideo);
        context.startActivity(intent);
    }

    /**
     * Files are deleted only from the Yes button; No just closes the dialog and leaves both files
     * and selection as they were.
     */
    public void DeleteWallpaper() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(context);
        builder.setTitle("Delete");
        builder.setMessage("Do you want to delete?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {
                DeleteSelectedFiles();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();
            }
        });


        builder.create();
        builder.create().show();
    }

    public void SelectAll() {
        // The count is set straight to the list size, so selecting all when 2 of 5 are already
        // selected gives 5, not 7.
        mSelectedItems = savedWallpaperModels.size();
        for (int i = 0; i <= savedWallpaperModels.size() - 1; i++) {
            savedWallpaperModels.get(i).selected = true;
        }
        if (FavouritesFragment.isLongClicked) {
            // With the held action mode cleared, later toggleSelection calls in this adapter skip
            // the title update.
            mActionMode = null;
            favouritesFragment.StartActionMode();
        }
        // Full refresh, since any row's tick may have changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (savedWallpaperModels != null) {
            return savedWallpaperModels.size();

        } else {
            return 0;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Type 1 rows (both link and name "admob") get no image or listeners.
        if (holder.getItemViewType() == 1) {

        } else if (holder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            Glide.with(context).load(savedWallpaperModels.get(position).link).into(myViewHolder.image);
            // The tick and video badge are set on every bind, so a recycled holder drops the
            // previous item's state.
            if (savedWallpaperModels.get(position).selected) {
                myViewHolder.tick.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.tick.setVisibility(View.GONE);
            }
            if (savedWallpaperModels.get(position).isVideo) {
                myViewHolder.video_icon.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.video_icon.setVisibility(View.GONE);
            }


            myViewHolder.image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The flag is static, so selection mode is seen by the fragment and every
                    // adapter instance. Returning true consumes the press, so the click listener
                    // does not also fire and toggle the item back.
                    FavouritesFragment.isLongClicked = true;
                    toggleSelection(position);
                    favouritesFragment.StartActionMode();
                    return true;
                }
            });
            myViewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode a tap only toggles the item: no ad or activity opens, and
                    // adCount stays the same.
                    if (FavouritesFragment.isLongClicked) {

                        toggleSelection(position);
                        favouritesFragment.StartActionMode();

                    } else {
                        // An ad is due when adCount is non-zero and a multiple of adCounter; with
                        // adCounter 4, taps made while adCount is 4 or 8 try an interstitial.
                        if (AdsUtils.adCount != 0 && AdsUtils.adCount % AdsUtils.adCounter == 0) {

                            mInterstitialAd = AdsUtils.GetInterstitial();
                            if (mInterstitialAd != null) {
                                mInterstitialAd.show((Activity) context);
                                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {

                                        super.onAdDismissedFullScreenContent();
                                        openWallpaper(savedWallpaperModels.get(position).link, savedWallpaperModels.get(position).isVideo);
                                        AdsUtils.LoadInterstitial(context);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {

                                        super.onAdFailedToShowFullScreenContent(adError);
                                        openWallpaper(savedWallpaperModels.get(position).link, savedWallpaperModels.get(position).isVideo);
                                    }
                                });
                            } else {
                                // No interstitial was ready, so the wallpaper opens at once and a
                                // load is requested for later.
                                openWallpaper(savedWallpaperModels.get(position).link, savedWallpaperModels.get(position).isVideo);
                                AdsUtils.LoadInterstitial(context);
                            }
                        } else {
                            openWallpaper(savedWallpaperModels.get(position).link, savedWallpaperModels.get(position).isVideo);
                        }
                        // Counted only for taps outside selection mode.
                        AdsUtils.adCount++;
                    }
                }
            });

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.saved_wallpaper_model, null);
        return new MyViewHolder(view);

    }

    /**
     * Clears every selected flag and zeroes the count; the action mode is refreshed only while the
     * fragment is in long-click mode.
     */
    public void removeSelection() {
        for (int i = 0; i <= savedWallpaperModels.size() - 1; i++) {
            savedWallpaperModels.get(i).selected = false;
        }
        mSelectedItems = 0;
        if (FavouritesFragment.isLongClicked) {
            favouritesFragment.StartActionMode();
        }
        notifyDataSetChanged();
    }

    /**
     * Flips one item and moves the count by one. With 2 selected, tapping an unselected item gives
     * 3, and the title reads "3 selected"; tapping it again brings the count back to 2.
     */
    public void toggleSelection(int pos) {
        if (savedWallpaperModels.get(pos).selected) {
            savedWallpaperModels.get(pos).selected = false;
            mSelectedItems--;
        } else {
            savedWallpaperModels.get(pos).selected = true;
            mSelectedItems++;
        }
        if (mActionMode != null) {
            mActionMode.setTitle(String.valueOf(getSelectedCount()) + " selected");
        }
        // Only the toggled row rebinds, which updates its tick.
        notifyItemChanged(pos);
    }

    public int getSelectedCount() {
        return mSelectedItems;
    }

    @Override
    public int getItemViewType(int position) {
        // Entries whose link and name are both "admob" get type 1, and the rest get type 2.
        if (savedWallpaperModels.get(position).link.equals("admob") && savedWallpaperModels.get(position).name.equals("admob")) {
            return 1;
        }
        return 2;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public LottieAnimationView tick;
        public ImageView video_icon;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            tick = itemView.findViewById(R.id.animationView);
            video_icon = itemView.findViewById(R.id.video_icon);
        }
    }
}
