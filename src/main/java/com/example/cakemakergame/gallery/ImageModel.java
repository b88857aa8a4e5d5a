/*
 * Holds one picker entry: bucket id and name, file path, display name and content URI, all set
 * once in the constructor and read through getters.
 */
package com.example.cakemakergame.gallery;

import android.net.Uri;

class ImageModel {
    private String bucketId;
    private String imagePath;
    private String imageName;
    private String imageBucket;
    private Uri uri;

    /**
     * title is null for folder entries, which makes the adapters label the cell with the bucket
     * name instead.
     */
    ImageModel(String bucketId, String bucketName, String imagePath,String title, Uri uri) {
        this.bucketId = bucketId;
        this.imageBucket = bucketName;
        this.imageName = title;
        this.imagePath = imagePath;
        this.uri = uri;
    }
    String getBucketId() {
        return bucketId;
    }
    String getImageBucket() {
        return imageBucket;
    }
    String getImageName() {
        return imageName;
    }
    String getImagePath() {
        return imagePath;
    }
    public Uri getUri() {
        return uri;
    }

}
