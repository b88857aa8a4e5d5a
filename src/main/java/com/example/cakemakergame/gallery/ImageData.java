/*
 * Turns a MediaStore image cursor into ImageModel entries, one per folder or one per image. It
 * records the chosen mode in the static dir flag, which both picker adapters read when binding
 * cells and handling taps.
 */
package com.example.cakemakergame.gallery;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

class ImageData {
    /**
     * Written by every getData call and set back to true by ImagesPickerActivity.onBackPressed.
     */
    static boolean dir;
    static List<ImageModel> getData(boolean folder , Cursor cursor){
        dir = folder;
        List<ImageModel> folderImage = new ArrayList<>();
        List<String> bucketIds = new ArrayList<>();
        List<String> imagePaths=new ArrayList<>();
        // Columns are read by index: 0 id, 1 file path, 2 bucket name, 3 bucket id, 4 display
        // name.
        final String[] projections = FolderPickerActivity.projections;
        while (cursor.moveToNext()) {
            final String title = cursor.getString(cursor.getColumnIndex(projections[4]));
            final String bucketName = cursor.getString(cursor.getColumnIndex(projections[2]));
            final String bucketId = cursor.getString(cursor.getColumnIndex(projections[3]));
            final String imagePath = cursor.getString(cursor.getColumnIndex(projections[1]));
            final long id = cursor.getLong(cursor.getColumnIndex(projections[0]));
            // Builds the row's content URI from its id; the adapters pass this URI to Glide and
            // CroppingActivity.
            final Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

            // Folder mode keeps only the first row of each bucket and leaves the title null. For
            // example, bucket ids A, A, B give two entries, with A's taken from the first row.
            if (dir) {
                final ImageModel imageModel = new ImageModel(bucketId, bucketName, imagePath,null,uri);
                if (!bucketIds.contains(bucketId)) {
                    folderImage.add(imageModel);
                    bucketIds.add(bucketId);
                }
            } else {
                final ImageModel imageModel = new ImageModel(bucketId, bucketName, imagePath,title,uri);
                // Image mode drops any row whose file path has already been seen.
                if (!imagePaths.contains(imagePath)) {
                    folderImage.add(imageModel);
                    imagePaths.add(imagePath);
                }
            }
        }
        return folderImage;
    }
}
