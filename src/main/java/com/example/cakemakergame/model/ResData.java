package com.example.cakemakergame.model;

/**
 * One group of cake parts: the drawable name prefix and how many items ship with it.
 */
public class ResData {
    private String resName;
    /**
     * The item count found for the prefix; it is 0 when none ship.
     */
    private int resCount;

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public int getResCount() {
        return resCount;
    }

    public void setResCount(int resCount) {
        this.resCount = resCount;
    }
}
