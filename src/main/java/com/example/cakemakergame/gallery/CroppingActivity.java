/*
 * Lets the user rotate and crop an image passed in as a URI string, then saves the crop as a PNG
 * and publishes its path through SharedPreferences. The crop button starts an asynchronous crop.
 * The completion listener saves the file, records the path, finishes the gallery and grid screens
 * registered in Constants, sets cropDone and leaves, so the caller receives RESULT_OK only after a
 * crop was saved. Any failure shows an error toast and finishes without setting cropDone.
 */
package com.example.cakemakergame.gallery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.cakemakergame.R;
import com.example.cakemakergame.helpers.Constants;
import com.example.cakemakergame.helpers.LocaleHelper;
import com.flurry.android.FlurryAgent;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CroppingActivity extends AppCompatActivity implements View.OnClickListener {

    CropImageView cropImageView;
    Intent cropIntent;
    View rotLeftBtn;
    View rotRightBtn;
    View cropBtn;
    View backBtn;
    SharedPreferences spCropImage;
    File imagePath;
    /**
     * cropStarted blocks a second crop request while one is running; cropDone decides the result
     * code returned in onBackPressed.
     */
    boolean cropStarted;
    boolean cropDone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Inflation failure, including running out of memory, closes the screen at once; the
            // return keeps the rest of onCreate from touching views that were never found.
            setContentView(R.layout.activity_cropping);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropIntent = getIntent();
        cropDone = false;
        backBtn = findViewById(R.id.homeButtonHolder);
        rotLeftBtn = findViewById(R.id.leftHolder);
        rotRightBtn = findViewById(R.id.rightHolder);
        cropBtn = findViewById(R.id.cropHolder);
        cropImageView = findViewById(R.id.crop_image_view);
        backBtn.setOnClickListener(this);
        rotLeftBtn.setOnClickListener(this);
        rotRightBtn.setOnClickListener(this);
        cropBtn.setOnClickListener(this);
        // The preference file name combines the package name with a string resource, and
        // chooseUserPhoto writes into it.
        spCropImage = getSharedPreferences(getPackageName() + getString(R.string.cropSPName), MODE_PRIVATE);
        // The caller passes the image location as a string extra named imagePath, which is parsed
        // here into a Uri and loaded into the crop view off the main thread.
        Uri cropURI = Uri.parse(getIntent().getStringExtra("imagePath"));
        cropImageView.setImageUriAsync(cropURI);
        cropImageView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
            @Override
            public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
                try {
                    Bitmap croppedImage = result.getBitmap();
                    saveToInternalStorage(croppedImage);
                    // The path is stored only after the file is written, because
                    // saveToInternalStorage throws on a failed write and this step is skipped.
                    chooseUserPhoto();
                    // The gallery screens register themselves in Constants, and finishing them
                    // here takes the user past them after a successful crop.
                    if (Constants.getInstance() != null) {
                        if (Constants.getInstance().galleryActivity != null) {
                            Constants.getInstance().galleryActivity.finish();
                        }
                        if (Constants.getInstance().imagesGridActivity != null) {
                            Constants.getInstance().imagesGridActivity.finish();
                        }
                    }
                    cropDone = true;
                    if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))){
                        FlurryAgent.logEvent("Cropping finished");
                    }
                    onBackPressed();
                } catch (Exception | OutOfMemoryError e) {
                    Toast.makeText(CroppingActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                    finish();
                }
                // Reset after both success and failure so the crop button works again.
                cropStarted = false;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Flurry sessions run only when the hasFlurry resource matches yesCheck, ignoring case;
        // onStop uses the same check so each started session is ended.
        if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))){
           FlurryAgent.onStartSession(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (getString(R.string.hasFlurry).equalsIgnoreCase(getString(R.string.yesCheck))){
            FlurryAgent.onEndSession(this);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The stored language, "en" by default, wraps the base context so resources resolve in
        // that locale.
        SharedPreferences prf = base.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String lang = prf.getString("Language", "en");
        if (lang != null) {
            super.attachBaseContext(LocaleHelper.init(base, lang));
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            // Copies the locale-bearing base configuration over the override but restores the
            // override's uiMode. The language set in attachBaseContext survives while night mode
            // still follows the override.
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * Writes the cropped bitmap as a PNG into the app's pictures folder. A failed write throws, so
     * the caller shows the error and keeps the old background.
     */
    private void saveToInternalStorage(Bitmap bitmapImage) throws IOException {
        try {
            imagePath = createImageFile(getPackageName() + getString(R.string.tempBgSuffix));
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imagePath);
            // compress returns false when nothing was written, and turning that into an
            // IOException sends the caller to its error branch. PNG is lossless, so the quality
            // value 100 does not affect the output.
            if (!bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                throw new IOException("The cropped image was not written");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homeButtonHolder:
                onBackPressed();
                break;
            case R.id.leftHolder:
                // Each tap turns the image a quarter turn, in opposite directions for the left and
                // right buttons.
                cropImageView.rotateImage(-90);
                break;
            case R.id.rightHolder:
                cropImageView.rotateImage(90);
                break;
            case R.id.cropHolder:
                if (!cropStarted) {
                    cropStarted = true;
                    cropImageView.getCroppedImageAsync();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (cropDone) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** Stores the cropped image path and flags the background for update. */
    public void chooseUserPhoto() {
        SharedPreferences.Editor editor = spCropImage.edit();
        editor.putString(getString(R.string.bgImagePathKey), imagePath.getAbsolutePath());
        editor.putBoolean(getString(R.string.bgImageUpdateKey), true);
        // apply writes the preferences in the background, so the activity can finish right after
        // without waiting.
        editor.apply();
    }

    private File createImageFile(String name) throws IOException {
        // The folder is created on first use. Because the caller always passes the same name, each
        // new crop overwrites the previous file.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir != null) {
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }
        }
        return new File(storageDir, name);
    }

}
