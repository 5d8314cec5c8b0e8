package com.obralix.tohseolib.data.room;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.obralix.tohseolib.remote.response.ResponseTohApps;

import java.util.List;

/**
 * Cache of the promoted apps last fetched from the server, one row per app and list type.
 */
@Database(entities = {TohApp.class}, version = 1, exportSchema = false)
public abstract class SeoAppsDatabase extends RoomDatabase {

    public abstract TohAppDao tohAppDao();

    /**
     * The lists a fetch of this type brings: type 0 (all) brings more, gift and new apps (1, 2
     * and 3); any other type brings its own list.
     */
    private static int[] listTypes(int type) {
        // A fresh array each call, so callers may iterate it freely.
        return type == 0 ? new int[]{1, 2, 3} : new int[]{type};
    }

    /**
     * Marks each app with the list it came in.
     */
    public void setType(ResponseTohApps response, int type) {
        // A null response changes nothing.
        if (response == null) {
            return;
        }
        for (int listType : listTypes(type)) {
            // Lists missing from the response are skipped.
            List<TohApp> apps = response.getSeoApps(listType);
            if (apps != null) {
                for (TohApp app : apps) {
                    app.setType(listType);
                }
            }
        }
    }

    /**
     * Replaces the cached rows of the fetched type (all types for 0) with the response's apps.
     * Blocks, so it runs off the main thread.
     */
    public void updateToDb(final ResponseTohApps response, final int type) {
        if (response == null) {
            return;
        }
        // One transaction for all types: deletes and inserts commit together, and a failure rolls
        // all of them back.
        runInTransaction(new Runnable() {
            @Override
            public void run() {
                for (int listType : listTypes(type)) {
                    replace(response.getSeoApps(listType), listType);
                }
            }
        });
    }

    private void replace(List<TohApp> apps, int type) {
        // A list the server left out keeps its cached rows.
        if (apps == null) {
            return;
        }
        // Deleting first drops apps that are no longer in the new list.
        tohAppDao().deleteByType(type);
        // Rows are stored under each app's own type field, so setType must have run on this
        // response first.
        tohAppDao().insertAll(apps);
    }
}
