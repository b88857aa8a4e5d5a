/*
 * Declares the Room database at schema version 1, holding the task and cake tables, and hands out
 * one DAO for each.
 */
package com.example.cakemakergame.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {EntityTask.class, EntityCake.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract EntityTaskDAO entityTaskDAO();

    public abstract EntityCakeDAO entityCakeDAO();
}
