/*
 * Feeds a CakePhotoMakerActivity's sticker picker from one of three sources chosen by stateNum:
 * saved cake records, a list of special-cake drawable names, or numbered default sticker
 * drawables. getItemCount and onBindViewHolder switch on the same value, so each row's count and
 * content come from one source. setStateNum changes the source and rebinds every row. A tap passes
 * the current stateNum and an identifier to addSticker: a file path for saved cakes, otherwise a
 * drawable name.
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

import com.example.cakemakergame.R;
import com.example.cakemakergame.activity_cakes.CakePhotoMakerActivity;
import com.example.cakemakergame.database.EntityCake;
import com.example.cakemakergame.helpers.Constants;
import com.example.cakemakergame.helpers.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 0->myCats 1-> specialCats 2->defaultStickers
    private Context mContext;
    private List<EntityCake> entityCakeList;
    private ArrayList<String> specialCakesList;
    /**
     * Starts at 0, so the first display shows the saved cakes.
     */
    private int stateNum;
    private String stickerPrefix;

    public StickerAdapter(Context context, List<EntityCake> list, ArrayList<String> specialCats) {
        mContext = context;
        // The lists passed in are held, not copied.
        entityCakeList = list;
        specialCakesList = specialCats;
        stateNum = 0;
        stickerPrefix = mContext.getString(R.string.default_sticker_prefix);
    }

    /**
     * A full refresh is needed because both the item count and each row's content change with the
     * source.
     */
    public void setStateNum(int num) {
        stateNum = num;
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
                .inflate(R.layout.cake_ingredient_item, parent, false);
        return new ViewHolderItem(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        ViewHolderItem holderItem = (ViewHolderItem) holder;
        final int pos = holderItem.getAdapterPosition();
        final ConstraintLayout rootLayout = holderItem.mLayout.findViewById(R.id.rootView);
        ImageView cakeImg = holderItem.mLayout.findViewById(R.id.cakeImg);
        try {
            switch (stateNum) {
                case 0:
                    // Saved cakes are loaded from their stored file path, and that same path is
                    // what the tap hands to addSticker.
                    final EntityCake entityCat = entityCakeList.get(pos);
                    GlideApp.with(mContext)
                            .load(entityCat.getCakePath())
                            .thumbnail(0.2f)
                            .into(cakeImg);

                    // stateNum is read when the tap happens, not when the row is bound; because
                    // setStateNum rebinds all rows, the two agree.
                    rootLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((CakePhotoMakerActivity) mContext)
                                    .addSticker(stateNum, entityCakeList.get(pos).getCakePath());
                        }
                    });
                    break;
                case 1:
                    // Entries of the special list are drawable names, so the name is turned into
                    // an id here and passed unchanged on tap.
                    final int resID = mContext.getResources().getIdentifier(specialCakesList.get(pos),
                            "drawable", mContext.getPackageName());
                    GlideApp.with(mContext)
                            .load(resID)
                            .thumbnail(0.2f)
                            .into(cakeImg);
                    rootLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((CakePhotoMakerActivity) mContext)
                                    .addSticker(stateNum, specialCakesList.get(pos));
                        }
                    });
                    break;
                case 2:
                    // Default stickers are numbered from 0, so prefix + 4 is the fifth sticker,
                    // and that same name goes to addSticker.
                    final int stickerResID = mContext.getResources().getIdentifier(stickerPrefix + pos,
                            "drawable", mContext.getPackageName());
                    GlideApp.with(mContext)
                            .load(stickerResID)
                            .thumbnail(0.2f)
                            .into(cakeImg);
                    rootLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((CakePhotoMakerActivity) mContext).addSticker(stateNum, stickerPrefix + pos);
                        }
                    });
                    break;
            }
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(mContext, mContext.getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        int size;
        // The default branch covers state 0 and any value other than 1 or 2, counting the
        // saved-cake list.
        switch (stateNum) {
            case 1:
                size = specialCakesList.size();
                break;
            case 2:
                // The default sticker count is read from the Constants singleton, not from the
                // resources.
                size = Constants.getInstance().defaultStickerCount;
                break;
            default:
                size = entityCakeList.size();
                break;
        }
        return size;
    }
}
