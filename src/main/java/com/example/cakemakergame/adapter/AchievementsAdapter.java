/*
 * Lists achievements from two string arrays, using the figures an AchievementBoss reports for each
 * position. Each row's text is the first-array phrase, the target value and the second-array
 * phrase. Its progress bar and counter show progress against that same value. A row the controller
 * calls collectible gets the "on" collect image and a click handler; the handler tells the
 * AchievementActivity and the controller, then rebinds the row. Other rows get the "off" image and
 * no handler, and any failure while filling a row shows a short toast.
 */
package com.example.cakemakergame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.example.cakemakergame.R;
import com.example.cakemakergame.activity.AchievementActivity;
import com.example.cakemakergame.boss.AchievementBoss;
import com.example.cakemakergame.helpers.GlideApp;

public class AchievementsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private String[] firstPartArray;
    private String[] secondPartArray;
    private AchievementBoss achievementController;
    /**
     * Drawable ids are looked up by name once, in the constructor, and reused for every row;
     * getIdentifier yields 0 when a name is not found.
     */
    int resOnID, resOffID;

    public AchievementsAdapter(Context context) {
        mContext = context;
        firstPartArray = mContext.getResources().getStringArray(R.array.first_part_achievements);
        // The second array is indexed with the same positions as the first, so it must be at least
        // as long; the item count comes from the first array alone.
        secondPartArray = mContext.getResources().getStringArray(R.array.second_part_achievements);
        achievementController = new AchievementBoss(mContext);
        resOnID = mContext.getResources().getIdentifier("btn_collect_on", "drawable", mContext.getPackageName());
        resOffID = mContext.getResources().getIdentifier("btn_collect_off", "drawable", mContext.getPackageName());
    }

    class ViewHolderItem extends RecyclerView.ViewHolder {
        ConstraintLayout mLayout;

        public ViewHolderItem(ConstraintLayout l) {
            super(l);
            mLayout = l;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        ConstraintLayout v = (ConstraintLayout) layoutInflater
                .inflate(R.layout.achievement_item, parent, false);
        return new ViewHolderItem(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolderItem holderItem = (ViewHolderItem) holder;
        final int pos = holderItem.getAdapterPosition();
        final ConstraintLayout taskHolder = holderItem.mLayout.findViewById(R.id.collectTaskHolder);
        TextView progressTV = holderItem.mLayout.findViewById(R.id.progressTV);
        TextView achievMsgTV = holderItem.mLayout.findViewById(R.id.achievementMsg);
        TextView rewardTV = holderItem.mLayout.findViewById(R.id.rewardTV);
        ProgressBar progressBar = holderItem.mLayout.findViewById(R.id.progressBarCompleted);
        ImageView collectedDrawable = holderItem.mLayout.findViewById(R.id.imgCollected);

        try {
            rewardTV.setText(String.valueOf(achievementController.getReward(pos)));
            achievMsgTV.setText(getAchievementText(pos));
            progressBar.setMax(achievementController.getValue(pos));
            progressBar.setProgress(achievementController.getProgress(pos));
            // The bar and the label use the same two values: progress 3 of value 10 gives a bar
            // with max 10 and progress 3, and the label "3/10".
            progressTV.setText(achievementController.getProgress(pos) + "/" +
                    achievementController.getValue(pos));
            if (achievementController.isCollectible(pos)) {
                loadRes(resOnID, collectedDrawable);
                // The click casts the context, so this adapter must be built with an
                // AchievementActivity for collecting to work.
                taskHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((AchievementActivity) mContext).achievementCollected(pos);
                        // The activity hears of the collection first, then the controller records
                        // it. notifyItemChanged rebinds this row so it re-reads isCollectible, the
                        // counts and the image.
                        achievementController.achievementCollected(pos);
                        notifyItemChanged(pos);
                    }
                });
            } else {
                loadRes(resOffID, collectedDrawable);
                // Holders are recycled, so the listener must be cleared here, or a row that was
                // collectible in an earlier bind would keep its old handler.
                taskHolder.setOnClickListener(null);
            }

        } catch (Exception | OutOfMemoryError e) {
            // Catches OutOfMemoryError as well as exceptions. The row then keeps only the fields
            // set before the failure.
            Toast.makeText(mContext, mContext.getString(R.string.outOfMemoryError),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void loadRes(int resID, ImageView where){
        try {
            // A new ObjectKey around a fresh Object never equals an earlier one, so Glide's cache
            // key never matches a past load and the drawable is loaded anew. A half-size thumbnail
            // shows while the full image loads.
            ObjectKey signature = new ObjectKey(new Object());
            GlideApp.with(mContext)
                    .load(resID)
                    .signature(signature)
                    .thumbnail(0.5f)
                    .into(where);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(mContext, mContext.getString(R.string.outOfMemoryError),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private String getAchievementText(int pos){
        // Joins the pieces with single spaces, so "Bake", value 10 and "cakes" give "Bake 10
        // cakes".
        return firstPartArray[pos] + " " + achievementController.getValue(pos) + " " +
                secondPartArray[pos];
    }

    @Override
    public int getItemCount() {
        return firstPartArray.length;
    }
}
