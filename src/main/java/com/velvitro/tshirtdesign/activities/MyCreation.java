/*
 * Builds a vertical list of ImageViews, one per regular file in the album folder under Pictures,
 * in whatever order listFiles returns them.
 */
package com.velvitro.tshirtdesign.activities;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.velvitro.tshirtdesign.R;
import com.velvitro.tshirtdesign.common.Utilss;

import java.io.File;

/**
 * Shows every image file of the Pictures album, one under the other.
 */
public class MyCreation extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        LinearLayout images = findViewById(R.id.images);
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), Utilss.ALBUM);
        // The filter drops subfolders; listFiles gives null when the folder is missing or cannot
        // be read, and then the list stays empty.
        File[] files = album.listFiles(File::isFile);
        if (files == null) {
            return;
        }
        for (File file : files) {
            ImageView image = new ImageView(this);
            // Keeps each image's aspect ratio.
            image.setAdjustViewBounds(true);
            image.setImageURI(Uri.fromFile(file));
            images.addView(image);
        }
    }
}
