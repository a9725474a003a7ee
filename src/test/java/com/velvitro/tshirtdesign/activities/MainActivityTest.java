/*
 * Drives MainActivity under Robolectric through its home buttons, back handling, old-album move
 * and permission dialogs. It checks the intents the activity starts, its toasts, dialogs and
 * preferences. Each test starts a fresh activity with the static helpers, which PhotoTest reuses.
 * Delayed work is reached by idling the main looper for a set time, and tests that force API 29
 * rely on restoreSdk to put the real value back.
 */
package com.velvitro.tshirtdesign.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.velvitro.tshirtdesign.R;
import com.velvitro.tshirtdesign.common.RCApps;
import com.velvitro.tshirtdesign.common.Utilss;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Read when JUnit creates the test object, before any test can change it.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @Before
    public void clearStatics() {
        // These statics outlive an activity, so a value left by one test would change what the
        // next one sees.
        MainActivity.rateThisApp = null;
        MainActivity.laterThisApp = null;
        MainActivity.noThisApp = null;
        MainActivity.croppedBitmap = null;
    }

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /**
     * setup() runs create through resume; clearing afterwards means nextStarted reports only what
     * a test's own clicks start.
     */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    static MainActivity startGranted() {
        MainActivity activity = start();
        // Granted after setup, so the request made at startup stays unanswered and only later
        // permission checks succeed.
        shadowOf(activity.getApplication()).grantPermissions(activity.requiredPermissions);
        return activity;
    }

    static File album() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), Utilss.ALBUM);
    }

    static void writeImage(File file) throws IOException {
        // Makes the parent, so tests can write into album folders that do not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 6 PNG; the My creations test checks that width to prove the file was
            // decoded.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Gives the class name for an explicit intent. Otherwise it gives the action, a space, and
        // the data Uri or, without data, the EXTRA_TEXT. Returns null when nothing was started,
        // and each call consumes one intent.
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName()
                : intent.getAction() + " " + (intent.getData() != null ? intent.getData() : intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void startShowsHomeAsksPermissionsAndHidesTheUnfilledBanner() {
        // Set to 3 so the assertion below shows that startup writes 0.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("background_position", 3).commit();
        MainActivity activity = start();

        assertTrue(activity.getApplication() instanceof RCApps);
        for (int id : new int[]{R.id.gallery, R.id.myCreation, R.id.rate, R.id.share, R.id.im_more}) {
            assertTrue(activity.findViewById(id) instanceof LinearLayout);
        }
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getInt("background_position", -1));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Startup asks for storage and camera access at once, with request code 124.
        assertEquals(124, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, request.requestedPermissions);
        // Runs the posted tasks; with no ad served, the banner sits in adContainer but stays
        // hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.adContainer, activity.bannerAd.getParent());
        assertEquals(View.GONE, activity.bannerAd.getVisibility());
    }

    @Test
    public void galleryOpensTheEditorOnlyWithEveryPermission() {
        MainActivity activity = start();
        // Without the permissions the click starts nothing.
        activity.galleryButton.performClick();
        assertNull(nextStarted(activity));

        shadowOf(activity.getApplication()).grantPermissions(activity.requiredPermissions);
        activity.galleryButton.performClick();
        assertEquals(EditActivity2.class.getName(), nextStarted(activity));
        // The editor is started even though no design has been cropped yet.
        assertNull(MainActivity.croppedBitmap);
    }

    @Test
    public void galleryShowsAHandedInInterstitialAndRestartsItsTimer() {
        MainActivity activity = startGranted();
        RCApps app = RCApps.getInstance();
        FullScreenContentCallback[] callback = new FullScreenContentCallback[1];
        boolean[] shown = new boolean[1];
        // Records the activity it is shown on and keeps the callback MainActivity sets, so the
        // test can play the ad's show and dismiss by hand.
        app.fullPageAd = new InterstitialAd() {
            @Override
            public void show(Activity shownOn) {
                shown[0] = shownOn == activity;
            }

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
                callback[0] = fullScreenContentCallback;
            }
        };
        // With the timer "true" and an ad present, the click shows the ad and holds the editor
        // back until the ad is dismissed.
        activity.galleryButton.performClick();
        assertTrue(shown[0]);
        assertNull(nextStarted(activity));

        callback[0].onAdShowedFullScreenContent();
        // Showing clears fullPageAd, so the same ad cannot be shown twice.
        assertNull(app.fullPageAd);
        callback[0].onAdDismissedFullScreenContent();
        assertEquals("false", app.getTimer());
        assertEquals(EditActivity2.class.getName(), nextStarted(activity));
        // With the timer "false" and no ad, the next click opens the editor directly.
        activity.galleryButton.performClick();
        assertEquals(EditActivity2.class.getName(), nextStarted(activity));

        // Advancing the clock by the delay runs the task fulltimer posted.
        ShadowLooper.idleMainLooper(RCApps.FULL_PAGE_DELAY_MS, TimeUnit.MILLISECONDS);
        assertEquals("true", app.getTimer());
    }

    @Test
    public void myCreationNeedsAnImageFileInTheAlbum() throws IOException {
        MainActivity activity = startGranted();
        activity.myCreationButton.performClick();
        // No album folder at all gives this toast.
        assertEquals("No any images created!", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));

        // A folder holding only a subfolder still counts as empty, since only files count.
        assertTrue(new File(album(), "folder").mkdirs());
        // Clears the earlier toast so the next assertion sees a new one.
        ShadowToast.reset();
        activity.myCreationButton.performClick();
        assertEquals("No any images created!", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));

        writeImage(new File(album(), "one.png"));
        writeImage(new File(album(), "two.png"));
        activity.myCreationButton.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyCreation.class.getName(), intent.getComponent().getClassName());
        // Builds My creations from the started intent to check that it lists both files.
        LinearLayout images = Robolectric.buildActivity(MyCreation.class, intent).setup().get().findViewById(R.id.images);
        assertEquals(2, images.getChildCount());
        for (int i = 0; i < 2; i++) {
            // 8 is writeImage's width, so each view really decoded its file.
            assertEquals(8, ((ImageView) images.getChildAt(i)).getDrawable().getIntrinsicWidth());
        }
    }

    @Test
    public void rateShareAndMoreOpenTheirPagesAfterTheDelay() {
        MainActivity activity = start();
        // Rate opens this with http, share sends it with https.
        String store = "play.google.com/store/apps/details?id=com.velvitro.tshirtdesign";
        activity.rateLayout.performClick();
        assertNull(nextStarted(activity));
        // The clicks post their intents with a delay; they start within 100 ms of fake time, not
        // at once.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(Intent.ACTION_VIEW + " http://" + store, nextStarted(activity));

        activity.shareLayout.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(Intent.ACTION_SEND + " Make T-Shirst Design App: \n  https://" + store, nextStarted(activity));

        activity.moreLayout.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(Intent.ACTION_VIEW + " https://play.google.com/store/apps/developer?id=Example+Studio", nextStarted(activity));
    }

    @Test
    public void backTwiceShowsTheRateDialogWhoseExitClosesTheApp() {
        MainActivity activity = start();
        // Stores "latterThisApp" under key "true" so the check after Exit can show the key is
        // removed.
        activity.preferences.edit().putString("true", "latterThisApp").commit();
        activity.onBackPressed();
        // The first back only shows this toast.
        assertEquals("Please click Again", ShadowToast.getTextOfLatestToast());
        // Letting 2000 ms pass ends the double-back window, so the next back counts as a first one
        // again and opens no dialog.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());

        // A second back within the window opens the rate dialog.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Exit removes the "true" key and finishes the activity.
        dialog.findViewById(R.id.tvExit).performClick();
        assertFalse(activity.preferences.contains("true"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateItStoresTheMarkersSoALaterDoubleBackClosesAtOnce() {
        MainActivity activity = start();
        activity.onBackPressed();
        activity.onBackPressed();
        // Two quick backs open the dialog; Rate it stores both markers, opens the store page and
        // finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRateit).performClick();
        assertEquals("rateThisApp", activity.preferences.getString("rate", null));
        assertEquals("noThisApp", activity.preferences.getString("no", null));
        assertEquals(Intent.ACTION_VIEW + " http://play.google.com/store/apps/details?id=com.velvitro.tshirtdesign", nextStarted(activity));
        assertTrue(activity.isFinishing());

        // Clears the recorded dialog so a null below means no new dialog was shown.
        ShadowDialog.reset();
        MainActivity again = start();
        again.onBackPressed();
        again.onBackPressed();
        // With the markers in the shared preferences, a fresh activity's double back finishes at
        // once without the dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(again.isFinishing());
    }

    @Test
    public void oldAlbumIsMovedIntoPicturesOnYes() throws IOException {
        // The old-album check at startup is run here with SDK_INT forced to 29.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        File old = new File(Environment.getExternalStorageDirectory(), Utilss.ALBUM);
        writeImage(new File(old, "one.png"));
        writeImage(new File(old, "two.png"));
        // Kept to prove that one.png arrives byte for byte.
        byte[] bytes = Files.readAllBytes(new File(old, "one.png").toPath());
        // A directory named two.png at the target keeps that file from moving, so the first move
        // fails.
        File blocked = new File(album(), "two.png");
        assertTrue(blocked.mkdirs());
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.Txt_Yes).performClick();
        // The blocked file stays in the old folder and the failure is shown as a toast.
        assertTrue(new File(old, "two.png").isFile());
        assertEquals("Transfer Failed.", ShadowToast.getTextOfLatestToast());

        assertTrue(blocked.delete());
        // The old folder still holds a file, so a new start offers the move again.
        start();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.Txt_Yes).performClick();

        // A full move takes every file, deletes the old folder and closes the dialog.
        assertFalse(old.exists());
        assertArrayEquals(bytes, Files.readAllBytes(new File(album(), "one.png").toPath()));
        assertTrue(new File(album(), "two.png").isFile());
        assertEquals("Transfer Successfully.", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void oldAlbumStaysOnNoAndAnEmptyOneAsksNothing() throws IOException {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        File old = new File(Environment.getExternalStorageDirectory(), Utilss.ALBUM);
        // An empty old folder gives no dialog.
        assertTrue(old.mkdirs());
        start();
        assertNull(ShadowDialog.getLatestDialog());

        writeImage(new File(old, "one.png"));
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No closes the dialog, leaves the old files and creates no new album.
        dialog.findViewById(R.id.Txt_No).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(new File(old, "one.png").isFile());
        assertFalse(album().exists());
    }

    @Test
    public void aDenialWithRationaleOpensTheDialogWhoseRetryAsksAgain() {
        MainActivity activity = start();
        // Makes the activity treat the camera denial as one to explain.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        String[] camera = {Manifest.permission.CAMERA};
        // -1 is PERMISSION_DENIED; since a rationale is wanted, the result opens the Permission
        // Denied dialog.
        activity.onRequestPermissionsResult(124, camera, new int[]{-1});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Permission Denied", shadowOf(dialog).getTitle());
        // The positive button is RE-TRY; AlertDialog delivers button clicks through the main
        // looper, hence the idle.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(activity.permissionRequestCode, request.requestCode);
        assertArrayEquals(activity.requiredPermissions, request.requestedPermissions);

        activity.onRequestPermissionsResult(activity.permissionRequestCode, camera, new int[]{-1});
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button, I'M SURE, only closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(activity.permissionRequestCode, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
