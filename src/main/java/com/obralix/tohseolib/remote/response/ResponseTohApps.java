/*
 * Holds the three app lists that Gson fills from the JSON keys named in the annotations. It
 * returns one list or a merge of all three by a type code.
 */
package com.obralix.tohseolib.remote.response;

import com.google.gson.annotations.SerializedName;
import com.obralix.tohseolib.data.room.TohApp;

import java.util.ArrayList;
import java.util.List;

public class ResponseTohApps {
    @SerializedName("more_apps")
    List<TohApp> moreApps;
    @SerializedName("gift_apps")
    List<TohApp> giftApps;
    @SerializedName("new_apps")
    List<TohApp> newApps;

    public List<TohApp> getGiftApps() {
        return giftApps;
    }

    public List<TohApp> getMoreApps() {
        return moreApps;
    }

    public List<TohApp> getNewApps() {
        return newApps;
    }

    // 1 = more apps, 2 = gift apps, 3 = new apps, 0 = all merged; anything else falls back to more apps
    public List<TohApp> getSeoApps(int typeApp) {
        // The initial empty list is overwritten in every branch.
        List<TohApp> list = new ArrayList<>();
        switch (typeApp) {
            case 1:
                // Returns the stored list itself, null when its key was missing from the JSON.
                // Changing it changes this response.
                list = moreApps;
                break;
            case 2:
                list = giftApps;
                break;
            case 3:
                list = newApps;
                break;
            case 0:
                // Merges in the order more, gift, new, skipping null lists. For example, 2 more
                // apps, null gift and 1 new app give 3 items. The result here is never null.
                list = new ArrayList<>();
                if (moreApps != null)
                    list.addAll(moreApps);
                if (giftApps != null)
                    list.addAll(giftApps);
                if (newApps != null)
                    list.addAll(newApps);
                break;
            default:
                list = moreApps;
                break;
        }
        return list;
    }

    public void setGiftApps(List<TohApp> giftApps) {
        this.giftApps = giftApps;
    }

    public void setMoreApps(List<TohApp> moreApps) {
        this.moreApps = moreApps;
    }

    public void setNewApps(List<TohApp> newApps) {
        this.newApps = newApps;
    }
}
