/*
 * Robolectric tests of bringing a photo into the editor from the camera or the gallery, through
 * the crop screen. Each path goes: a start or editor button starts a request, the test feeds back
 * a result (a file written in place of the camera, or a content Uri backed by a local file), the
 * activity starts the crop screen for 505 with a 3:4 aspect, and the crop result turns into the
 * static selectedBitmap or the editor's photo view. Red-left, blue-right images let the checks
 * tell whether a centred 3:4 frame was taken. Other tests cover the crop frame drag and cancel,
 * permission denial, failed asset unzips and result 98 turning a photo by its EXIF orientation.
 */
package best.entphoto.punjabiturban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.croplib.Best_Photo_CropPhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoInTest {

    /**
     * These picked Uris are static and outlive a single test, so they are cleared before each one
     * so that one test's pick cannot steer another.
     */
    @Before
    public void clearPickedUris() {
        AppState.defaultUri = null;
        AppState.alternateUri = null;
    }

    // Clicks a start screen button and waits for the first-run unzip and the intent it starts for result.
    private static ShadowActivity.IntentForResult clickAndWait(Best_Photo_AppStartActivity start, int buttonId) {
        start.findViewById(buttonId).performClick();
        // peek leaves the recorded request in place while waiting; the get that follows consumes
        // it, so later checks only see newer requests.
        AppFlow.waitFor(() -> shadowOf(start).peekNextStartedActivityForResult() != null);
        return shadowOf(start).getNextStartedActivityForResult();
    }

    // Runs the crop screen that `from` started for 505 and saves the initial frame.
    private static Intent cropAndSave(Activity from) {
        ShadowActivity.IntentForResult crop = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(505, crop.requestCode);
        assertEquals(3, crop.intent.getIntExtra("aspectX", 0));
        assertEquals(4, crop.intent.getIntExtra("aspectY", 0));
        Best_Photo_CropPhotoActivity cropScreen = Robolectric.buildActivity(Best_Photo_CropPhotoActivity.class, crop.intent).setup().get();
        cropScreen.findViewById(R.id.btnSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        Intent result = shadowOf(cropScreen).getResultIntent();
        // receiveResult calls the starting activity's onActivityResult with the crop screen's own
        // result intent.
        shadowOf(from).receiveResult(crop.intent, Activity.RESULT_OK, result);
        return result;
    }

    private static Uri galleryImage(Activity activity, int left, int right) throws Exception {
        // The picked image is 800x600, split into two colours, and stored in the cache directory.
        File file = AppFlow.writeImage(new File(activity.getCacheDir(), "picked.png"), 800, 600, left, right);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Each openInputStream on the Uri gets a fresh stream; the supplier cannot throw a checked
        // exception, so a missing file becomes an AssertionError.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        return uri;
    }

    private static Bitmap shownPhoto(Best_Photo_Image_EditorActivity editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.ivPhotoImage)).getDrawable()).getBitmap();
    }

    // left half red, right half blue: the centred 3:4 frame keeps both
    private static void assertRedBlue(Bitmap bitmap) {
        // A 3:4 frame means width*4 equals height*3: a 600x400 source gives a 300x400 crop, 1200
        // on both sides, and the delta of 4 allows for rounding.
        assertEquals(bitmap.getWidth() * 4, bitmap.getHeight() * 3, 4f);
        int y = bitmap.getHeight() / 2;
        // A centred 300-wide frame on a 600-wide red|blue source spans x 150 to 450, so a pixel
        // near its left edge is red and one near its right edge is blue.
        assertTrue(AppFlow.isRed(bitmap.getPixel(2, y)));
        assertTrue(AppFlow.isBlue(bitmap.getPixel(bitmap.getWidth() - 3, y)));
    }

    @Test
    public void cameraPhotoUnzipsCropsAndOpensEditor() throws Exception {
        Best_Photo_AppStartActivity start = AppFlow.startScreen();
        ShadowActivity.IntentForResult camera = clickAndWait(start, R.id.btncamera);
        Dialog wait = ShadowDialog.getLatestDialog();
        assertEquals("Please wait", shadowOf((ProgressDialog) wait).getMessage().toString());
        // The first camera click unzips assets first behind a "Please wait" dialog, leaving 3
        // entries in each folder.
        assertEquals(3, new File(start.getFilesDir(), "punjabiturban/best_photo_crowns").list().length);
        assertEquals(3, new File(start.getFilesDir(), "punjabiturban/stickers").list().length);

        assertEquals(1, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File output = new File(AppFlow.externalStorage(), "temp.jpg");
        assertEquals(output.getPath(), AppFlow.MediaScanner.scanned.get(0)); // targetSdk 29: the camera gets its media Uri
        assertEquals(MediaStore.Files.getContentUri("external", 1), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        AppFlow.writeImage(output, 600, 400, Color.RED, Color.BLUE);
        // The camera writes to the output file, so its result carries no data intent; the activity
        // then reads temp.jpg itself.
        shadowOf(start).receiveResult(camera.intent, Activity.RESULT_OK, null);

        assertEquals(output.getPath(), cropAndSave(start).getStringExtra("image-path"));
        assertRedBlue(Best_Photo_AppStartActivity.selectedBitmap);
        Best_Photo_Image_EditorActivity editor = AppFlow.next(start, Best_Photo_Image_EditorActivity.class);
        // assertSame requires the editor to show the very Bitmap object held in selectedBitmap,
        // not a decoded copy.
        assertSame(Best_Photo_AppStartActivity.selectedBitmap, shownPhoto(editor));
    }

    @Test
    public void cameraPhotoIsKeptInAppFilesWithoutExternalStorage() throws Exception {
        AppFlow.startScreen();
        // The first start screen is only used for setup; a second one is built after external
        // storage is marked removed, and the camera output then has to be read from temp.jpg in
        // the app's files directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Best_Photo_AppStartActivity start = Robolectric.buildActivity(Best_Photo_AppStartActivity.class).setup().get();
        ShadowActivity.IntentForResult camera = clickAndWait(start, R.id.btncamera);
        File output = AppFlow.writeImage(new File(start.getFilesDir(), "temp.jpg"), 600, 400, Color.RED, Color.BLUE);
        shadowOf(start).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(output.getPath(), cropAndSave(start).getStringExtra("image-path"));
        assertRedBlue(Best_Photo_AppStartActivity.selectedBitmap);
    }

    @Test
    public void galleryPhotoIsReadThroughContentResolver() throws Exception {
        Best_Photo_AppStartActivity start = AppFlow.startScreen();
        ShadowActivity.IntentForResult pick = clickAndWait(start, R.id.btngallery);
        // The gallery uses request code 2 with ACTION_PICK, and its returned Uri is stored in
        // AppState.defaultUri.
        assertEquals(2, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        Uri uri = galleryImage(start, Color.RED, Color.BLUE);
        shadowOf(start).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(uri, AppState.defaultUri);
        cropAndSave(start);
        assertRedBlue(shownPhoto(AppFlow.next(start, Best_Photo_Image_EditorActivity.class)));
    }

    @Test
    public void cropFrameMovesByTouchAndCancelReturnsCanceled() throws Exception {
        File image = AppFlow.writeImage(new File(AppFlow.externalStorage(), "temp.jpg"), 600, 400, Color.RED, Color.BLUE);
        // The crop screen is driven directly with the same extras that the start screen sends.
        Intent intent = new Intent().putExtra("image-path", image.getPath()).putExtra("aspectX", 3).putExtra("aspectY", 4);
        Best_Photo_CropPhotoActivity crop = Robolectric.buildActivity(Best_Photo_CropPhotoActivity.class, intent).setup().get();
        AppFlow.idle(100);
        View frame = ((FrameLayout) crop.findViewById(R.id.cropFrame)).getChildAt(0);
        float x = frame.getWidth() / 2f, y = frame.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The drag moves the frame right by its own width, from the centred x 150 toward the right
        // edge of the 600x400 source.
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x + frame.getWidth(), y, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x + frame.getWidth(), y, 0));
        crop.findViewById(R.id.btnSave).performClick();

        // Save overwrites the file at "image-path"; a 300x400 result that is blue at x 2 shows the
        // frame ended inside the blue right half.
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(image.getPath());
        assertEquals(300, saved.getWidth());
        assertEquals(400, saved.getHeight());
        assertTrue(AppFlow.isBlue(saved.getPixel(2, 200)));

        // A second crop screen from the same intent checks that Cancel returns RESULT_CANCELED and
        // finishes.
        Best_Photo_CropPhotoActivity second = Robolectric.buildActivity(Best_Photo_CropPhotoActivity.class, intent).setup().get();
        second.findViewById(R.id.btnCancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(second).getResultCode());
        assertTrue(second.isFinishing());
    }

    /**
     * The photo is all blue, so a later red|blue result passing assertRedBlue proves the photo was
     * actually replaced.
     */
    private static Best_Photo_Image_EditorActivity editorWithBluePhoto() throws Exception {
        Best_Photo_AppStartActivity start = AppFlow.startScreen();
        shadowOf(start).receiveResult(clickAndWait(start, R.id.btngallery).intent, Activity.RESULT_OK,
                new Intent().setData(galleryImage(start, Color.BLUE, Color.BLUE)));
        cropAndSave(start);
        return AppFlow.next(start, Best_Photo_Image_EditorActivity.class);
    }

    @Test
    public void editorChangesPhotoFromGallery() throws Exception {
        Best_Photo_Image_EditorActivity editor = editorWithBluePhoto();

        // The editor's gallery button opens a dialog whose own btnGallery starts the pick with
        // request code 2.
        editor.findViewById(R.id.btnGallery).performClick();
        AppFlow.idle(200);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGallery).performClick();
        AppFlow.idle(200);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(2, pick.requestCode);
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(galleryImage(editor, Color.RED, Color.BLUE)));
        cropAndSave(editor);
        assertRedBlue(shownPhoto(editor));
    }

    @Test
    public void deniedPermissionOpensSettingsAndMissingZipToasts() throws Exception {
        Best_Photo_AppStartActivity start = AppFlow.startScreen();
        shadowOf(start.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // the gallery needs no camera; an unzip that failed once (a file where its folder goes) is done again
        File blocker = new File(start.getFilesDir(), "punjabiturban");
        // The blocker is a plain file at the path the unzip needs as a folder, which makes the
        // first unzip fail.
        assertTrue(blocker.createNewFile());
        start.findViewById(R.id.btngallery).performClick();
        AppFlow.idle(200);
        assertEquals(102, shadowOf(start).getNextStartedActivityForResult().requestCode); // the permission request
        // With the blocker present, the denied result still leads to an unzip, which fails with a
        // "File Not Found" toast; once the blocker is deleted, the same result unzips the 3
        // entries and starts the gallery pick.
        start.onRequestPermissionsResult(102, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        AppFlow.waitFor(() -> "File Not Found".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(blocker.delete());
        start.onRequestPermissionsResult(102, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        AppFlow.waitFor(() -> shadowOf(start).peekNextStartedActivityForResult() != null);
        assertEquals(2, shadowOf(start).getNextStartedActivityForResult().requestCode);
        assertEquals(3, new File(start.getFilesDir(), "punjabiturban/best_photo_crowns").list().length);

        start.findViewById(R.id.btncamera).performClick();
        AppFlow.idle(200);
        assertEquals(101, shadowOf(start).getLastRequestedPermission().requestCode);
        // Clearing the recorded permission request leaves the settings intent as the next started
        // activity.
        shadowOf(start).clearNextStartedActivities();

        // A denied camera permission shows a dialog whose positive button opens this package's app
        // details settings.
        start.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.idle(10);
        Intent settings = shadowOf(start).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", start.getPackageName(), null), settings.getData());

        // An UnzipTask run directly with an asset name that does not exist ends in the same "File
        // Not Found" toast.
        start.new UnzipTask("absent.zip", "punjabi_phota", "absent.zip", 101).execute();
        AppFlow.waitFor(() -> "File Not Found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void editorResult98TurnsPhotoByExif() throws Exception {
        Best_Photo_Image_EditorActivity editor = editorWithBluePhoto();
        // With alternateUri cleared, result 98 loads temp2.jpg from external storage, as the
        // assertions below bear out.
        AppState.alternateUri = null;
        File photo = AppFlow.writeImage(new File(AppFlow.externalStorage(), "temp2.jpg"), 400, 300, Color.RED, Color.BLUE);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // onActivityResult is called directly with null data; the EXIF ROTATE_90 tag turns the
        // 400x300 red-left, blue-right photo into 300x400 with red on top and blue at the bottom,
        // so (150,5) is red and (150,395) is blue.
        editor.onActivityResult(98, Activity.RESULT_OK, null);
        Bitmap shown = shownPhoto(editor);
        assertEquals(300, shown.getWidth());
        assertEquals(400, shown.getHeight());
        assertTrue(AppFlow.isRed(shown.getPixel(150, 5)));
        assertTrue(AppFlow.isBlue(shown.getPixel(150, 395)));
    }
}
