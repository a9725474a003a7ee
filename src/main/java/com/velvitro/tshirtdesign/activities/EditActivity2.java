/*
 * Shows the bitmap that MainActivity left in its static croppedBitmap. When the save view is
 * clicked, it writes that bitmap as a new JPEG file into the Utilss.ALBUM folder under the public
 * Pictures directory.
 */
package com.velvitro.tshirtdesign.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvitro.tshirtdesign.R;
import com.velvitro.tshirtdesign.common.Utilss;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The editor: shows the design that MainActivity left in croppedBitmap, and saves it as a JPEG
 * into the Pictures album, where My creations finds it.
 */
public class EditActivity2 extends AppCompatActivity {
    private Bitmap design;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // Read once at creation, so later changes to the static do not reach this screen; null
        // leaves the view empty and makes save() return at once.
        design = MainActivity.croppedBitmap;
        ((ImageView) findViewById(R.id.design)).setImageBitmap(design);
        findViewById(R.id.save).setOnClickListener(v -> save());
    }

    public void save() {
        if (design == null) {
            return;
        }
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), Utilss.ALBUM);
        album.mkdirs();
        // The name carries the current time in milliseconds, so each save adds a file instead of
        // replacing the last one.
        try (OutputStream out = new FileOutputStream(new File(album, "Design_" + System.currentTimeMillis() + ".jpg"))) {
            design.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // A failure is only logged; nothing is shown on screen.
            Log.e("Error", String.valueOf(e));
        }
    }
}
