/*
 * Declares the cake table's three operations: insert a cake, read every row, and delete the row
 * with a given uid.
 */
package com.example.cakemakergame.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface EntityCakeDAO {
    @Insert
    void insertCake(EntityCake cake);

    @Query("SELECT * FROM EntityCake")
    List<EntityCake> getAll();

    @Query("DELETE FROM EntityCake WHERE uid = :uid")
    void deleteByUid(int uid);
}
