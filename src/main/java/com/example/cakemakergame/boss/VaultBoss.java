/*
 * Keeps the player's coin balance as one int in the coins SharedPreferences, the same file
 * AchievementBoss uses, with 0 as the balance when nothing is stored. Each change reads the
 * current value, adjusts it and writes it back asynchronously with apply.
 */
package com.example.cakemakergame.boss;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.example.cakemakergame.R;

public class VaultBoss {

    private Context mContext;
    private SharedPreferences coinsSP;
    private SharedPreferences.Editor coinsEditor;
    private int defaultValue;

    public VaultBoss(Context context) {
        this.mContext = context;
        coinsSP = mContext.getSharedPreferences(mContext.getString(R.string.coins_shared_pref_name), Context.MODE_PRIVATE);
        defaultValue = 0;
    }

    public void addCoins(int coinsNum) {
        int coins = coinsSP.getInt(mContext.getString(R.string.coinsKey), defaultValue);
        coins += coinsNum;
        coinsEditor = coinsSP.edit();
        coinsEditor.putInt(mContext.getString(R.string.coinsKey), coins);
        coinsEditor.apply();
    }

    /**
     * No lower bound is checked, so subtracting more than the balance stores a negative number.
     */
    public void subCoins(int coinsNum) {
        int coins = coinsSP.getInt(mContext.getString(R.string.coinsKey), defaultValue);
        coins -= coinsNum;
        coinsEditor = coinsSP.edit();
        coinsEditor.putInt(mContext.getString(R.string.coinsKey), coins);
        coinsEditor.apply();
    }

    public int getNumCoins() {
        return coinsSP.getInt(mContext.getString(R.string.coinsKey), defaultValue);
    }

    /**
     * Shows the balance read at the moment of the call; the view does not update on later changes.
     */
    public void setTextViewCoins(TextView textView) {
        String coins = String.valueOf(getNumCoins());
        textView.setText(coins);
    }

}
