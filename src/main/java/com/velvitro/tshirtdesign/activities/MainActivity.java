/*
 * Home screen of the app. It wires buttons for editing a photo, opening saved creations, rating,
 * sharing and more apps, hosts an adaptive banner ad, and asks for storage and camera permissions
 * on start. On Android Q and below it also offers to move an old album folder into the public
 * Pictures directory. Results with request code 999 (a picked file) or 125 (a bitmap in the "data"
 * extra) go through startCrop into UCrop. The crop result returns to onActivityResult, where it is
 * downsampled, rotated from EXIF, written to a fixed JPEG and published through the static
 * selectedImageUri and croppedBitmap before EditActivity2 starts. Opening EditActivity2 or
 * MyCreation may first show the interstitial held by RCApps. Rating markers read from
 * SharedPreferences decide what a double back press does.
 */
package com.velvitro.tshirtdesign.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.velvitro.tshirtdesign.Constants;
import com.velvitro.tshirtdesign.R;
import com.velvitro.tshirtdesign.common.RCApps;
import com.velvitro.tshirtdesign.common.Utilss;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import unnamed.DenyPermissionListener;
import unnamed.RetryPermissionListener;

public class MainActivity extends AppCompatActivity {
    /**
     * Rating markers loaded from SharedPreferences in onCreate and compared with fixed strings in
     * onBackPressed; null means no marker was stored. Being static, they outlive this activity
     * instance within the process.
     */
    public static String laterThisApp = null, rateThisApp = null, noThisApp = null;
    public static final int SELECT_FILE = 222;
    /**
     * Static, so other classes can reach it without a reference to this activity; in this class it
     * is written only by the crop branch of onActivityResult, and there it is set only once the
     * JPEG is written.
     */
    public static Uri selectedImageUri;
    /**
     * Holds the downsampled, EXIF-rotated crop; set right after compress returns, so a decode
     * failure leaves it null.
     */
    public static Bitmap croppedBitmap;
    public LinearLayout galleryButton, myCreationButton, shareLayout, rateLayout, moreLayout;
    public SharedPreferences preferences;
    public FrameLayout adContainer;
    public RCApps appInstance;
    public ProgressDialog progressDialog;
    public AdView bannerAd;

    /**
     * Set by the first back press and cleared by a handler 2000 ms later; a second press only
     * counts while it is still true.
     */
    public boolean doubleBackToExitPressedOnce = false;
    /**
     * Accepted in onRequestPermissionsResult next to 124, which is the code this class itself
     * requests with.
     */
    public int permissionRequestCode = 1111;
    /**
     * Every entry must be granted for the gallery and creation buttons to act; if any one is
     * missing, those clicks do nothing and show no prompt.
     */
    public String[] requiredPermissions = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * Used for the "No" option of the transfer dialog; it closes the dialog and leaves the legacy
     * folder untouched.
     */
    class DismissDialogListener implements View.OnClickListener {
        private final AlertDialog alertDialog;

        DismissDialogListener(AlertDialog alertDialog) {
            this.alertDialog = alertDialog;
        }

