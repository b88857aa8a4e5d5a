/*
 * Holds one row of the task table: three task descriptions as nullable text, a completion count, a
 * date stored as separate day, month and year numbers, and a collected flag. Room maps each field
 * to the column named in its annotation and reads and writes it through the getters and setters.
 */
package com.example.cakemakergame.database;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One day's three daily tasks, each stored as JSON text, with the day they were made for and
 * whether their reward was collected.
 */
@Entity
public class EntityTask {
    /**
     * 0 means the task is not yet stored; the database assigns the real uid on insert. updateTask
     * finds the row by this uid, so an update needs an object that carries a stored row's uid,
     * such as one from getAll.
     */
    @PrimaryKey(autoGenerate = true)
    private int uid;

    @ColumnInfo(name = "FirstTaskData")
    private String firstTaskData;

    @ColumnInfo(name = "SecondTaskData")
    private String secondTaskData;

    @ColumnInfo(name = "ThirdTaskData")
    private String thirdTaskData;

    @ColumnInfo(name = "CompletedNumber")
    private int completedNumber;

    @ColumnInfo(name = "Day")
    private int day;

    @ColumnInfo(name = "Month")
    private int month;

    @ColumnInfo(name = "Year")
    private int year;

    @ColumnInfo(name = "Collected")
    private boolean collected;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getFirstTaskData() {
        return firstTaskData;
    }

    public void setFirstTaskData(String firstTaskData) {
        this.firstTaskData = firstTaskData;
    }

    public String getSecondTaskData() {
        return secondTaskData;
    }

    public void setSecondTaskData(String secondTaskData) {
        this.secondTaskData = secondTaskData;
    }

    public String getThirdTaskData() {
        return thirdTaskData;
    }

    public void setThirdTaskData(String thirdTaskData) {
        this.thirdTaskData = thirdTaskData;
    }

    public int getCompletedNumber() {
        return completedNumber;
    }

    public void setCompletedNumber(int completedNumber) {
        this.completedNumber = completedNumber;
    }

    /**
     * Changes only this object; the new count reaches the table only when the task is passed to
     * updateTask.
     */
    public void addCompletedNumber() {
        completedNumber++;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }
}
