package com.obralix.tohseolib.data.room;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One promoted app, as the server sends it and as the cache stores it. The same app may stand in
 * several lists, so a row is keyed by app id and list type.
 */
@Entity(tableName = "toh_apps", primaryKeys = {"app_id", "type"})
public class TohApp implements Serializable, Comparable<TohApp> {

    // Part of the primary key, so it must not be null; it starts as "".
    @NonNull
    @ColumnInfo(name = "app_id")
    @SerializedName("app_id")
    private String appId = "";

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("thumbnail")
    private String thumbnail;

    /**
     * 1 more apps, 2 gift apps, 3 new apps; set by SeoAppsDatabase.setType from the list the app
     * came in.
     */
    @SerializedName("type")
    private int type;

    @NonNull
    public String getAppId() {
        return appId;
    }

    public void setAppId(@NonNull String appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Orders by name, ignoring case; a missing name sorts first.
     */
    @Override
    public int compareTo(TohApp other) {
        // A null name counts as "", so apps without names sort first and compare equal to each
        // other.
        String a = name == null ? "" : name;
        String b = other.name == null ? "" : other.name;
        // Case is ignored: "apple" sorts before "Banana".
        return a.compareToIgnoreCase(b);
    }
}
