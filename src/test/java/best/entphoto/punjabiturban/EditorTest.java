/*
 * Robolectric tests that drive the editor the way a user does, each starting from openEditor,
 * which goes through the start screen, a simulated camera and the crop screen. Taps, drags and
 * pinches go through the window by AppFlow.touch at window coordinates found with center, and
 * sticker parts are reached by child index. The editor's static fields (currentSticker,
 * stickerList, selectedStickerIndex) are read directly; one test opens a second editor in the same
 * process to check that the static sticker list does not carry over.
 */
package best.entphoto.punjabiturban;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static best.entphoto.punjabiturban.AppFlow.touch;
import static best.entphoto.punjabiturban.Best_Photo_Image_EditorActivity.currentSticker;
import static best.entphoto.punjabiturban.Best_Photo_Image_EditorActivity.stickerList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.*;

import com.croplib.Best_Photo_CropPhotoActivity;
import com.lanleTec.StickerTextView;
import com.stickers.Best_Photo_SingleFingerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;

/**
 * Native graphics mode gives real pixels, so compress, decode, getPixel and sameAs behave as on a
 * device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    // Start screen -> camera (first use unzips the turbans) -> crop -> editor; photo 300x400, left red, right blue.
    private static Best_Photo_Image_EditorActivity openEditor() throws Exception {
        var start = AppFlow.startScreen();
        start.findViewById(R.id.btncamera).performClick();
        AppFlow.idle(200);
        // The camera Intent is started only after work on a background thread, so the looper is
        // idled until it appears.
        AppFlow.waitFor(() -> shadowOf(start).peekNextStartedActivityForResult() != null); // after the unzip
        Intent camera = shadowOf(start).getNextStartedActivityForResult().intent;
        // The 300x400 photo is written to external storage as temp.jpg before the camera result is
        // delivered.
        AppFlow.writeImage(new File(AppFlow.externalStorage(), "temp.jpg"), 300, 400, Color.RED, Color.BLUE);
        // The result carries no data Intent.
        shadowOf(start).receiveResult(camera, Activity.RESULT_OK, null);
        Intent toCrop = shadowOf(start).getNextStartedActivityForResult().intent;
        Activity crop = Robolectric.buildActivity(Best_Photo_CropPhotoActivity.class, toCrop).setup().get();
        // Saving in the crop screen sets its result, which is then handed back to the start screen
        // as the crop result.
        crop.findViewById(R.id.btnSave).performClick();
        shadowOf(start).receiveResult(toCrop, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        return AppFlow.next(start, Best_Photo_Image_EditorActivity.class);
    }

    private static View item(Activity activity, int list, int position) {
        // findViewHolderForAdapterPosition gives null for an item that is not laid out, so the
        // position must be on screen.
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static Best_Photo_SingleFingerView addCrown(Activity editor, int position) {
        item(editor, R.id.crownsrecylist, position).findViewById(R.id.relparent).performClick();
        AppFlow.idle(100);
        // Returns the editor's static current sticker after the tap, which the tests take as the
        // sticker just added.
        return currentSticker;
    }

    private static View addText(Activity editor) {
        editor.findViewById(R.id.btnaddtext).performClick();
        Intent started = shadowOf(editor).getNextStartedActivityForResult().intent;
        Activity add = Robolectric.buildActivity(Best_Photo_AddTextActivity.class, started).setup().get();
        ((EditText) add.findViewById(R.id.auto_fit_edit_text)).setText("Sat Sri Akal");
        add.findViewById(R.id.btn_ok).performClick();
        // Delivers the add-text screen's result back to the editor as if it had finished.
        shadowOf(editor).receiveResult(started, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        AppFlow.idle(100); // laid out
        return last(editor);
    }

    private static View last(Activity editor) {
        ViewGroup frame = editor.findViewById(R.id.flEditor);
        // The newest child of the editor frame is the topmost one; the tests take it as the view
        // just added.
        return frame.getChildAt(frame.getChildCount() - 1);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppFlow.idle(250); // buttons act after 100 ms (back on the crown list: 200 ms)
    }

    private static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static void drag(Activity activity, float[] from, float toX, float toY) {
        // Down at the start point, a single move straight to the target, then up there; equal
        // start and target make a tap.
        touch(activity, ACTION_DOWN, from[0], from[1]);
        touch(activity, ACTION_MOVE, toX, toY);
        touch(activity, ACTION_UP, toX, toY);
    }

    private static float[] center(View view) {
        int[] at = new int[2];
        // Window coordinates, the same space that AppFlow.touch uses; the view's translation is
        // included.
        view.getLocationInWindow(at);
        return new float[]{at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    private static View part(Best_Photo_SingleFingerView sticker, int index) { // 0 image, 1 frame, 2 corner control
        return ((ViewGroup) sticker.getChildAt(0)).getChildAt(index);
    }

    private static boolean shows(Best_Photo_SingleFingerView sticker, File file) throws Exception {
        // Fails with a ClassCastException unless the image shows a BitmapDrawable.
        Bitmap shown = ((BitmapDrawable) ((ImageView) part(sticker, 0)).getDrawable()).getBitmap();
        // sameAs compares size, config and every pixel, so the file must decode to exactly the
        // bitmap shown.
        return BitmapFactory.decodeStream(new FileInputStream(file)).sameAs(shown);
    }

    @Test
    public void crownListAddsTappedTurbanAsOnlySelectedSticker() throws Exception {
        var editor = openEditor();
        click(editor, R.id.btnCrown);
        assertEquals(VISIBLE, shown(editor, R.id.crownsrecylist));
        File crowns = new File(editor.getFilesDir(), "punjabiturban/best_photo_crowns");
        assertEquals(new File(crowns, "crown1.png").getPath(), editor.crownPaths.get(0)); // sorted
        // The third thumbnail loads on its own thread, so the test waits until it has a drawable.
        ImageView thumb = item(editor, R.id.crownsrecylist, 2).findViewById(R.id.imageViewCategory);
        AppFlow.waitFor(() -> thumb.getDrawable() != null); // Universal Image Loader

        var first = addCrown(editor, 0);
        assertSame(first, last(editor));
        assertTrue(shows(first, new File(crowns, "crown1.png")));
        var second = addCrown(editor, 2);
        // Index 1 means the static list held only the first crown, so this session started with an
        // empty list.
        assertSame(second, stickerList.get(1));
        assertEquals(VISIBLE, second.getControlsVisibility());
        assertEquals(GONE, first.getControlsVisibility());
        click(editor, R.id.closecrownmenu);
        assertEquals(GONE, shown(editor, R.id.crownsrel));
    }

    @Test
    public void stickerMovesRotatesScalesAndIsSelectedByTouch() throws Exception {
        var editor = openEditor();
        click(editor, R.id.btnCrown);
        var first = addCrown(editor, 0);
        var second = addCrown(editor, 1);
        float[] c = center(part(second, 0));
        // Moves the second crown 20 px right and 120 px up, off the first one.
        drag(editor, c, c[0] + 20, c[1] - 120);
        // Allows 1 px of error from float and int rounding.
        assertArrayEquals(new float[]{c[0] + 20, c[1] - 120}, center(part(second, 0)), 1);

        // The tap lands where both crowns started, which now only the first one covers; its tag
        // gives index 0.
        drag(editor, c, c[0], c[1]); // a tap on the first sticker, now uncovered
        assertSame(first, currentSticker);
        assertEquals(0, Best_Photo_Image_EditorActivity.selectedStickerIndex);
        assertEquals(VISIBLE, first.getControlsVisibility());
        assertEquals(GONE, second.getControlsVisibility());

        int width = part(first, 0).getWidth();
        float[] knob = center(part(first, 2));
        // With the knob's offset (a, b) from the centre, the target offset (-2b, 2a) is the same
        // vector turned +90 degrees on a y-down screen and doubled: offset (100, 80) becomes
        // (-160, 200). The image centre equals the box centre because its margins are equal.
        drag(editor, knob, c[0] - 2 * (knob[1] - c[1]), c[1] + 2 * (knob[0] - c[0])); // a quarter turn, twice as far
        assertEquals(90, first.getChildAt(0).getRotation(), 1);
        // A 2 px tolerance covers the truncation of base times scale.
        assertEquals(2 * width, part(first, 0).getWidth(), 2);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void turbanFillsItsBoxOnADenseScreenAndMovesFromItsCentre() throws Exception {
        var editor = openEditor();
        click(editor, R.id.btnCrown);
        var crown = addCrown(editor, 0);
        View image = part(crown, 0);
        int width = image.getWidth(), height = image.getHeight();
        assertEquals(150 * 3, Math.max(width, height));
        // The first crown's aspect is expected to be 96:72, i.e. 4:3.
        assertEquals(96f / 72, (float) width / height, 0.01f);
        float[] c = center(image);
        drag(editor, c, c[0] + 30, c[1] + 60);
        View box = crown.getChildAt(0);
        // A plain move sets only the translation, by exactly the drag, and leaves rotation at 0.
        assertArrayEquals(new float[]{30, 60, 0}, new float[]{box.getTranslationX(), box.getTranslationY(), box.getRotation()}, 0.5f);
        // Moving does not resize the image.
        assertEquals(width, image.getWidth());
        assertEquals(height, image.getHeight());
    }

    @Test
    public void opacitySliderFadesTheSelectedSticker() throws Exception {
        var editor = openEditor();
        click(editor, R.id.btnOpacity);
        // With no sticker selected the button only shows a toast.
        assertEquals("Select sticker to apply opacity", ShadowToast.getTextOfLatestToast());
        click(editor, R.id.btnCrown);
        var crown = addCrown(editor, 0);
        click(editor, R.id.btnOpacity);
        assertEquals(VISIBLE, shown(editor, R.id.Include_opacitySliderview));
        assertEquals(GONE, shown(editor, R.id.ll_bottom));
        ((SeekBar) editor.findViewById(R.id.slider_view_seek_bar)).setProgress(40);
        // Progress 40 is expected to give alpha 0.4 on the image alone.
        assertEquals(0.4f, part(crown, 0).getAlpha(), 0.001f);
        click(editor, R.id.ib_seekbar_Close);
        assertEquals(GONE, shown(editor, R.id.Include_opacitySliderview));
        assertEquals(VISIBLE, shown(editor, R.id.ll_bottom));
    }

    @Test
    public void stickerGridPickIsAddedAsSelectedSticker() throws Exception {
        var editor = openEditor();
        editor.findViewById(R.id.btnaddsticker).performClick();
        // Tapping the add-sticker button first shows an ads progress dialog.
        var ads = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Showing ads...", shadowOf(ads).getMessage());
        AppFlow.idle(900);
        // At 900 ms the dialog is still up, and by 1000 ms the grid has been started.
        assertTrue(ads.isShowing());
        AppFlow.idle(100);
        Intent started = shadowOf(editor).getNextStartedActivityForResult().intent;
        Activity grid = Robolectric.buildActivity(Best_Photo_StickerGridActivity.class, started).setup().get();
        assertEquals("Funny Stickers", ((TextView) grid.findViewById(R.id.textViewTitle)).getText().toString());
        RecyclerView list = grid.findViewById(R.id.stckRecyclerView1);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // Adapter position 1 is the file sticker2.png checked below.
        item(grid, R.id.stckRecyclerView1, 1).findViewById(R.id.relparent).performClick();
        AppFlow.idle(100);
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());

        // Hands the grid's result to the editor as if the grid had finished.
        shadowOf(editor).receiveResult(started, Activity.RESULT_OK, shadowOf(grid).getResultIntent());
        var sticker = (Best_Photo_SingleFingerView) last(editor);
        assertSame(sticker, currentSticker);
        assertEquals(VISIBLE, sticker.getControlsVisibility());
        assertTrue(shows(sticker, new File(editor.getFilesDir(), "punjabiturban/stickers/sticker2.png")));
    }

    @Test
    public void photoDragsWithOneFingerAndScalesWithTwo() throws Exception {
        var editor = openEditor();
        View photo = editor.findViewById(R.id.ivPhotoImage);
        float[] c = center(photo);
        drag(editor, c, c[0] + 30, c[1] + 40);
        assertEquals(30, photo.getTranslationX(), 0.5f);
        assertEquals(40, photo.getTranslationY(), 0.5f);

        float x = c[0] + 30, y = c[1] + 40;
        // The pointer index sits in the action's index bits, so this marks pointer 1 as the finger
        // going down or up.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // Fingers start 40 px apart and end 80 px apart, so each pinch multiplies the scale by 2:
        // 1 becomes 2, then 4.
        for (float scale : new float[]{2f, 4f}) { // each pinch from 40 to 80 px apart doubles the photo
            // The first finger goes down alone at the left point, as a real pinch starts.
            touch(editor, ACTION_DOWN, x - 20, y);
            touch(editor, MotionEvent.ACTION_POINTER_DOWN | second, x - 20, y, x + 20, y);
            touch(editor, ACTION_MOVE, x - 30, y, x + 30, y);
            touch(editor, ACTION_MOVE, x - 40, y, x + 40, y);
            touch(editor, MotionEvent.ACTION_POINTER_UP | second, x - 40, y, x + 40, y);
            touch(editor, ACTION_UP, x - 40, y);
            assertEquals(scale, photo.getScaleX(), 0.01f);
            assertEquals(scale, photo.getScaleY(), 0.01f);
        }
    }

    // btnOk; returns the file handed to the share screen after "Showing ads...".
    private static File save(Activity editor) {
        click(editor, R.id.btnOk);
        // Waits for either outcome, a failure toast or the ads dialog, so a failed save is
        // reported at once rather than as a timeout.
        AppFlow.waitFor(() -> "Try again".equals(ShadowToast.getTextOfLatestToast())
                || "Showing ads...".equals(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage()));
        assertNotEquals("Try again", ShadowToast.getTextOfLatestToast());
        // Lets the dialog time run out so that the share screen is started.
        AppFlow.idle(1000);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(Best_Photo_ShareDeleteImageActivity.class.getName(), share.getComponent().getClassName());
        return new File(share.getStringExtra("ImagePath"));
    }

    @Test
    public void saveWritesTrimmedPhotoThenANewTextOnlySessionSavesToo() throws Exception {
        var editor = openEditor();
        click(editor, R.id.btnOk);
        // With nothing added, OK only shows a toast.
        assertEquals("Edit photo to save", ShadowToast.getTextOfLatestToast());
        click(editor, R.id.btnCrown);
        var crown = addCrown(editor, 0);
        File saved = save(editor);
        // Controls are hidden by the save, so they do not appear in the image.
        assertEquals(GONE, crown.getControlsVisibility());
        assertEquals(new File(AppFlow.externalStorage(), "Punjabi Turban"), saved.getParentFile());
        assertTrue(saved.getName().matches("Crown_\\d+\\.png"));
        Bitmap image = BitmapFactory.decodeStream(new FileInputStream(saved));
        int w = image.getWidth(), h = image.getHeight();
        // A 0.75 ratio shows that the empty area around the 3:4 photo was cut off.
        assertEquals(0.75, w / (double) h, 0.02); // trimmed to the 3:4 photo
        // The top-left eighth is still red and the top-right eighth blue, so the photo kept its
        // orientation.
        assertTrue(AppFlow.isRed(image.getPixel(w / 8, h / 8)));
        assertTrue(AppFlow.isBlue(image.getPixel(w * 7 / 8, h / 8)));
        // the trim keeps the outermost drawn rows and columns, even a single pixel
        Bitmap marks = Bitmap.createBitmap(5, 4, Bitmap.Config.ARGB_8888);
        // A 5x4 fully transparent bitmap with one red pixel in its last row trims to a single row.
        marks.setPixel(4, 3, Color.RED);
        assertEquals(1, Best_Photo_Image_EditorActivity.trimBitmap(marks).getHeight());
        // With a second mark in the opposite corner the drawn area spans the whole 5x4 bitmap.
        marks.setPixel(0, 0, Color.RED);
        Bitmap trimmed = Best_Photo_Image_EditorActivity.trimBitmap(marks);
        assertEquals(5, trimmed.getWidth());
        assertEquals(4, trimmed.getHeight());

        editor = openEditor(); // same process: the turban session's static stickerList must not leak in
        var text = (StickerTextView) addText(editor);
        assertTrue(save(editor).exists());
        // The text border is expected to be hidden after saving.
        assertFalse(text.getBorderVisibility());
    }

    @Test
    public void backClosesSliderThenTextHelperThenCrownsThenAsksToDiscard() throws Exception {
        var editor = openEditor();
        click(editor, R.id.imageViewBack);
        // With no edits, back closes the editor at once.
        assertTrue(editor.isFinishing()); // no edits

        editor = openEditor();
        float[] text = center(addText(editor));
        // A drag with no travel is a tap on the text.
        drag(editor, text, text[0], text[1]); // a tap on the text opens its helper
        click(editor, R.id.btnCrown);
        addCrown(editor, 0);
        click(editor, R.id.btnOpacity);
        // Each back press closes only the topmost panel: first the opacity slider, then the text
        // helper, then the crown list.
        click(editor, R.id.imageViewBack);
        assertEquals(GONE, shown(editor, R.id.Include_opacitySliderview));
        assertEquals(VISIBLE, shown(editor, R.id.texthelper));
        click(editor, R.id.imageViewBack);
        assertEquals(GONE, shown(editor, R.id.texthelper));
        assertEquals(VISIBLE, shown(editor, R.id.crownsrel));
        click(editor, R.id.imageViewBack);
        assertEquals(GONE, shown(editor, R.id.crownsrel));

        // Once no panel is open, back with edits asks before leaving.
        click(editor, R.id.imageViewBack);
        var dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to discard all changes ?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the dialog discards the edits and closes the editor.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.idle(100);
        assertTrue(editor.isFinishing());
    }
}
