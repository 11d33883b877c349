/*
 * Exercises the add-text screen and the text stickers it places on the photo editor, with native
 * graphics so text is measured and bitmaps are drawn for real. editor() walks from the start
 * screen through gallery pick and crop into the editor. openAddText builds the add-text activity
 * from the intent the editor started, and ok() presses OK and hands its result back to the editor
 * by hand, since each activity is built on its own. The remaining helpers imitate a user: tab,
 * list and seek-bar clicks, drags, window taps, and dialog answers checked by message.
 */
package best.entphoto.punjabiturban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.recyclerview.widget.RecyclerView;

import com.lanleTec.StickerTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextTest {
    /**
     * The colours expected from palette item 3 and shadow item 0 in style(), and from segment 3 of
     * the editor's colour bar.
     */
    static final int YELLOW = Color.parseColor("#FFEB3B"), ORANGE = Color.parseColor("#E64A19");

    @Test
    public void addTextScreenStylesTheTextAndReturnsIt() throws Exception {
        Activity add = openAddText(editor());
        add.findViewById(R.id.btn_ok).performClick();
        assertEquals(add.getString(R.string.textlib_warn_text), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        EditText edit = add.findViewById(R.id.auto_fit_edit_text);
        Object defaultFont = edit.getTypeface();
        style(add);
        assertNotSame(defaultFont, edit.getTypeface());
        assertEquals(YELLOW, edit.getCurrentTextColor());
        // Picking a palette colour after the gradient must drop the gradient shader, leaving plain
        // yellow.
        assertNull(edit.getPaint().getShader());
        assertEquals(ORANGE, edit.getShadowColor());
        assertEquals(8f, edit.getShadowRadius(), 0);
        assertEquals(View.VISIBLE, add.findViewById(R.id.lay_back_txt).getVisibility());
        // Removing the background asks first; only the positive answer hides its layer.
        add.findViewById(R.id.txt_bg_none).performClick();
        answer("Do you want to reset background ?", DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.GONE, add.findViewById(R.id.lay_back_txt).getVisibility());
        add.findViewById(R.id.btn_back).performClick();
        AppFlow.idle(100);
        answer("Do you want to discard all changes ?", DialogInterface.BUTTON_NEGATIVE);
        // Back asks whether to discard changes; the negative answer keeps the screen open.
        assertFalse(add.isFinishing());
        // the custom colour picker (ambilwarna) replaces the palette choice
        add.findViewById(R.id.color_picker1).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.idle(10);

        add.findViewById(R.id.btn_ok).performClick();
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        var out = shadowOf(add).getResultIntent().getExtras();
        // Font grid item 1 gives "font1.ttf"; with the background reset, bgDrawable is expected as
        // the string "0".
        assertEquals("Sat Sri Akal font1.ttf 0", out.getString("text") + " " + out.getString("fontName") + " " + out.getString("bgDrawable"));
        // Worked values: the custom picker's OK returns yellow and leaves the palette and gradient
        // positions at -1. tAlpha 60, shadowProg 8, bkgcornorprog 30 and bgAlpha 102 are the
        // slider positions from style(), and bgColor is 0.
        int[] expected = {YELLOW, -1, -1, 60, ORANGE, 8, 0, 102, 30};
        String[] keys = {"tColor", "tColorpos", "grdpos", "tAlpha", "shadowColor", "shadowProg", "bgColor", "bgAlpha", "bkgcornorprog"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], expected[i], out.getInt(keys[i]));
        }
        // editing it again shows the picked colour and both transparencies
        add = Robolectric.buildActivity(Best_Photo_AddTextActivity.class, new Intent().putExtras(out).putExtra("isnew", "no")).setup().get();
        AppFlow.idle(100);
        edit = add.findViewById(R.id.auto_fit_edit_text);
        assertEquals(YELLOW, edit.getCurrentTextColor());
        // Text alpha 60 shows as 60/100 = 0.6, and background alpha 102 as 102/255 = 0.4.
        assertEquals(0.6f, edit.getAlpha(), 0.001f);
        assertEquals(0.4f, add.findViewById(R.id.lay_back_txt).getAlpha(), 0.001f);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void textFromTheAddTextScreenIsLaidOnThePhoto() throws Exception {
        Activity editor = editor();
        Activity add = openAddText(editor);
        style(add);
        StickerTextView sticker = ok(editor, add);
        // A newly added text arrives selected, with its border and the text helper shown.
        assertTrue(sticker.getBorderVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.texthelper).getVisibility());
        Best_Photo_TextHelper text = textOf(sticker);
        assertEquals("Sat Sri Akal", text.getText().toString());
        assertEquals("font1.ttf", sticker.getCurrentTextFont());
        assertEquals(YELLOW, text.getCurrentTextColor());
        // The palette colour picked after the gradient leaves gradientStartColor at 0.
        assertEquals(0, text.gradientStartColor);
        assertEquals(0.6f, text.getAlpha(), 0.001f);
        assertEquals(ORANGE, text.shadowColor);
        assertEquals(8, text.shadowSize);
        ImageView bg = (ImageView) sticker.getChildAt(0);
        // The slider's corner value of 30 is applied as 30 pixels, not dp, and the background
        // bitmap is drawn at the sticker's own height.
        assertEquals(30f, ((RoundedBitmapDrawable) bg.getDrawable()).getCornerRadius(), 0);
        assertEquals(sticker.getLayoutParams().height, ((RoundedBitmapDrawable) bg.getDrawable()).getBitmap().getHeight());
        assertEquals(0.4f, bg.getAlpha(), 0.01f);
    }

    @Test
    public void textShrinksFrom500spToFitItsBoxButNotBelowTheMinimum() throws Exception {
        // Both texts start at 500sp and shrink. The short words stay above the 10sp floor while
        // fitting height and width, and the single long word cannot fit even at 10sp, so it stops
        // there.
        Activity editor = editor();
        TextView words = textOf(typed(editor, "Sat Sri Akal"));
        TextView longWord = textOf(typed(editor, "Waheguruwaheguruwaheguru"));
        assertTrue(words.getTextSize() < sp(500) && words.getTextSize() > sp(10));
        assertTrue(words.getLayout().getHeight() <= words.getHeight() - words.getTotalPaddingTop() - words.getTotalPaddingBottom());
        // Measuring one word against the view width shows that no single word was left wider than
        // the box.
        assertTrue(words.getPaint().measureText("Akal") <= words.getWidth());
        assertEquals(sp(10), longWord.getTextSize(), 0.01f);
    }

    @Test
    public void textOnThePhotoIsEditedInPlace() throws Exception {
        Activity editor = editor();
        Activity add = openAddText(editor);
        ((EditText) add.findViewById(R.id.auto_fit_edit_text)).setText("Sat Sri Akal");
        tab(add, R.id.lay_txtcolor, R.id.color_rel, R.drawable.textlib_tcolor);
        clickItem(add, R.id.gradientcolor_listview, 2);
        StickerTextView sticker = ok(editor, add);
        Best_Photo_TextHelper text = textOf(sticker);
        // Gradient item 2 starts at #cc2b5e; no palette colour is picked afterwards, so the
        // gradient stays.
        assertEquals(Color.parseColor("#cc2b5e"), text.gradientStartColor);
        StickerTextView other = typed(editor, "Waheguru");
        View helper = editor.findViewById(R.id.texthelper);
        // The editor's back control hides the text helper, so the drag below is what must show it
        // again.
        editor.findViewById(R.id.imageViewBack).performClick();
        AppFlow.idle(100);
        assertEquals(View.GONE, helper.getVisibility());

        // a touch selects, dragging moves
        touch(sticker, 50, 50, 80, 90);
        // The drag from (50, 50) to (80, 90) is +30, +40, which the sticker's x and y must show,
        // and only the touched text keeps its border.
        assertTrue(sticker.getBorderVisibility());
        assertFalse(other.getBorderVisibility());
        assertEquals(View.VISIBLE, helper.getVisibility());
        assertEquals(30f, sticker.getX(), 0.5f);
        assertEquals(40f, sticker.getY(), 0.5f);
        // the scale and rotate controls
        int w = sticker.getWidth(), h = sticker.getHeight();
        // Dragging the scale handle by (20, 30) grows width by 40 and height by 60, twice the drag
        // on each axis, within 2 pixels.
        touch(sticker.findViewWithTag("scale_iv"), 0, 0, 20, 30);
        assertEquals(w + 40, sticker.getLayoutParams().width, 2);
        assertEquals(h + 60, sticker.getLayoutParams().height, 2);
        AppFlow.idle(100);
        Rect r = new Rect();
        sticker.getGlobalVisibleRect(r);
        // The drag on child 6 goes from 50 pixels right of the visible centre to 50 pixels below
        // it, a quarter turn; adding 360 before the modulo also folds -270 into 90.
        touch(sticker.getChildAt(6), r.exactCenterX() + 50, r.exactCenterY(), r.exactCenterX(), r.exactCenterY() + 50);
        assertEquals(90f, (sticker.getRotation() + 360) % 360, 0.5f);
        // turned a quarter, the drag's y part widens the text and its x part shortens it
        touch(sticker.findViewWithTag("scale_iv"), 0, 0, 20, 30);
        // Turned 90 degrees, the screen drag (20, 30) is (30, -20) along the sticker's own axes,
        // so width gains 2*30 more (w+40+60) and height loses 2*20 (h+60-40).
        assertEquals(w + 100, sticker.getLayoutParams().width, 2);
        assertEquals(h + 20, sticker.getLayoutParams().height, 2);

        // the colour bar (44 segments) and the font list, touched through the window
        View seek = editor.findViewById(R.id.textcolorseek);
        // 3.5/44 of the bar's width lands mid-way in segment index 3 of 44; a colour from the bar
        // also clears the gradient.
        tap(editor, seek, seek.getWidth() * 3.5f / 44);
        assertEquals(YELLOW, text.getCurrentTextColor());
        assertEquals(0, text.gradientStartColor);
        tap(editor, ((RecyclerView) editor.findViewById(R.id.fontlistview)).findViewHolderForAdapterPosition(2).itemView, 20);
        assertEquals("font2.ttf", sticker.getCurrentTextFont());

        // edit reopens the add-text screen with its values; OK updates this text, adds none
        sticker.getChildAt(4).performClick();
        add = addTextStartedBy(editor);
        // Child 4 of the sticker is the edit control; the screen it opens is marked isnew "no" and
        // carries the current text.
        assertEquals("no", add.getIntent().getStringExtra("isnew"));
        EditText edit = add.findViewById(R.id.auto_fit_edit_text);
        assertEquals("Sat Sri Akal", edit.getText().toString());
        edit.setText("Chardi Kala");
        ViewGroup photo = editor.findViewById(R.id.flEditor);
        int children = photo.getChildCount();
        ok(editor, add);
        // The unchanged child count proves that OK edits this sticker instead of adding one; the
        // font and colour set in the editor survive the edit.
        assertEquals(children, photo.getChildCount());
        assertEquals("Chardi Kala Waheguru", sticker.getText() + " " + other.getText());
        assertEquals("font2.ttf", sticker.getCurrentTextFont());
        assertEquals(YELLOW, text.getCurrentTextColor());

        // delete removes it; no text is selected, so the text helper hides
        sticker.getChildAt(3).performClick();
        assertEquals(children - 1, photo.getChildCount());
        assertEquals(View.GONE, helper.getVisibility());
        // the turban list still takes a tap over the texts' photo
        tap(editor, editor.findViewById(R.id.btnCrown), 20);
        tap(editor, ((RecyclerView) editor.findViewById(R.id.crownsrecylist)).findViewHolderForAdapterPosition(0).itemView, 20);
        // A turban picked from the list adds one child at the end of the frame, restoring the
        // count, and becomes currentSticker.
        assertEquals(children, photo.getChildCount());
        assertSame(Best_Photo_Image_EditorActivity.currentSticker, photo.getChildAt(children - 1));
    }

    // Start screen, gallery: the turbans are unzipped first, then the photo picker starts.
    // The picked photo cropped, then the editor.
    private static Activity editor() throws Exception {
        Best_Photo_AppStartActivity start = AppFlow.startScreen();
        start.findViewById(R.id.btngallery).performClick();
        AppFlow.idle(100);
        // The picker starts only after the background unzip has finished, so the test polls rather
        // than expecting it right after the click.
        AppFlow.waitFor(() -> shadowOf(start).peekNextStartedActivityForResult() != null);
        File photo = AppFlow.writeImage(new File(AppFlow.externalStorage(), "photo.jpg"), 300, 400, Color.RED, Color.BLUE);
        Intent pick = shadowOf(start).getNextStartedActivityForResult().intent;
        shadowOf(start).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The crop request exists only after the pick result is received, so these two results
        // must come in this order.
        Intent crop = shadowOf(start).getNextStartedActivityForResult().intent;
        shadowOf(start).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("image-path", photo.getPath()));
        return AppFlow.next(start, Best_Photo_Image_EditorActivity.class);
    }

    private static Activity openAddText(Activity editor) {
        editor.findViewById(R.id.btnaddtext).performClick();
        return addTextStartedBy(editor);
    }

    private static Activity addTextStartedBy(Activity editor) {
        var started = shadowOf(editor).getNextStartedActivityForResult();
        // The editor must start add-text for result with request code 502, both for a new text and
        // for an edit.
        assertEquals(502, started.requestCode);
        Activity add = Robolectric.buildActivity(Best_Photo_AddTextActivity.class, started.intent).setup().get();
        AppFlow.idle(100);
        return add;
    }

    // Font, a gradient then a palette colour, alpha, shadow, background tile, corner and alpha.
    private static void style(Activity add) {
        ((EditText) add.findViewById(R.id.auto_fit_edit_text)).setText("Sat Sri Akal");
        tab(add, R.id.lay_txtfont, R.id.font_grid_rel, R.drawable.textlib_text);
        ((GridView) add.findViewById(R.id.font_gridview)).performItemClick(null, 1, 0);
        tab(add, R.id.lay_txtcolor, R.id.color_rel, R.drawable.textlib_tcolor);
        clickItem(add, R.id.gradientcolor_listview, 2);
        clickItem(add, R.id.color_listview1, 3);
        slide(add, R.id.seekBar1, 60);
        tab(add, R.id.lay_txtshadow, R.id.shadow_rel, R.drawable.textlib_tshadow);
        clickItem(add, R.id.color_listview2, 0);
        slide(add, R.id.seekBar2, 8);
        tab(add, R.id.lay_txtbg, R.id.bg_rel, R.drawable.textlib_tbg);
        // Tile 5 builds a rounded bitmap as wide as the edit text, and the corner change must
        // rebuild it at the edit text's height.
        clickItem(add, R.id.listview, 5);
        View edit = add.findViewById(R.id.auto_fit_edit_text), bg = add.findViewById(R.id.lay_back_txt);
        assertEquals(edit.getWidth(), ((RoundedBitmapDrawable) bg.getBackground()).getBitmap().getWidth()); // pixels, not dp
        slide(add, R.id.bgcornorseekBar, 30);
        assertEquals(edit.getHeight(), ((RoundedBitmapDrawable) bg.getBackground()).getBitmap().getHeight());
        slide(add, R.id.seekBar3, 102);
    }

    private static StickerTextView typed(Activity editor, String text) {
        Activity add = openAddText(editor);
        ((EditText) add.findViewById(R.id.auto_fit_edit_text)).setText(text);
        return ok(editor, add);
    }

    // OK on the add-text screen, its result back to the editor; returns the last text on the photo.
    private static StickerTextView ok(Activity editor, Activity add) {
        add.findViewById(R.id.btn_ok).performClick();
        // Results are not passed between separately built activities, so the editor is given the
        // same request intent, result code and data by hand.
        shadowOf(editor).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        AppFlow.idle(100);
        ViewGroup photo = editor.findViewById(R.id.flEditor);
        // Assumes the text just added or edited is the frame's last child; callers that edit
        // ignore the return value.
        return (StickerTextView) photo.getChildAt(photo.getChildCount() - 1);
    }

    private static Best_Photo_TextHelper textOf(StickerTextView sticker) {
        // Child 2 of a sticker is its text view; the return requires AutoResizeTextView to be a
        // subtype of Best_Photo_TextHelper.
        return (com.lanleTec.AutoResizeTextView) sticker.getChildAt(2);
    }

    // Clicks a tab: only its panel shows, and its icon is the selected one.
    private static void tab(Activity a, int tabId, int panelId, int iconId) {
        a.findViewById(tabId).performClick();
        AppFlow.idle(100);
        // Only the clicked tab's panel may be visible; the other three must be gone.
        for (int p : new int[]{R.id.font_grid_rel, R.id.color_rel, R.id.shadow_rel, R.id.bg_rel}) {
            assertEquals(p == panelId ? View.VISIBLE : View.GONE, a.findViewById(p).getVisibility());
        }
        assertEquals(iconId, shadowOf(((ViewGroup) a.findViewById(tabId)).getChildAt(0).getBackground()).getCreatedFromResId());
    }

    private static void clickItem(Activity a, int listId, int position) {
        RecyclerView list = a.findViewById(listId);
        // Scrolling first makes the list bind the item, since findViewHolderForAdapterPosition
        // gives null for one not laid out.
        list.scrollToPosition(position);
        AppFlow.idle(100);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.grid_image).performClick();
        AppFlow.idle(200);
    }

    // Drags the seek bar's thumb to `progress` as a user does.
    private static void slide(Activity a, int seekId, int progress) {
        SeekBar seek = a.findViewById(seekId);
        // Worked example: with a track 400 pixels wide between the paddings, max 100 and progress
        // 60, x is the left padding plus 240; down, move and up all land there.
        float x = seek.getPaddingLeft() + (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) * progress / (float) seek.getMax();
        touch(seek, x, 5, x, 5);
        assertEquals(progress, seek.getProgress());
    }

    // Down at (x0, y0), move to and up at (x1, y1).
    private static void touch(View v, float x0, float y0, float x1, float y1) {
        // The events are 10 ms apart with a single move, so handlers see one jump from start to
        // end.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    // A finger's tap at x in the view, half way down, dispatched through the activity's window.
    private static void tap(Activity activity, View v, float x) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Window coordinates dispatched through the activity, so whichever view lies on top at
        // that point receives the tap.
        AppFlow.touch(activity, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + v.getHeight() / 2f);
        AppFlow.touch(activity, MotionEvent.ACTION_UP, at[0] + x, at[1] + v.getHeight() / 2f);
        AppFlow.idle(250); // clicks act after 100 ms
    }

    private static void answer(String message, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        AppFlow.idle(100);
    }

    private static float sp(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }
}