        @Override
        public void onClick(View v) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitymain);
        appInstance = RCApps.getInstance();
        galleryButton = findViewById(R.id.gallery);
        myCreationButton = findViewById(R.id.myCreation);
        adContainer = findViewById(R.id.ad_view_container);
        // adContainer must already be assigned here, since showBannerad adds the new AdView to it.
        showBannerad();
        // Shown only while transferOld copies files. It is not cancelable, so a back press cannot
        // dismiss it mid-copy.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("transfering photos..wait.");
        progressDialog.setCancelable(false);
        rateLayout = findViewById(R.id.rate);
        shareLayout = findViewById(R.id.share);
        moreLayout = findViewById(R.id.im_more);
        // init runs before preferences is assigned; nothing it wires reads preferences at click
        // time until after onCreate returns.
        init();
        preferences = getSharedPreferences("TextonPhotoPref", MODE_PRIVATE);
        // Each contains check leaves the static field as it was when the key is absent. The keys
        // "rate", "true" and "no" are the ones rateUs writes.
        if (preferences.contains("rate")) {
            rateThisApp = preferences.getString("rate", null);
        }
        if (preferences.contains("true")) {
            laterThisApp = preferences.getString("true", null);
        }
        if (preferences.contains("no")) {
            noThisApp = preferences.getString("no", null);
        }
        if ("rateThisApp".equals(rateThisApp) || "latterThisApp".equals(laterThisApp) || "noThisApp".equals(noThisApp)) {
        }
        // Replaces the rate listener that init installed, because a view keeps only its last click
        // listener; a rate tap therefore goes through rateApp.
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp();

            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreApp();
            }
        });
        // Legacy migration only up to Q, using the raw external storage root. The prompt appears
        // only when the old album exists and has at least one entry. listFiles returns null when
        // the directory cannot be read, and requireNonNull then throws.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            String extStore = Environment.getExternalStorageDirectory() + "/";
            File AlbumDirectory = new File(extStore + Utilss.ALBUM);
            if (AlbumDirectory.exists() && Objects.requireNonNull(AlbumDirectory.listFiles()).length > 0) {
                transferOld(AlbumDirectory);
            }
        }
    }

    /**
     * Initializes the Mobile Ads SDK with an empty completion callback, then creates the banner in
     * code rather than in the layout.
     */
    public void showBannerad() {
        MobileAds.initialize(this, initializationStatus -> {
        });
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(Constants.banner);
        adContainer.addView(bannerAd);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The adaptive size is computed from the current width in dp; for example, a 411 dp wide
        // portrait screen gets a banner sized for 411 dp, with a height the SDK chooses.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                getResources().getConfiguration().screenWidthDp);
        bannerAd.setAdSize(adSize);
        bannerAd.loadAd(adRequest);

        // Visibility follows the load outcome: the banner is made visible on load and set to GONE
        // on failure, so it takes no space in the container.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                MainActivity.this.bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                MainActivity.this.bannerAd.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    /**
     * Depth first: children are removed before their parent, because File.delete fails on a
     * non-empty directory. Each delete result is ignored, so a file that cannot be removed is
     * skipped silently.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);

            }
        }
        fileOrDirectory.delete();
    }

    public static Bitmap handleSamplingAndRotationBitmap(Context context, Uri selectedImage)
            throws IOException {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: the decoder fills outWidth and outHeight without allocating pixels.
        // The stream must then be reopened, because decoding consumes it.
        options.inJustDecodeBounds = true;
        InputStream imageStream = context.getContentResolver().openInputStream(selectedImage);
        BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();

        // Calculate inSampleSize

        // Raw height and width of image

        final int height = options.outHeight;
        // These are the raw dimensions from the header; no rotation has been applied yet, so width
        // and height may be swapped relative to how the image is displayed.
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Target edge length in pixels. Images with both edges at or below 1024 are decoded at
        // full size (inSampleSize 1).
        final int maxSize = 1024;

        if (height > maxSize || width > maxSize) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) maxSize);
            // Example with 4000x3000: heightRatio = round(2.93) = 3 and widthRatio = round(3.91) =
            // 4, so inSampleSize starts at 3. The pixel check below gives 12,000,000 / 9 ≈ 1.33
            // million, which is under the 2,097,152 cap, so it stays 3.
            final int widthRatio = Math.round((float) width / (float) maxSize);
            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into memory. So we need to
            // surpass the inSampleSize, which may cause OOM.
            final float totalPixels = width * height;
            // Anything more than 2x the requested pixels we'll sample down further
            final float totalReqPixelsCap = maxSize * maxSize * 2;
            // Panorama example with 8000x1000: the ratios are 1 and 8, so the start is 1. Then
            // 8,000,000 / 1 exceeds the cap, and 8,000,000 / 4 = 2,000,000 fits, so the loop stops
            // at 2. The decoder may round a non-power-of-two value down, for example 3 to 2.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }

        // inJustDecodeBounds is cleared next, so the same options object now performs a real,
        // subsampled decode.
        options.inSampleSize = inSampleSize;

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        imageStream = context.getContentResolver().openInputStream(selectedImage);
        Bitmap img = BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();
        // A third stream is opened just for EXIF, since the two decodes have consumed the earlier
        // streams.
        InputStream input = context.getContentResolver().openInputStream(selectedImage);
        ExifInterface ei;
        // The stream constructor needs API 24 or later. Below that, EXIF is read from the URI's
        // path, which works when the URI carries a filesystem path, as the file URI of the crop
        // output does.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
            ei = new ExifInterface(input);
        else
            ei = new ExifInterface(selectedImage.getPath());
        input.close();


        // A missing tag defaults to NORMAL, giving no rotation. Flip and transpose values also
        // fall to the default and come back unrotated.
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        Bitmap rotatedBitmap = null;
        switch (orientation) {

            case ExifInterface.ORIENTATION_ROTATE_90:
                rotatedBitmap = rotateBitmap(img, 90);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                rotatedBitmap = rotateBitmap(img, 180);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                rotatedBitmap = rotateBitmap(img, 270);
                break;

            case ExifInterface.ORIENTATION_NORMAL:
            default:
                rotatedBitmap = img;
        }

        return rotatedBitmap;
    }

    /**
     * Rotates by building a new bitmap through a rotation matrix, with filtering on to smooth the
     * result. For 90 or 270 degrees, width and height swap.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap mutableBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The input is recycled, so callers must use only the returned bitmap afterwards;
        // handleSamplingAndRotationBitmap replaces img with it.
        bitmap.recycle();
        return mutableBitmap;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void Get_CameraAndStorage_Permission() {
        // Collects the storage and camera permissions that are not yet granted. permsRequired
        // receives only labels for those where addMissingPermission returned false; either branch
        // makes the same single request with code 124, and the while loop runs exactly once.
        // Nothing is requested when all three are granted.
        int i = 0;
        List<String> permissions = new ArrayList();
        List<String> permsRequired = new ArrayList();
        if (!addMissingPermission(permissions, "android.permission.READ_EXTERNAL_STORAGE")) {
            permsRequired.add("Read Storage");
        }
        if (!addMissingPermission(permissions, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            permsRequired.add("Write Storage");
        }
        if (!addMissingPermission(permissions, "android.permission.CAMERA")) {
            permsRequired.add("Camera");
        }
        if (permissions.size() > 0) {
            if (permsRequired.size() > 0) {
                while (i < 1) {
                    requestPermissions(permissions.toArray(new String[permissions.size()]), 124);
                    i++;
                }
            } else {
                requestPermissions(permissions.toArray(new String[permissions.size()]), 124);
            }
        }
    }


    public void transferOld(File path) {

        // Builds a custom confirmation dialog. Yes copies the legacy folder into Pictures under
        // the same album name, No only dismisses it, and the dialog itself is not cancelable.
        LayoutInflater factory = LayoutInflater.from(this);
        final View dialogView = factory.inflate(R.layout.transfer_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        TextView Txt_Yes = dialogView.findViewById(R.id.Txt_Yes);
        TextView Txt_No = dialogView.findViewById(R.id.Txt_No);
        Txt_Yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                progressDialog.show();
                // Destination is the public Pictures directory plus the album name.
                // copyDirectoryOneLocationToAnotherLocation creates only the last level with
                // mkdir, so Pictures must already exist.
                File destPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), Utilss.ALBUM);
                try {
                    // The copy runs synchronously inside the click handler, so the progress dialog
                    // is shown and dismissed within this one call.
                    copyDirectoryOneLocationToAnotherLocation(path, destPath);
                    // The source is deleted only after the copy returns normally; an IOException
                    // skips this line and leaves the old folder in place.
                    deleteRecursive(path);
                    Toast.makeText(getApplicationContext(), "Transfer Successfully.", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Transfer Failed.", Toast.LENGTH_SHORT).show();
                } finally {
                    progressDialog.dismiss();
                    alertDialog.dismiss();
                }
            }
        });
        Txt_No.setOnClickListener(new DismissDialogListener(alertDialog));
        alertDialog.setCancelable(false);
        // The window background is made transparent so only the inflated layout's own background
        // shows.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }


    /**
     * Adds the permission to the list when it is not granted. Returns
     * false only when it is missing and no rationale would be shown, i.e. on a first request or
     * after "don't ask again". Returns true when it is granted or a rationale applies.
     */
    @SuppressLint({"WrongConstant"})
    @TargetApi(Build.VERSION_CODES.M)
    public final boolean addMissingPermission(List<String> listPermissionsNeeded, String permission) {
        // A granted permission skips both steps and returns true; a missing one is always added,
        // whatever the return value.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(permission);
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    public void callEditActivity() {
        // If getTimer returns null, equals throws, and the catch below only logs, so the tap then
        // does nothing.
        try {
            // The interstitial gate applies only while the shared timer string is "true" and an ad
            // is loaded; otherwise EditActivity2 starts at once.
            if (appInstance.getTimer().equals("true")) {
                if (appInstance.fullPageAd != null) {
                    appInstance.fullPageAd.show(MainActivity.this);
                    appInstance.fullPageAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            appInstance.setTimer("false");
                            appInstance.fulltimer();
                            Intent i = new Intent(getApplicationContext(), EditActivity2.class);
                            startActivity(i);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Intent i = new Intent(getApplicationContext(), EditActivity2.class);
                            startActivity(i);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Clears the shared reference once the ad is on screen, so the same
                            // interstitial object is not shown a second time.
                            appInstance.fullPageAd = null;
                        }
                    });
                } else {
                    startActivity(new Intent(getApplicationContext(), EditActivity2.class));
                }
            } else {
                Intent i = new Intent(getApplicationContext(), EditActivity2.class);
                startActivity(i);
            }
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e));
        }
    }

    public void callmycreation() {
        // Checks the same Pictures album that transferOld writes to. A missing folder gives the
        // "no images" toast and starts no ad.
        File albumDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), Utilss.ALBUM);
        if (!albumDirectory.exists()) {
            Toast.makeText(getApplicationContext(), "No any images created!", Toast.LENGTH_SHORT).show();
        } else {
            try {
                // The filter keeps regular files only, so a folder holding only subdirectories
                // counts as empty. list returns null on an I/O error, and that case returns
                // without a toast.
                String[] allFiles = albumDirectory.list((dir, name) -> new File(dir, name).isFile());
                if (allFiles == null) {
                    return;
                } else if (allFiles.length < 1) {
                    Toast.makeText(getApplicationContext(), "No any images created!", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // Same ad gate as callEditActivity, but the target is MyCreation: the timer
                    // resets only when the ad is dismissed, and the activity still opens if the ad
                    // fails to show.
                    if (appInstance.getTimer().equals("true")) {
                        if (appInstance.fullPageAd != null) {
                            appInstance.fullPageAd.show(MainActivity.this);
                            appInstance.fullPageAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    appInstance.setTimer("false");
                                    appInstance.fulltimer();
                                    Intent i = new Intent(getApplicationContext(), MyCreation.class);
                                    startActivity(i);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    Intent i = new Intent(getApplicationContext(), MyCreation.class);
                                    startActivity(i);
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    appInstance.fullPageAd = null;
                                }
                            });
                        } else {
                            startActivity(new Intent(getApplicationContext(), MyCreation.class));
                        }
                    } else {
                        Intent i = new Intent(getApplicationContext(), MyCreation.class);
                        startActivity(i);
                    }
                } catch (Exception e) {
                    Log.e("Error", String.valueOf(e));
                }
            } catch (Exception e2) {
                Log.e("error", "" + e2);
            }
        }
    }

    /**
     * Both buttons check the full requiredPermissions list on every tap rather than once, so
     * permissions granted later take effect without a restart.
     */
    public void clickEvent() {
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasPermissions(MainActivity.this, requiredPermissions)) {
                    callEditActivity();
                }
            }
        });
        myCreationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasPermissions(MainActivity.this, requiredPermissions)) {
                    callmycreation();
                }
            }
        });
    }

    /**
     * Recursive copy: a directory maps to a directory of the same name, and each child is copied
     * by name into it; anything else is copied as a single file.
     */
    public void copyDirectoryOneLocationToAnotherLocation(File sourceLocation, File targetLocation) throws IOException {
        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists()) {
                // mkdir creates one level only and its result is not checked; if it fails, the
                // first file copy inside throws FileNotFoundException, which is an IOException.
                targetLocation.mkdir();
            }
            String[] files = sourceLocation.list();
            int i = 0;
            while (true) {
                File[] listFiles = sourceLocation.listFiles();
                if (i >= Objects.requireNonNull(listFiles).length) {
                    return;
                }
                copyDirectoryOneLocationToAnotherLocation(new File(sourceLocation, files[i]), new File(targetLocation, files[i]));
                i++;
            }
        }
        try (InputStream in = new FileInputStream(sourceLocation);
             OutputStream out = new FileOutputStream(targetLocation)) {
            // Copies in 1024-byte chunks. Try-with-resources closes both streams even when a read
            // or write throws, and the exception still reaches the caller.
            byte[] buf = new byte[1024];
            while (true) {
                int len = in.read(buf);
                // read returns -1 at end of stream; a return of 0 also ends the loop.
                if (len <= 0) {
                    break;
                }
                out.write(buf, 0, len);
            }
        }
    }

    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // MediaStore inserts the bitmap with the title "Title" and no description and returns the
        // new item's URI as a string, which is parsed back into a Uri.
        return Uri.parse(MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null));
    }

    public boolean hasPermissions(Context context, String... permissions) {
        // A null context or null array skips the check and yields true, as does an empty array;
        // otherwise the first permission not granted returns false.
        if (!(context == null || permissions == null)) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public void init() {
        // Resets the stored "background_position" to 0 on every launch of this screen, before the
        // buttons are wired.
        Utilss.saveIntegerToUserDefaults(getApplicationContext(), "background_position", 0);
        clickEvent();
        // The permission request is made during onCreate, so the system dialog can appear over
        // this screen on first launch.
        Get_CameraAndStorage_Permission();
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens this package's store details page from getPackageName. The listener set
                // afterwards in onCreate replaces it.
                String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(link));
                startActivity(browserIntent);
            }
        });
    }

    public void moreApp() {
        // Runs after a 100 ms delay on the main looper. The plain VIEW intent is tried first, and
        // the flagged intent with the same URL is used only if no activity handles the first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String url = "https://play.google.com/store/apps/developer?id=Example+Studio";
                Intent goMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                goMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
                } catch (ActivityNotFoundException e) {
                    startActivity(goMarket);
                }
            }
        }, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri filepath;
        // Three result paths: 999 checks the file type and crops it, 125 turns the returned bitmap
        // into a MediaStore URI and crops it, and the crop result itself is handled by the UCrop
        // block.
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with data continues, and the file type is judged
        // by the extension mapped from its MIME type.
        if (requestCode == 999 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            } else {
                filepath = data.getData();
                // The MIME type from the content resolver is mapped to an extension, for example
                // image/jpeg to jpg. Only jpg, jpeg and png reach startCrop.
                String extensionType = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(filepath));
                if (extensionType.equalsIgnoreCase("jpg") || extensionType.equalsIgnoreCase("jpeg") || extensionType.equalsIgnoreCase("png")) {
                    startCrop(filepath);
                } else {
                    Toast.makeText(this, "Only jpg/png file types are allowed!", Toast.LENGTH_LONG).show();
                }
                return;
            }
        } else if (requestCode == 125 && resultCode == RESULT_OK) {
            // The bitmap comes from the "data" extra of the result intent and is saved to
            // MediaStore first, because UCrop takes a source URI, not a bitmap.
            filepath = getImageUri(this, (Bitmap) data.getExtras().get("data"));
            if (filepath != null) {
                startCrop(filepath);
            }
        }
        // Resets the shared URI and bitmap first, so if decoding or writing the crop fails,
        // EditActivity2 still starts but finds them null. The same file name is reused, so each
        // crop overwrites the previous croppedImg_0.jpg.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP && data != null) {
            selectedImageUri = null;
            croppedBitmap = null;
            Uri resultUri = UCrop.getOutput(data);
            try {


                // The crop output is a file URI in the cache directory; it is downsampled to about
                // 1024 px and rotated from its EXIF data before it is saved.
                Bitmap bitmap1 = handleSamplingAndRotationBitmap(this, resultUri);

                OutputStream fOutputStream = null;
                String root = Environment.getExternalStorageDirectory().toString();
                File file = new File(root, "croppedImg_" + 0 + ".jpg");
                fOutputStream = new FileOutputStream(file);
                try {
                    // Written as JPEG at quality 100. croppedBitmap is assigned only after
                    // compress returns, and flush and close follow in order.
                    bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);
                    croppedBitmap = bitmap1;
                    fOutputStream.flush();
                } finally {
                    fOutputStream.close();
                }
                // The file URI is published only after the stream has closed without an exception.
                selectedImageUri = Uri.fromFile(file);
            } catch (IOException e) {
                e.printStackTrace();
            }

            startActivity(new Intent(this, EditActivity2.class));
        }
    }

    public final void startCrop(Uri imageuri) {
        // Destination name is "Cropping" followed by Date.toString, which has one-second
        // resolution, so crops started within the same second share a cache file name.
        String destinationFileName = "Cropping";
        destinationFileName += (new Date(System.currentTimeMillis()));

        final UCrop uCrop = UCrop.of(imageuri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        UCrop.Options options = new UCrop.Options();
        // Quality 100 keeps UCrop's re-encode near lossless; free-style lets the user drag any
        // aspect ratio.
        options.setCompressionQuality(100);
        options.setFreeStyleCropEnabled(true);
        options.setToolbarColor(Color.WHITE);
        options.setToolbarTitle("Photo Crop");
        options.setStatusBarColor(Color.parseColor("#586601"));
        options.setToolbarWidgetColor(Color.parseColor("#FFFFFF"));
        options.setActiveWidgetColor(Color.parseColor("#586601"));
        // This second toolbar color call overrides the white set earlier, so the toolbar ends up
        // with the same color as the status bar.
        options.setToolbarColor(Color.parseColor("#586601"));
        // One column and one row give a grid with no inner dividing lines.
        options.setCropGridColumnCount(1);
        options.setCropGridRowCount(1);
        uCrop.withOptions(options);
        // Launches the crop screen; its result returns to onActivityResult with
        // UCrop.REQUEST_CROP.
        uCrop.start(this);


    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onBackPressed() {
        // Returning while the flag is still true means any further press inside the 2000 ms window
        // repeats the same check.
        if (doubleBackToExitPressedOnce) {

            // The second press within the window exits only if a "rateThisApp" or "noThisApp"
            // marker was stored and laterThisApp is not "laterThisApp". In every other case the
            // rate dialog is shown instead of exiting.
            if (("rateThisApp".equals(rateThisApp) || "laterThisApp".equals(laterThisApp) || "noThisApp".equals(noThisApp))
                    && !"laterThisApp".equals(laterThisApp)) {
                // Example: after a rate tap in an earlier session, rate is "rateThisApp" and no is
                // "noThisApp", so the second press exits at once. With no markers stored, the rate
                // dialog opens instead.
                if ("noThisApp".equals(noThisApp) || "rateThisApp".equals(rateThisApp)) {
                    finishAffinity();
                }
            } else {
                rateUs();
            }

            return;
        }

        this.doubleBackToExitPressedOnce = true;
        // The first press never exits; it only arms the flag and shows the hint.
        Toast.makeText(getApplicationContext(), "Please click Again", Toast.LENGTH_SHORT).show();

        // Clears the flag after 2000 ms, so two presses further apart than that both count as
        // first presses.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before super.onDestroy so its resources are released along with
        // the activity.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for the start's request (124) and for permissionRequestCode are handled here.
        // One dialog is shown per permission that was denied while a rationale may still be shown.
        if (requestCode == this.permissionRequestCode || requestCode == 124) {
            // A permission denied with "don't ask again" has no rationale, so it produces no
            // dialog. If several are denied, the dialogs stack, one per permission.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED && shouldShowRequestPermissionRationale(permissions[i])) {
                    new android.app.AlertDialog.Builder(this).setTitle("Permission Denied").setMessage("Without those permission the app is unable to save your profile. App needs to save profile image in your external storage and also need to get profile image from camera or external storage.Are you sure you want to deny this permission?").setNegativeButton("I'M SURE", new DenyPermissionListener()).setPositiveButton("RE-TRY", new RetryPermissionListener(this)).show();
                }
            }
        }
    }

    public void rateApp() {
        // Delayed by 100 ms. The flags open the store page as its own document task that is kept
        // out of history; if no activity handles it, an unflagged intent for the same URI is
        // tried.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());
                Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                goMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        }, 100);
    }

    /**
     * Rate dialog shown by the second back press. Either button ends with finishAffinity, which
     * closes every activity of this task.
     */
    public void rateUs() {

        LayoutInflater factory = LayoutInflater.from(this);
        final View dialogView = factory.inflate(R.layout.ratedialog, null);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setView(dialogView);
        Dialog dialog1 = builder.create();

        TextView tvmcExit = dialogView.findViewById(R.id.tvExit);
        TextView tvmcRate = dialogView.findViewById(R.id.tvRateit);

        tvmcExit.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View v) {
                SharedPreferences.Editor editor = preferences.edit();
                //for rating
                editor.putString("true", null);
                editor.commit();
                finishAffinity();


            }
        });

        tvmcRate.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View v) {
                SharedPreferences.Editor editor = preferences.edit();
                //for rating
                editor.putString("rate", "rateThisApp");
                // Both markers are stored, so the next launch's onCreate reads them and a double
                // back press then exits without the dialog.
                editor.putString("no", "noThisApp");

                editor.putString("true", null);

                // Committed before the store launch and finishAffinity, so the markers persist
                // even if the app closes right away.
                editor.commit();


                String url = "http://play.google.com/store/apps/details?id=" + getPackageName();
                Uri uri = Uri.parse(url);
                Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                // Exits after starting the store intent; if the fallback intent also fails to
                // resolve, it throws before this line is reached.
                finishAffinity();

            }
        });
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog1.show();

    }

    public void shareApp() {
        // After 100 ms, sends plain text with a store link built from the package name. The intent
        // is started directly, without a chooser wrapper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Make T-Shirst Design App: \n  https://play.google.com/store/apps/details?id=" + getPackageName());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        }, 100);
    }
}
