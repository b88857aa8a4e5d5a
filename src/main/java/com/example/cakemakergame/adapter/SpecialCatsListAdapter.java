/*
 * Lists a fixed number of special cakes, each drawn from the drawable named by the special-cake
 * prefix plus its position. Lock state is read from the same lock preferences file the parts
 * adapter uses, keyed by that same prefix-plus-position name. Locked cakes show an overlay and
 * answer a tap with a long hint toast. Unlocked ones ask the CakeListActivity to open the cake at
 * that position.
 */
package com.example.cakemakergame.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.cakemakergame.R;
import com.example.cakemakergame.activity_cakes.CakeListActivity;
import com.example.cakemakergame.helpers.Constants;
import com.example.cakemakergame.helpers.GlideApp;

public class SpecialCatsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private SharedPreferences sharedPref;
    private String prefix;

    public SpecialCatsListAdapter(Context context) {
        mContext = context;
        sharedPref = mContext.getSharedPreferences(
                mContext.getString(R.string.lock_shared_pref_name), Context.MODE_PRIVATE);
        // One prefix serves both as drawable name and lock key: the third item uses prefix + 2 for
        // each.
        prefix = mContext.getString(R.string.special_cakes_prefix);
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
                .inflate(R.layout.special_cake_item, parent, false);
        return new ViewHolderItem(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        ViewHolderItem holderItem = (ViewHolderItem) holder;
        final int pos = holderItem.getAdapterPosition();
        final ConstraintLayout rootLayout = holderItem.mLayout.findViewById(R.id.rootView);
        ImageView cakeImageView = holderItem.mLayout.findViewById(R.id.cakeImg);
        // special cakes are locked unless explicitly unlocked
        boolean isLocked = sharedPref.getBoolean(prefix + pos, true);
        ConstraintLayout lockedView = holderItem.mLayout.findViewById(R.id.lockedHolder);
        try {
            // Looked up inside the try, so a failure here ends in the error toast rather than
            // escaping the bind.
            final int resID = mContext.getResources().getIdentifier(prefix + pos, "drawable",
                    mContext.getPackageName());

            GlideApp.with(mContext)
                    .load(resID)
                    .thumbnail(0.4f)
                    .into(cakeImageView);

            // A locked item still gets a listener, so a tap gives the hint instead of doing
            // nothing.
            if (isLocked) {
                lockedView.setVisibility(View.VISIBLE);
                rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(mContext, mContext.getString(R.string.finishAllText),
                                Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                // GONE takes the overlay out of the layout, unlike INVISIBLE, which would keep its
                // space.
                lockedView.setVisibility(View.GONE);
                // The handler casts the context, which must therefore be a CakeListActivity, and
                // passes the position captured in this bind.
                rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((CakeListActivity) mContext).openSpecialCakeView(pos);
                    }
                });
            }

        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(mContext, mContext.getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the Constants singleton, not from the preferences or resources.
        // Positions 0 up to count minus 1 are looked up by name, so a drawable is expected for
        // each of them.
        return Constants.getInstance().specialCakeCount;
    }
}
