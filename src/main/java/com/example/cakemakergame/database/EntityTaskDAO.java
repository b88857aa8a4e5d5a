/*
 * Declares the task table's operations: insert a row, update a row matched by uid, delete every
 * row, and read all rows.
 */
package com.example.cakemakergame.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface EntityTaskDAO {
    @Insert
    void insertTask(EntityTask task);

    @Update
    void updateTask(EntityTask task);

    @Query("DELETE FROM EntityTask")
    void nukeTable();

    @Query("SELECT * FROM EntityTask")
    List<EntityTask> getAll();
}
