/*
 * Room access to toh_apps: reads every row or one list type, deletes one type, and inserts with
 * REPLACE, so a new row with the same app id and type replaces the old one.
 */
package com.obralix.tohseolib.data.room;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface TohAppDao {

    @Query("SELECT * FROM toh_apps")
    List<TohApp> getAlls();

    @Query("SELECT * FROM toh_apps WHERE type = :type")
    List<TohApp> getApps(int type);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<TohApp> apps);

    @Query("DELETE FROM toh_apps WHERE type = :type")
    void deleteByType(int type);
}
