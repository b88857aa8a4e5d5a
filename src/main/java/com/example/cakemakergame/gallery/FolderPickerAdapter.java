/*
 * Binds a list of ImageModel entries to photo_folder_item grid cells and loads each picture's
 * content URI with Glide. The shared ImageData.dir flag decides how each cell behaves. With dir
 * true, each cell shows a label and a tap opens ImagesPickerActivity with the tapped index as
 * "POS". With dir false, the label is hidden and a tap opens CroppingActivity with the image URI.
 * The list sits in a static field that setData replaces, so any code reading
 * FolderPickerAdapter.data sees whichever list was set last.
 */
package com.example.cakemakergame.gallery;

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

public class FolderPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Static, so all instances share one list, and each constructor call resets it to empty.
     */
    public static List<ImageModel> data;
    FolderPickerAdapter(Context context){
        this.context = context;
        data = new ArrayList<>();
    }

    /**
     * Empties the current list, then points data at the caller's list and redraws every cell; the
     * caller's list is kept, not copied.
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
        View view = inflater.inflate(R.layout.photo_folder_item, parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        final Uri imageUri = data.get(position).getUri();
        // thumbnail(0.2f) first shows a copy at a fifth of the target size, for example 60 px wide
        // for a 300 px cell, while the full image loads.
        if(myViewHolder.iv_grid != null)
            GlideApp.with(context).load(imageUri).thumbnail(0.2f).into(myViewHolder.iv_grid);

        if(myViewHolder.tv_grid != null) {
            // Folder entries carry a null display name (see ImageData), so their label falls back
            // to the bucket name.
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
                        // ImagesPickerActivity looks this index up in
                        // FolderPickerActivity.galleryImages to find the bucket id it filters on.
                        imageIntent.putExtra("POS", position);
                        context.startActivity(imageIntent);
                    }else {
                        Intent intent = new Intent(context, CroppingActivity.class);
                        intent.putExtra("CamOrGallery",true);
                        intent.putExtra("imagePath", imageUri.toString());
                        context.startActivity(intent);
                    }
                }
            });
        }

    @Override
    public int getItemCount() {
        // A null list, for example from setData(null), is swapped for an empty one so the next
        // setData has a list to clear.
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
