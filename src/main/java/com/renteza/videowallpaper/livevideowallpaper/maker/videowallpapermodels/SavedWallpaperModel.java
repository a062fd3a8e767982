/*
 * Mutable record for one saved wallpaper entry, with three constructors that each fill a different
 * subset of fields.
 */
package com.renteza.videowallpaper.livevideowallpaper.maker.videowallpapermodels;

public class SavedWallpaperModel {
    public String link;
    public String name;
    public String id;
    public boolean isNew;
    public long views;
   public boolean selected;
    public boolean isVideo;


    /**
     * Leaves strings null, flags false and views zero.
     */
    public SavedWallpaperModel() {
    }

    /**
     * Sets link, name, id and view count; isNew, selected and isVideo stay false.
     */
    public SavedWallpaperModel(String link, String name, String id, long views) {
        this.link = link;
        this.name = name;
        this.id = id;
        this.views = views;
    }

    /**
     * Fills only link, name and isNew; id stays null and views zero.
     */
    public SavedWallpaperModel(String link, String name, boolean isNew) {
        this.link = link;
        this.name = name;
        this.isNew = isNew;
    }

    /**
     * Fills the selection and video flags; id stays null and views zero.
     */
    public SavedWallpaperModel(String link, String name, boolean selected,boolean isVideo) {
        this.link = link;
        this.name = name;
        this.selected = selected;
        this.isVideo = isVideo;
    }
}
