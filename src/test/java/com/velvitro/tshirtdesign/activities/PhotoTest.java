/*
 * Checks how MainActivity turns a picked file, a camera photo or a uCrop result into the design.
 * Picked content goes to UCropActivity only for jpg or png types, and camera bitmaps reach the
 * cropper through the MediaStore. A crop result is decoded by handleSamplingAndRotationBitmap,
 * written to external storage and handed to EditActivity2 in the static croppedBitmap. The jpeg
 * helper builds images with known colours and EXIF orientation, so sampling and rotation can be
 * checked by size and pixel.
 */
package com.velvitro.tshirtdesign.activities;

import static com.velvitro.tshirtdesign.activities.MainActivityTest.album;
import static com.velvitro.tshirtdesign.activities.MainActivityTest.start;
import static com.velvitro.tshirtdesign.activities.MainActivityTest.startGranted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvitro.tshirtdesign.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {
    /** A picker's provider: the path of each Uri is its MIME type. */
    public static class Picker extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return uri.getPath().substring(1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The tests only ask for types, so the other operations return nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void clearStatics() {
        MainActivity.croppedBitmap = null;
        // Static fields outlive an activity and would carry a design over between tests.
        MainActivity.selectedImageUri = null;
    }

    /** A JPEG, red in its left half and blue in its right, with the given EXIF orientation. */
    private File jpeg(int width, int height, int orientation) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Blue everywhere, then red over the left half, so a rotation can be told by where the red
        // ends up.
        canvas.drawColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // For a width of 40 the red covers x from 0 to 20.
        canvas.drawRect(0, 0, width / 2f, height, red);
        File file = File.createTempFile("crop", ".jpg", context.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 blurs the edge between the halves. That is why nearest compares channels
            // instead of exact colours, and why the probed pixels sit away from the middle.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Written after compressing, since Bitmap.compress adds no orientation tag; saveAttributes
        // rewrites the file.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    private Bitmap decode(int width, int height, int orientation) throws IOException {
        // Goes straight to the static decoder, without an activity.
        return MainActivity.handleSamplingAndRotationBitmap(context, Uri.fromFile(jpeg(width, height, orientation)));
    }

    private static void assertSize(int width, int height, Bitmap bitmap) {
        // One string holds both numbers, so a failure shows the full size.
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    private static Uri cropInput(MainActivity activity) {
        // Consumes the next result request and checks that it is uCrop's, aimed at UCropActivity
        // with the #586601 widget colour, before returning the image handed in.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(Color.parseColor("#586601"), crop.intent.getIntExtra(UCrop.Options.EXTRA_UCROP_COLOR_WIDGET_ACTIVE, 0));
        return crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
    }

    @Test
    public void aPickedImageIsCroppedAndAnyOtherTypeRefused() {
        // Registers Picker under authority picker, so the Uris below resolve to it.
        Robolectric.setupContentProvider(Picker.class, "picker");
        MainActivity activity = start();
        Uri picked = Uri.parse("content://picker/image/jpeg");
        // -1 is RESULT_OK; a jpeg type sends the same Uri on to the cropper.
        activity.onActivityResult(999, -1, new Intent().setData(picked));
        assertEquals(picked, cropInput(activity));

        // A pdf type is refused with a toast and no crop request.
        activity.onActivityResult(999, -1, new Intent().setData(Uri.parse("content://picker/application/pdf")));
        assertEquals("Only jpg/png file types are allowed!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void aCameraPhotoIsCroppedFromTheMediaStore() {
        MainActivity activity = start();
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The photo comes in the data extra; the crop input's MediaStore authority shows it was
        // stored there first.
        activity.onActivityResult(125, -1, new Intent().putExtra("data", photo));
        assertEquals(MediaStore.AUTHORITY, cropInput(activity).getAuthority());
    }

    @Test
    public void aCropOpensTheEditorWhoseSaveReachesMyCreations() throws IOException {
        MainActivity activity = startGranted();
        File cropped = jpeg(4000, 3000, ExifInterface.ORIENTATION_NORMAL);
        activity.onActivityResult(UCrop.REQUEST_CROP, -1, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));
        // 4000 by 3000 comes back at a third of each side.
        assertSize(1333, 1000, MainActivity.croppedBitmap);
        // The decoded design is also written here, and selectedImageUri points at that file.
        File written = new File(Environment.getExternalStorageDirectory(), "croppedImg_0.jpg");
        assertEquals(Uri.fromFile(written), MainActivity.selectedImageUri);
        assertSize(1333, 1000, BitmapFactory.decodeFile(written.getPath()));

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity2.class.getName(), editor.getComponent().getClassName());
        EditActivity2 edit = Robolectric.buildActivity(EditActivity2.class, editor).setup().get();
        ImageView design = edit.findViewById(R.id.design);
        // The editor shows the same bitmap object, not a copy.
        assertSame(MainActivity.croppedBitmap, ((BitmapDrawable) design.getDrawable()).getBitmap());
        // Saving writes exactly one file into the album, at the design's size.
        edit.findViewById(R.id.save).performClick();
        File[] saved = album().listFiles();
        assertEquals(1, saved.length);
        assertSize(1333, 1000, BitmapFactory.decodeFile(saved[0].getPath()));

        // My creations then lists that file, which ties the editor's save folder to the one My
        // creations reads.
        activity.myCreationButton.performClick();
        Intent creations = shadowOf(activity).getNextStartedActivity();
        LinearLayout images = Robolectric.buildActivity(MyCreation.class, creations).setup().get().findViewById(R.id.images);
        assertEquals(1, images.getChildCount());
    }

    @Test
    public void aFailedDecodeOpensTheEditorWithNothingToSave() {
        MainActivity activity = start();
        // A leftover bitmap shows that a failed decode clears the static instead of keeping an old
        // design.
        MainActivity.croppedBitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        File missing = new File(context.getCacheDir(), "missing.jpg");
        activity.onActivityResult(UCrop.REQUEST_CROP, -1, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(missing)));
        // A missing crop file leaves both statics null.
        assertNull(MainActivity.croppedBitmap);
        assertNull(MainActivity.selectedImageUri);

        // The editor still opens, with a null bitmap in its drawable.
        EditActivity2 edit = Robolectric.buildActivity(EditActivity2.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertNull(((BitmapDrawable) ((ImageView) edit.findViewById(R.id.design)).getDrawable()).getBitmap());
        // save() returns before making the album, so the folder never appears.
        edit.findViewById(R.id.save).performClick();
        assertFalse(album().exists());
    }

    @Test
    public void samplingKeepsSmallImagesAndBringsPanoramasUnderTheCap() throws IOException {
        // 800 by 600 stays full size, while 8000 by 1000 comes back halved.
        assertSize(800, 600, decode(800, 600, ExifInterface.ORIENTATION_NORMAL));
        assertSize(4000, 500, decode(8000, 1000, ExifInterface.ORIENTATION_NORMAL));
    }

    @Test
    public void rotationFollowsTheExifOrientation() throws IOException {
        Bitmap turned = decode(40, 30, ExifInterface.ORIENTATION_ROTATE_90);
        // Turning 90 degrees clockwise swaps the sides to 30 by 40 and moves the red left half to
        // the top, so (15, 5) is red and (15, 35) is blue.
        assertSize(30, 40, turned);
        assertEquals(Color.RED, nearest(turned.getPixel(15, 5)));
        assertEquals(Color.BLUE, nearest(turned.getPixel(15, 35)));

        Bitmap upsideDown = decode(40, 30, ExifInterface.ORIENTATION_ROTATE_180);
        assertSize(40, 30, upsideDown);
        // Half a turn puts the red on the right, so the left pixel (5, 15) is blue.
        assertEquals(Color.BLUE, nearest(upsideDown.getPixel(5, 15)));

        Bitmap back = decode(40, 30, ExifInterface.ORIENTATION_ROTATE_270);
        assertSize(30, 40, back);
        // Turning the other way puts the red at the bottom, leaving the top pixel (15, 5) blue.
        assertEquals(Color.BLUE, nearest(back.getPixel(15, 5)));
    }

    private static int nearest(int pixel) {
        // Picks whichever of red or blue dominates, since JPEG compression shifts the exact
        // values.
        return Color.red(pixel) > Color.blue(pixel) ? Color.RED : Color.BLUE;
    }
}
