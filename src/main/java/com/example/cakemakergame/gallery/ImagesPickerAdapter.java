/*
 * Fills the ImagesPickerActivity grid with gallery_item cells, loading each content URI with
 * Glide. What a cell does depends on the shared ImageData.dir flag. After ImagesPickerActivity's
 * query the flag is false, so labels are hidden and a tap starts CroppingActivity with the image
 * URI. With the flag true, cells show folder labels and a tap reopens ImagesPickerActivity for
 * that index. The list is a static field that setData replaces whole.
 */
package com.example.cakemakergame.gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.cakemakergame.R;
import com.example.cakemakergame.helpers.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class ImagesPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Shared by all instances and reset to empty by each constructor call.
     */
    static public List<ImageModel> data;
    ImagesPickerAdapter(Context context){
        this.context = context;
        data = new ArrayList<>();
    }

    /**
     * Clears the previous list, then takes the caller's reference and redraws; the list passed in
     * is kept, not copied.
     */
    public void setData(List<ImageModel> imageList) {
        data.clear();
        data = imageList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.gallery_item, parent,false);
        return new MyViewHolder(view);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        final Uri imageUri = data.get(position).getUri();
        if(myViewHolder.iv_grid != null) {
            // Shows a thumbnail at a fifth of the cell's size, for example 60 px for a 300 px
            // cell, before the full image arrives.
            GlideApp.with(context).load(imageUri).thumbnail(0.2f).into(myViewHolder.iv_grid);

        }
        if(myViewHolder.tv_grid != null) {
            // Labels fall back to the bucket name when the display name is null, as it is for
            // folder entries.
            if(ImageData.dir)
                myViewHolder.tv_grid.setText(data.get(position).getImageName() == null ? data.get(position).getImageBucket() : data.get(position).getImageName());
            else
                myViewHolder.tv_grid.setVisibility(View.GONE);

        }

        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ImageData.dir) {
                    Intent imageIntent = new Intent(context, ImagesPickerActivity.class);
                    // Both intents carry FLAG_ACTIVITY_NEW_TASK, which Android requires when an
                    // activity is started from a context that is not an activity.
                    imageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    imageIntent.putExtra("POS", position);
                    context.startActivity(imageIntent);
                }else{
                    Intent intent = new Intent(context, CroppingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // CroppingActivity receives "CamOrGallery" set to true and the content URI as
                    // a string under "imagePath".
                    intent.putExtra("CamOrGallery",true);
                    intent.putExtra("imagePath", imageUri.toString());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, as left by setData(null) after a failed query, becomes an empty list so the
        // next setData has a list to clear.
        if(data != null)
            return data.size();
        else {
            data = new ArrayList<>();
            return 0;
        }
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_grid;
        TextView tv_grid;
        View row;
        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            row = itemView;
            iv_grid = row.findViewById(R.id.gv_image);
            tv_grid = row.findViewById(R.id.gv_title);
        }
    }
}
