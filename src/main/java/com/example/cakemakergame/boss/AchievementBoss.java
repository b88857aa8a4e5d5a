/*
 * Tracks numbered achievements, each with a target value, a reward and a progress count, stored as
 * ints in the coins SharedPreferences file under a string key prefix plus the achievement number.
 * Progress grows through progressAdd, isCollectible reports when it has reached the target, and
 * achievementCollected raises the target and the reward for the next round. When nothing is stored
 * yet, each value falls back to a default from the integer resources.
 */
package com.example.cakemakergame.boss;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.widget.Toast;

import com.example.cakemakergame.R;
import com.example.cakemakergame.activity.AchievementActivity;

public class AchievementBoss {

    private Context mContext;
    private SharedPreferences achievementsSP;
    private int valueMultiply, rewardMultiply;
    private String achievementsValueKey, achievementsRewardKey, achievementsProgressKey;

    public AchievementBoss(Context context) {
        this.mContext = context;
        achievementsSP = mContext.getSharedPreferences(mContext.getString(R.string.coins_shared_pref_name), Context.MODE_PRIVATE);
        valueMultiply = mContext.getResources().getInteger(R.integer.achievement_multiply);
        rewardMultiply = mContext.getResources().getInteger(R.integer.achievement__reward_multiply);
        achievementsValueKey = mContext.getString(R.string.achievements_value_keys);
        achievementsRewardKey = mContext.getString(R.string.achievements_reward_keys);
        achievementsProgressKey = mContext.getString(R.string.achievements_progress_keys);
    }

    public void achievementCollected(int key) {
        multiplyValue(key);
    }

    public int getValue(int key) {
        int start;
        // Achievements 6 and 7 start from a different default target than the others.
        if (key == 6 || key == 7) start = mContext.getResources().getInteger(R.integer.achievement_final_item_start);
        else start = mContext.getResources().getInteger(R.integer.achievement_infinite_item_start);
        return achievementsSP.getInt(achievementsValueKey + key, start);
    }

    public int getProgress(int key) {
        return achievementsSP.getInt(achievementsProgressKey + key, 0);
    }

    public int getReward(int key) {
        return achievementsSP.getInt(achievementsRewardKey + key, mContext.getResources().getInteger(R.integer.achievement_reward_start));
    }

    private void setValue(int key, int newValue) {
        achievementsSP.edit().putInt(achievementsValueKey + key, newValue).apply();
    }

    private void setReward(int key, int newReward) {
        achievementsSP.edit().putInt(achievementsRewardKey + key, newReward).apply();
    }

    /**
     * Adds to the stored progress, then shows a completion toast only when the new total equals
     * the target exactly, and not when the context is the achievements screen; with a target of
     * 10, going from 8 to 12 in one call shows no toast.
     */
    public void progressAdd(int key, int valueAdd) {
        int progress = getProgress(key);
        progress += valueAdd;
        achievementsSP.edit().putInt(achievementsProgressKey + key, progress).apply();
        if (isPartyTime(key)) {
            if (!(mContext instanceof AchievementActivity)) {
                Toast.makeText(mContext, mContext.getString(R.string.achievementCompletedText), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void resetProgress(int key) {
        achievementsSP.edit().putInt(achievementsProgressKey + key, 0).apply();
    }

    /**
     * Only achievements 6 and 7 get their progress reset here; for other keys the stored progress
     * stays and keeps counting against the raised target.
     */
    private void multiplyValue(int key) {
        // Achievement 5 uses the coins multiplier instead, and 6 and 7 grow by 2 instead of
        // multiplying; the reward is multiplied by rewardMultiply for every key.
        int newVal = getValue(key) * valueMultiply;
        if (key == 5) newVal = getValue(key) * mContext.getResources().getInteger(R.integer.achievement_coins_multiply);
        else if (key == 6 || key == 7) {
            newVal = getValue(key) + 2;
            resetProgress(6);
            resetProgress(7);
        }
        int newReward = getReward(key) * rewardMultiply;
        setValue(key, newVal);
        setReward(key, newReward);
    }

    public boolean isCollectible(int key) {
        // Collectible once progress is at or above the target, so overshooting still counts here.
        if (getValue(key) > getProgress(key)) return false;
        return true;
    }

    private boolean isPartyTime(int key) {
        // true only at the moment the progress reaches the target
        return (getValue(key) == getProgress(key));
    }
}
