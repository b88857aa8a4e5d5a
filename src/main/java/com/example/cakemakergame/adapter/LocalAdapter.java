/*
 * Shows one image per entry of the languages array, each taken from the drawable named "lang_"
 * plus its position. The language index given at construction gets a check mark. Tapping a row
 * passes its position to the LocalActivity's setLanguage.
 */
package com.example.cakemakergame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.cakemakergame.R;
import com.example.cakemakergame.activity.LocalActivity;
import com.example.cakemakergame.helpers.GlideApp;

public class LocalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private int currentLanguage;
    private String[] languages;

    public LocalAdapter(Context context, int position) {
        mContext = context;
        // Nothing in this class changes the marked position after construction, so a tap does not
        // move the check mark by itself.
        currentLanguage = position;
        // Only the array's length is used here, as the item count; the strings themselves are not
        // displayed.
        languages = mContext.getResources().getStringArray(R.array.languages);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout mLayout;

        private ViewHolder(ConstraintLayout constraintLayout) {
            super(constraintLayout);
            mLayout = constraintLayout;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        ConstraintLayout constraintLayout = (ConstraintLayout) layoutInflater
                .inflate(R.layout.local_item, parent, false);
        return new ViewHolder(constraintLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int currentPosition) {
        int imageCode;
        LocalAdapter.ViewHolder viewHolder = (LocalAdapter.ViewHolder) holder;
        ImageView pic = viewHolder.mLayout.findViewById(R.id.image);
        ImageView checkedPic = viewHolder.mLayout.findViewById(R.id.image_selected);
        ConstraintLayout rootLayout = viewHolder.mLayout.findViewById(R.id.rootView);
        try {
            // GONE removes the mark's space from the layout, where INVISIBLE would keep it.
            if (currentLanguage == currentPosition)
                checkedPic.setVisibility(View.VISIBLE);
            else checkedPic.setVisibility(View.GONE);
            // Position 0 loads "lang_0", position 1 "lang_1", and so on; a missing drawable name
            // yields id 0.
            imageCode = mContext.getResources().getIdentifier("lang_" + currentPosition, "drawable",
                    mContext.getPackageName());

            GlideApp.with(mContext)
                    .load(imageCode)
                    .into(pic);

            // The listener captures this bind's position, and it casts the context, which must
            // therefore be a LocalActivity.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((LocalActivity) mContext).setLanguage(currentPosition);
                }
            });
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    @Override
    public int getItemCount() {
        return languages.length;
    }

}
