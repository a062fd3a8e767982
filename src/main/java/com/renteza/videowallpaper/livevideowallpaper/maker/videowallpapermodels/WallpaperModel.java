/*
 * Wallpaper record that can be passed between Android components as a Parcelable. writeToParcel
 * writes link1, name1, type, id and views in that order, and the Parcel constructor, reached
 * through CREATOR, reads them back in the same order. isNew is not written to the parcel, so a
 * copy rebuilt from a Parcel has it false. Several constructors fill different subsets of fields,
 * and getters and setters cover link1, name1 and type.
 */
package com.renteza.videowallpaper.livevideowallpaper.maker.videowallpapermodels;

import android.os.Parcel;
import android.os.Parcelable;

public class WallpaperModel implements Parcelable {
    public String link1;
    public String name1;
    public String type;
    public String id;
    public long views;
    public boolean isNew;


    public WallpaperModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(link1);
        dest.writeString(name1);
        dest.writeString(type);
        dest.writeString(id);
        dest.writeLong(views);
    }

    public WallpaperModel(String link1, String name1, String type) {
        this.link1 = link1;
        this.name1 = name1;
        this.type = type;
    }

    public WallpaperModel(String link1, String name1) {
        this.link1 = link1;
        this.name1 = name1;
    }

    public WallpaperModel(String link1, String name1, boolean isNew) {
        this.link1 = link1;
        this.name1 = name1;
        this.isNew = isNew;
    }

    /**
     * Takes parameters named link and name but stores them in link1 and name1.
     */
    public WallpaperModel(String link, String name, String type, String id, long views) {
        this.link1 = link;
        this.name1 = name;
        this.type = type;
        this.id = id;
        this.views = views;

    }

    public WallpaperModel(Parcel in) {
        link1 = in.readString();
        name1 = in.readString();
        type = in.readString();
        id = in.readString();
        views = in.readLong();
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays when reading a Parcel;
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<WallpaperModel> CREATOR = new Creator<WallpaperModel>() {
        @Override
        public WallpaperModel createFromParcel(Parcel in) {
            return new WallpaperModel(in);
        }

        @Override
        public WallpaperModel[] newArray(int size) {
            return new WallpaperModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLink1() {
        return link1;
    }

    public String getName1() {
        return name1;
    }

    public String getType() {
        return type;
    }

    public void setLink1(String link1) {
        this.link1 = link1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public void setType(String type) {
        this.type = type;
    }
}
