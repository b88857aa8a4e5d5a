package com.example.cakemakergame.database;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A cake the player baked, kept as the path of its saved picture.
 */
@Entity
public class EntityCake {
    /**
     * Stays 0 until stored. Insert turns 0 into a new id but does not write it back into this
     * object.
     */
    @PrimaryKey(autoGenerate = true)
    private int uid;

    /**
     * May be null, which is stored as NULL.
     */
    @ColumnInfo(name = "CakePath")
    private String cakePath;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getCakePath() {
        return cakePath;
    }

    public void setCakePath(String cakePath) {
        this.cakePath = cakePath;
    }
}
