package com.example.cakemakergame.helpers;

import android.app.Activity;
import android.content.Context;

import com.example.cakemakergame.ApplicationClass;
import com.example.cakemakergame.model.ResData;

import java.util.ArrayList;

/**
 * Process-wide values shared between screens: the part groups and item counts found in the
 * build's drawables, and the screens that other screens finish.
 */
public class Constants {
    /**
     * Created on the first call and kept for the life of the process.
     */
    private static Constants instance;

    public ArrayList<ResData> cakesResData = new ArrayList<>();
    public int specialCakeCount;
    public int defaultStickerCount;
    public Activity mainActivity;
    public Activity galleryActivity;
    public Activity imagesGridActivity;

    private Constants() {
    }

    public static synchronized Constants getInstance() {
        if (instance == null) {
            instance = new Constants();
        }
        return instance;
    }

    /**
     * Counts the drawables prefix0, prefix1, … that ship, from 0 until one is missing.
     */
    public int countRes(String prefix) {
        Context context = ApplicationClass.applicationContext;
        int count = 0;
        // Stops at the first gap: with prefix0, prefix1 and prefix3 it returns 2, and with no
        // prefix0 it returns 0. ApplicationClass.applicationContext must be set before the first
        // call.
        while (context.getResources().getIdentifier(prefix + count, "drawable", context.getPackageName()) != 0) {
            count++;
        }
        return count;
    }
}
