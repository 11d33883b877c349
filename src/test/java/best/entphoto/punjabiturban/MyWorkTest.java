/*
 * Robolectric tests of the saved-photos screen and the share screen it opens. Images are written
 * with fixed modification times into a folder under AppFlow.externalStorage(); the screen's public
 * imagePaths and imageList fields are read directly, and view holders are fetched only after
 * idling so the RecyclerView has laid them out. The first test walks permission grant,
 * newest-first ordering, select mode, deletion with the screen reopening itself, and opening the
 * share screen; the others cover the empty folder and the share screen's share, back and delete
 * paths. Files on disk are the state the steps share, so each deletion changes what later steps
 * see.
 */
package best.entphoto.punjabiturban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyWorkTest {

    private static File folder() {
        return new File(AppFlow.externalStorage(), "Punjabi Turban");
    }

    /**
     * Every image is 40x30 and half red, half blue; the explicit modification time sets the list
     * order no matter in which order files are written, and the assertion fails if the file system
     * refuses the time.
     */
    private static File image(String name, long modified) throws Exception {
        File file = AppFlow.writeImage(new File(folder(), name), 40, 30, Color.RED, Color.BLUE);
        assertTrue(file.setLastModified(modified));
        return file;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position not laid out, so the idle comes
     * first; with three or fewer rows every position is on screen.
     */
    private static Best_Photo_AppMy_WorkActivity.ImageAdapter.ImageViewHolder holder(Best_Photo_AppMy_WorkActivity work, int i) {
        AppFlow.idle(100);
        return (Best_Photo_AppMy_WorkActivity.ImageAdapter.ImageViewHolder) work.imageList.findViewHolderForAdapterPosition(i);
    }

    private static void click(Activity activity, int id, long delay) {
        activity.findViewById(id).performClick();
        AppFlow.idle(delay);
    }

    // Width of the word laid over a button (0 once the button is gone).
    private static int wordWidth(Activity activity, String word) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the word, ignoring case, and
        // the first match in tree order is taken; if no view holds the word, get(0) throws
        // IndexOutOfBoundsException.
        return found.get(0).getWidth();
    }

    private static Best_Photo_AppMy_WorkActivity openMyWork(Best_Photo_AppStartActivity start) {
        click(start, R.id.mycreation, 100);
        return AppFlow.next(start, Best_Photo_AppMy_WorkActivity.class);
    }

    @Test
    public void myWorkListsNewestFirstSelectsDeletesAndOpensShare() throws Exception {
        Best_Photo_AppStartActivity start = AppFlow.startScreen();
        // Times are 1e9, 2e9 and 3e9 ms and the files are written old, newest, mid, so the
        // expected newest, mid, old order proves sorting by modification time: by name it would be
        // mid, newest, old.
        File old = image("old.png", 1_000_000_000L), newest = image("newest.jpg", 3_000_000_000L), mid = image("mid.png", 2_000_000_000L);

        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // With both permissions denied, the first click asks for them under request code 103, and
        // Robolectric records that request as a started ACTION_REQUEST_PERMISSIONS activity
        // instead of opening the screen.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(perms);
        click(start, R.id.mycreation, 100);
        assertEquals(103, shadowOf(start).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(start).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        // Robolectric does not deliver a permission result, so the grant is applied to the shadow
        // first and the callback is then called by hand, after which the screen opens.
        start.onRequestPermissionsResult(103, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Best_Photo_AppMy_WorkActivity work = AppFlow.next(start, Best_Photo_AppMy_WorkActivity.class);

        assertEquals(Arrays.asList(newest.getPath(), mid.getPath(), old.getPath()), work.imagePaths);
        assertEquals(2, ((GridLayoutManager) work.imageList.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, work.findViewById(R.id.txnoimg).getVisibility());
        assertEquals(View.VISIBLE, work.findViewById(R.id.selectsavedimg).getVisibility());
        ImageView thumb = holder(work, 0).thumbnail;
        AppFlow.waitFor(() -> thumb.getDrawable() != null);
        assertEquals(View.GONE, holder(work, 0).checkBox.getVisibility());
        // Before select mode the "Select" label spans the full width of selectsavedimg, and the
        // "Delete" label still exists but has zero width.
        assertEquals(work.findViewById(R.id.selectsavedimg).getWidth(), wordWidth(work, "Select"));
        assertEquals(0, wordWidth(work, "Delete"));

        // Entering select mode swaps the buttons: select goes away, delete and select-all appear,
        // and every row shows its checkbox, as position 2 confirms.
        click(work, R.id.selectsavedimg, 100);
        assertEquals(0, wordWidth(work, "Select"));
        assertEquals(work.findViewById(R.id.deleteselectimg).getWidth(), wordWidth(work, "Delete"));
        assertEquals(View.GONE, work.findViewById(R.id.selectsavedimg).getVisibility());
        assertEquals(View.VISIBLE, work.findViewById(R.id.deleteselectimg).getVisibility());
        assertEquals(View.VISIBLE, work.findViewById(R.id.selectallimg).getVisibility());
        assertEquals(View.VISIBLE, holder(work, 2).checkBox.getVisibility());
        // With nothing checked, Delete only shows a toast and opens no dialog.
        click(work, R.id.deleteselectimg, 100);
        assertEquals("Photo is not selected", ShadowToast.getTextOfLatestToast());

        // Two routes check a row: tapping its checkbox (position 0, the newest file) and, in
        // select mode, tapping the row itself (position 2, the old file); so newest and old must
        // go and mid must stay.
        holder(work, 0).checkBox.performClick();
        holder(work, 2).parentLayout.performClick();
        AppFlow.idle(100);
        assertTrue(holder(work, 2).checkBox.isChecked());
        click(work, R.id.deleteselectimg, 100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to delete selected photos ?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The dialog puts "Yes" on the negative button, so confirming means clicking
        // BUTTON_NEGATIVE.
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppFlow.idle(100);
        assertFalse(newest.exists());
        assertFalse(old.exists());
        assertTrue(mid.exists());
        assertEquals("Photos are deleted", ShadowToast.getTextOfLatestToast());
        // After deleting, the screen finishes and starts a new instance of itself, which
        // AppFlow.next picks up; that instance lists only the surviving mid file.
        assertTrue(work.isFinishing());

        work = AppFlow.next(work, Best_Photo_AppMy_WorkActivity.class);
        assertEquals(Arrays.asList(mid.getPath()), work.imagePaths);
        click(work, R.id.selectallimg, 100);
        assertTrue(holder(work, 0).checkBox.isChecked());
        // In select mode Back leaves select mode instead of finishing: delete hides again and the
        // check made by select-all is cleared.
        click(work, R.id.imageViewBack, 100);
        assertFalse(work.isFinishing());
        assertEquals(View.GONE, work.findViewById(R.id.deleteselectimg).getVisibility());
        assertFalse(holder(work, 0).checkBox.isChecked());

        // Outside select mode a row tap starts the share screen, passing the file path in the
        // "ImagePath" extra.
        holder(work, 0).parentLayout.performClick();
        AppFlow.idle(100);
        Intent share = shadowOf(work).getNextStartedActivity();
        assertEquals(Best_Photo_ShareDeleteImageActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(mid.getPath(), share.getStringExtra("ImagePath"));

        click(work, R.id.imageViewBack, 100);
        assertTrue(work.isFinishing());
    }

    @Test
    public void emptyMyWorkShowsNoImageText() {
        // Opening the screen with no images still creates the folder and shows only the no-image
        // text, hiding the select button and the list.
        Best_Photo_AppMy_WorkActivity work = openMyWork(AppFlow.startScreen());
        assertTrue(folder().isDirectory());
        assertEquals(View.VISIBLE, work.findViewById(R.id.txnoimg).getVisibility());
        assertEquals(View.GONE, work.findViewById(R.id.selectsavedimg).getVisibility());
        assertEquals(View.GONE, work.findViewById(R.id.lvImageList).getVisibility());
    }

    @Test
    public void shareScreenSharesGoesBackAndDeletes() throws Exception {
        Best_Photo_AppStartActivity start = AppFlow.startScreen();
        File file = image("photo.png", 1_000_000_000L);
        Best_Photo_AppMy_WorkActivity work = openMyWork(start);
        holder(work, 0).parentLayout.performClick();
        AppFlow.idle(100);
        Intent intent = shadowOf(work).getNextStartedActivity();
        // The share screen is built from the very intent My Work started, so it gets the same
        // "ImagePath" extra.
        Best_Photo_ShareDeleteImageActivity share = Robolectric.buildActivity(Best_Photo_ShareDeleteImageActivity.class, intent).setup().get();

        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_image)).getDrawable()).getBitmap();
        // The image is shown at its full 40x30 size, not scaled.
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());

        // Share wraps an ACTION_SEND intent in a chooser; the stream is a file Uri of the image
        // and the text starts with a fixed sentence.
        click(share, R.id.btnShare, 100);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("I edited my photo by using Punjabi Turban app."));

        // Back first shows a "Showing ads..." progress dialog; within 1000 ms it is dismissed, the
        // screen finishes and My Work is started.
        click(share, R.id.btnBack, 100);
        assertEquals("Showing ads...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        AppFlow.idle(1000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(share.isFinishing());
        AppFlow.next(share, Best_Photo_AppMy_WorkActivity.class);

        // The controller is kept so the activity can be destroyed below if the delete finishes it.
        ActivityController<Best_Photo_ShareDeleteImageActivity> controller = Robolectric.buildActivity(Best_Photo_ShareDeleteImageActivity.class, intent).setup();
        share = controller.get();
        // FakeMediaProvider refuses every delete by collection Uri; no provider: the resolver records the delete
        ShadowContentResolver.registerProviderInternal("media", null);
        click(share, R.id.img_delete, 100);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want delete this file?", shadowOf(dialog).getMessage().toString());
        // Here confirmation is on the positive button, unlike the My Work dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.idle(100);
        assertFalse(file.exists());
        // The recorded delete targets the MediaStore external files Uri, with the file's canonical
        // path as its first selection argument.
        ShadowContentResolver.DeleteStatement row = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getDeleteStatements().get(0);
        assertEquals(MediaStore.Files.getContentUri("external"), row.getUri());
        assertEquals(file.getCanonicalPath(), row.getSelectionArgs()[0]);
        assertEquals("Delete Successfully..", ShadowToast.getTextOfLatestToast());
        if (share.isFinishing()) { // Android destroys a finished activity and removes its windows
            controller.destroy();
            WindowManagerGlobal.getInstance().closeAll(share.getActivityToken(), share.getClass().getName(), "Activity");
        }
        // After the delete the share screen must have started My Work, whichever branch above ran.
        AppFlow.idle(1000);
        AppFlow.next(share, Best_Photo_AppMy_WorkActivity.class);
    }
}
