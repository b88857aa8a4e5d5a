/*
 * Shows the saved cakes held as EntityCake records, loading each picture from the file path stored
 * in its record. The list starts empty and setEntityCatList replaces it whole. Tapping a row
 * passes that record's uid to the CakeListActivity so it can open the cake.
 */
package com.example.cakemakergame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.example.cakemakergame.R;
import com.example.cakemakergame.activity_cakes.CakeListActivity;
import com.example.cakemakergame.database.EntityCake;
import com.example.cakemakergame.helpers.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class MyCatsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<EntityCake> entityCatList;

    public MyCatsListAdapter(Context context) {
        mContext = context;
        entityCatList = new ArrayList<>();
    }

    /**
     * Keeps the given list by reference and does not notify the view, so the caller must trigger a
     * refresh after calling this.
     */
    public void setEntityCatList(List<EntityCake> list) {
        entityCatList = list;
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
                .inflate(R.layout.cake_ingredient_item, parent, false);
        return new ViewHolderItem(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        ViewHolderItem holderItem = (ViewHolderItem) holder;
        // The position is read from the holder and used both for the lookup and, later, inside the
        // click handler.
        final int pos = holderItem.getAdapterPosition();
        final ConstraintLayout rootLayout = holderItem.mLayout.findViewById(R.id.rootView);
        final EntityCake entityCat = entityCatList.get(pos);
        ImageView cakeImg = holderItem.mLayout.findViewById(R.id.cakeImg);
        try {
            // A fresh signature on each bind makes Glide's cache key differ, so a file changed at
            // the same path is read again rather than taken from cache.
            ObjectKey signature = new ObjectKey(new Object());
            GlideApp.with(mContext)
                    .load(entityCat.getCakePath())
                    .signature(signature)
                    .thumbnail(0.4f)
                    .into(cakeImg);

            // The handler looks up the list at tap time, so after setEntityCatList it uses
            // whichever record then sits at this position; the context must be a CakeListActivity.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CakeListActivity) mContext).openCatView(entityCatList.get(pos).getUid());
                }
            });

        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(mContext, mContext.getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        // Zero until a list is set, since the constructor starts with an empty one.
        return entityCatList.size();
    }
}
