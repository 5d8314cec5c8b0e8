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
     * Marks each app with the list it came in. Type 0 (all) marks the three lists with 1, 2 and 3;
     * any other type marks the list getSeoApps gives for it.
     */
    public void setType(ResponseTohApps response, int type) {
        if (response == null) {
            return;
        }
        if (type == 0) {
            setType(response.getMoreApps(), 1);
            setType(response.getGiftApps(), 2);
            setType(response.getNewApps(), 3);
        } else {
            setType(response.getSeoApps(type), type);
        }
    }

    private void setType(List<TohApp> apps, int type) {
        if (apps != null) {
            for (TohApp app : apps) {
                app.setType(type);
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
        runInTransaction(new Runnable() {
            @Override
            public void run() {
                if (type == 0) {
                    replace(response.getMoreApps(), 1);
                    replace(response.getGiftApps(), 2);
                    replace(response.getNewApps(), 3);
                } else {
                    replace(response.getSeoApps(type), type);
                }
            }
        });
    }

    private void replace(List<TohApp> apps, int type) {
        // A list the server left out keeps its cached rows.
        if (apps == null) {
            return;
        }
        tohAppDao().deleteByType(type);
        tohAppDao().insertAll(apps);
    }
}
