/*
 * Shows the parts of one category as images; each part's drawable name and lock key are the
 * category's resource name followed by its position. Lock state comes from the shared lock
 * preferences, and locked parts show an overlay with the unlock price. One position holds the
 * check mark. A click asks the BakerActivity either to unlock the part or to apply it, then moves
 * the check mark there, rebinding the old and new rows. setResData swaps the category and
 * refreshes every row, and the item named by thirdTaskPartName gets an extra marker icon.
 */
package com.example.cakemakergame.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.example.cakemakergame.R;
import com.example.cakemakergame.activity.BakerActivity;
import com.example.cakemakergame.helpers.GlideApp;
import com.example.cakemakergame.model.ResData;

public class CatsPartsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ResData resData;
    private Context mContext;
    private SharedPreferences sharedPref;
    /**
     * A single price, read from an integer resource, is shown on every locked part and passed on
     * every unlock request.
     */
    private int priceValue;
    /**
     * Position that shows the check mark; starts at 0 for each new adapter.
     */
    private int posSelectedItem;
    private String thirdTaskPartName;

    public CatsPartsAdapter(Context mContext) {
        this.mContext = mContext;
        resData = new ResData();
        sharedPref = this.mContext.getSharedPreferences(
                mContext.getString(R.string.lock_shared_pref_name), Context.MODE_PRIVATE);
        priceValue = this.mContext.getResources().getInteger(R.integer.price_value);
        thirdTaskPartName="";
        posSelectedItem = 0;
    }

    /**
     * Only sets the field and rebinds nothing; rows show the moved mark the next time they are
     * bound, for example after setResData.
     */
    public void resetSelectedPos(int position){
        posSelectedItem = position;
    }

    /**
     * Replaces the whole category and calls notifyDataSetChanged, because the item count, images
     * and lock keys all depend on resData.
     */
    public void setResData(ResData resData, String thirdTaskPartName) {
        this.thirdTaskPartName = thirdTaskPartName;
        this.resData = resData;
        notifyDataSetChanged();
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
                .inflate(R.layout.cake_part_item, parent, false);
        return new ViewHolderItem(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolderItem holderItem = (ViewHolderItem) holder;
        final int pos = holderItem.getAdapterPosition();
        ImageView catPartIcon = holderItem.mLayout.findViewById(R.id.cakePartIcon);
        ImageView thirdTaskPartIcon = holderItem.mLayout.findViewById(R.id.thirdTaskPartIcon);
        ImageView checkBtn = holderItem.mLayout.findViewById(R.id.checkDrawable);
        ConstraintLayout lockedIcon = holderItem.mLayout.findViewById(R.id.lockedHolder);
        TextView priceTV = holderItem.mLayout.findViewById(R.id.unlockPriceTV);
        // With resource name "body" and position 3, both the drawable looked up here and the lock
        // key read below are "body3".
        final int resID = mContext.getResources().getIdentifier(resData.getResName() + pos,
                "drawable", mContext.getPackageName());
        // parts are locked unless explicitly unlocked
        boolean isLocked = sharedPref.getBoolean(resData.getResName() + pos, true);
        try {
            priceTV.setText(String.valueOf(priceValue));
            // A fresh signature on each bind keeps Glide from reusing a cached result; the 0.2
            // thumbnail shows first.
            ObjectKey signature = new ObjectKey(new Object());
            GlideApp.with(mContext)
                    .load(resID)
                    .signature(signature)
                    .thumbnail(0.2f)
                    .into(catPartIcon);

            // The marker appears only on the item whose full name equals thirdTaskPartName; the
            // default empty name matches no item.
            if(thirdTaskPartName.equals(resData.getResName()+pos))
                thirdTaskPartIcon.setVisibility(View.VISIBLE);
            else
                thirdTaskPartIcon.setVisibility(View.INVISIBLE);


            if (isLocked) {
                lockedIcon.setVisibility(View.VISIBLE);
                // Click handlers cast the context, so the adapter must be built with a
                // BakerActivity.
                catPartIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BakerActivity) mContext).unlockingProcess(resData.getResName(), pos, priceValue);
                        // The check mark moves to a tapped locked part whatever unlockingProcess
                        // does; tapping the item that already has the mark skips the rebind.
                        if (pos != posSelectedItem)
                            updatePos(pos);
                    }
                });
            } else {
                lockedIcon.setVisibility(View.INVISIBLE);
                catPartIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BakerActivity) mContext).cakeBodyPartChanged(resData.getResName(), pos);
                        if (pos != posSelectedItem)
                            updatePos(pos);
                    }
                });
            }

            if (posSelectedItem == pos)
                checkBtn.setVisibility(View.VISIBLE);
            else checkBtn.setVisibility(View.INVISIBLE);

        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(mContext, mContext.getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    private void updatePos(int newPos) {
        // The old position is saved before the field changes, because onBindViewHolder compares
        // against the field. With the mark on 2 and a tap on 5, the field becomes 5, and rows 5
        // and 2 are rebound so 5 gains the mark and 2 loses it.
        final int previousItemPos = posSelectedItem;
        posSelectedItem = newPos;
        notifyItemChanged(newPos);
        notifyItemChanged(previousItemPos);
    }

    @Override
    public int getItemCount() {
        return resData.getResCount();
    }
}
