/*
 * Runs a screen where the user types text and styles it: font, a solid or gradient text color,
 * text alpha, a shadow color and radius, and a tiled or solid background with its own alpha and
 * corner radius. onCreate binds the views and builds the font grid and the five horizontal lists,
 * then posts loadArguments so that a style passed in through the intent extras is restored after
 * the first layout. Styling is applied to two views together: editText for typing, and autoText,
 * which is shown only on the shadow tab. Shared index fields record which list entry is selected,
 * and each adapter reads them when it binds. The OK button packs the current style into the result
 * intent through getResultExtras.
 */
package best.entphoto.punjabiturban;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanleTec.Best_Photo_RoundedImage;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Both listener interfaces are implemented by the activity itself, so one onClick handles every
 * button by view id and one onProgressChanged handles all four seek bars.
 */
public class Best_Photo_AddTextActivity extends AppCompatActivity implements OnClickListener, OnSeekBarChangeListener {

    /**
     * Holds the extras received from the caller and is reused as the result bundle, so any caller
     * key that getResultExtras does not overwrite is returned unchanged.
     */
    private Bundle intentExtras;
    private GridView fontGrid;

    /**
     * Serves the entries of R.array.fonts_array; each item is an asset path handed to
     * Typeface.createFromAsset.
     */
    FontAdapter fontAdapter;

    private ImageView okButton;

    /**
     * Tab buttons; updateTabSelection swaps the background of each button's first child to mark
     * the active tab.
     */
    private RelativeLayout fontTabButton, shadowTabButton, colorTabButton, bgTabButton;
    /**
     * Used by the option tabs to hide the soft keyboard when focus leaves editText.
     */
    private InputMethodManager im;
    private ImageView keyboardIcon, backButton;

    /**
     * Holds the four option panels; the keyboard listener makes it invisible while the keyboard is
     * up and the tab handlers show it again.
     */
    private RelativeLayout belowPanel;
    private RelativeLayout fontPanel, colorPanel, shadowPanel, bgPanel;

    private RelativeLayout keyboardTabButton;

    /**
     * The alpha bar for the text, the shadow radius bar, the background alpha bar (read as 0 to
     * 255) and the corner radius bar for the background.
     */
    private SeekBar alphaSeekBar, shadowSeekBar, bgAlphaSeekBar, cornerSeekBar;
    /**
     * Background alpha on a 0 to 255 scale; 255 leaves textBackgroundLayout fully opaque.
     */
    private int bgAlpha = 255;
    /**
     * Tile drawables in index order. A tile click rebuilds the resource name as "textbg" plus its
     * position, and loadArguments maps a resource id back to an index, so entry i has to stay
     * R.drawable.textbg<i>.
     */
    int[] bgTiles = {R.drawable.textbg0, R.drawable.textbg1, R.drawable.textbg2, R.drawable.textbg3,
            R.drawable.textbg4, R.drawable.textbg5, R.drawable.textbg6, R.drawable.textbg7,
            R.drawable.textbg8, R.drawable.textbg9, R.drawable.textbg10, R.drawable.textbg11,
            R.drawable.textbg12, R.drawable.textbg13, R.drawable.textbg14, R.drawable.textbg15,
            R.drawable.textbg16, R.drawable.textbg17, R.drawable.textbg18, R.drawable.textbg19,
            R.drawable.textbg20, R.drawable.textbg21, R.drawable.textbg22, R.drawable.textbg23,
            R.drawable.textbg24};
    GradientAdapter gradientAdapter;
    TextColorAdapter textColorAdapter;
    ShadowColorAdapter shadowColorAdapter;
    BgColorAdapter bgColorAdapter;
    BgTileAdapter bgTileAdapter;

    /**
     * Solid background color; 0 means no solid background, so a picked color whose int value is 0
     * is treated as none as well.
     */
    int bgColor = 0;
    /**
     * The last option tab clicked. It starts as the font tab, and the keyboard listener clicks it
     * again when the keyboard closes.
     */
    View currentPanel;
    /**
     * Resource name of the background tile, such as "textbg3"; the string "0" means no tile is
     * set.
     */
    String bgDrawableName = "0";
    EditText editText;
    /**
     * Second text view. It is shown only on the shadow tab and is given every font, color, alpha,
     * gradient and shadow change that editText gets.
     */
    Best_Photo_TextHelper autoText;
    /**
     * The keyboard tab sets this true and the layout listener sets it false once it sees the
     * keyboard. While it is false and the keyboard is not shown, each global layout pass
     * re-selects currentPanel.
     */
    boolean keyboardHidden = true;
    /**
     * textBackgroundLayout sits behind the text and carries the background drawable. The three
     * picker images show the current custom color as an oval, or the plate image once a gradient
     * is chosen or the background is reset.
     */
    ImageView textBackgroundLayout, textColorPicker, shadowColorPicker, bgColorPicker;

    /**
     * Asset path of the typeface used for both text views; the default is also the fallback key
     * read in loadArguments.
     */
    private String fontName = "font18.ttf";

    /**
     * Lowercase hex from Integer.toHexString, e.g. 0xFF4149B6 gives "ff4149b6", which applyColor
     * turns back into a color with "#" in front.
     */
    String textColorHex = "";

    /**
     * Empty until a shadow color is applied; while it is empty the shadow seek bar draws a white
     * shadow.
     */
    String shadowColorHex = "";

    /* Solid color palette */
    String colorPalette[] = {"#E64A19", "#FF7043", "#FF6F00", "#FFEB3B", "#FFF59D", "#AEEA00", "#C6FF00", "#00C853", "#69F0AE",
            "#9E9D24", "#D4E157", "#1B5E20", "#4CAF50", "#A5D6A7", "#00695C", "#00897B", "#4DB6AC", "#00838F",
            "#00BCD4", "#4DD0E1", "#1565C0", "#2196F3", "#BBDEFB", "#1A237E", "#3F51B5", "#7986CB", "#4527A0", "#673AB7",
            "#B39DDB", "#4A148C", "#8E24AA", "#BA68C8", "#AD1457", "#E91E63", "#F06292", "#D50000", "#F44336", "#212121",
            "#616161", "#9E9E9E", "#FFFFFF", "#3E2723", "#6D4C41", "#8D6E63"};

    /* Radius for rounded corner ImageView */
    float r = 20.0f;

    /* Gradient Text colors */
    String gradientStartColors[] = {"#ffafbd", "#2193b0", "#cc2b5e", "#42275a", "#bdc3c7", "#06beb6", "#eb3349", "#dd5e89", "#56ab2f", "#614385", "#eacda3",
            "#02aab0", "#d66d75", "#000428", "#ddd6f3", "#7b4397", "#43cea2", "#ba5370", "#ff512f", "#4568dc", "#ec6f66", "#ffd89b", "#3a1c71", "#4ca1af",
            "#ff5f6d", "#36d1dc", "#c33764", "#141e30", "#ff7e5f", "#ed4264", "#2b5876", "#ff9966", "#aa076b"};
    /**
     * Pairs with gradientStartColors by index: entry i is the end color for start color i. The
     * gradient list takes its item count from the start array, so both arrays need the same
     * length.
     */
    String gradientEndColors[] = {"#ffc3a0", "#6dd5ed", "#753a88", "#734b6d", "#2c3e50", "#48b1bf", "#f45c43", "#f7bb97", "#a8e063", "#516395", "#d6ae7b", "#00cdac",
            "#e29587", "#004e92", "#faaca8", "#dc2430", "#185a9d", "#f4e2d8", "#dd2476", "#b06ab3", "#f3a183", "#19547b", "#ffaf7b", "#c4e0e5",
            "#ffc371", "#5b86e5", "#1d2671", "#243b55", "#feb47b", "#ffedbc", "#4e4376", "#ff5e62", "#61045f"};
    /**
     * Starts the alpha bar at 100; onProgressChanged then overwrites it with the last progress of
     * any bar.
     */
    int seekProgress = 100;
    private int shadowColor = 0;
    int shadowProgress = 3;
    int cornerProgress = 20;
    /**
     * textAlpha is on the alpha bar's scale, not 0 to 255. textColor is the solid color returned
     * as "tColor".
     */
    private int textAlpha = 100, textColor = Color.parseColor("#4149b6");
    /**
     * isNew equal to "no" (ignoring case) marks edit mode. oldtext then keeps the incoming text
     * and is returned under "oldtext" with the result.
     */
    private String text = "", isNew = null, oldtext = null;
    /**
     * Selected entry in each list, or -1 for none. tcolorposition, shadowcolorposition and
     * bkgcolorposition index the shared colorPalette array, gradientposition indexes the gradient
     * arrays and bkgposition indexes bgTiles. The click handlers reset tcolorposition and
     * gradientposition to -1 when the other is chosen, and do the same for bkgposition and
     * bkgcolorposition.
     */
    int tcolorposition = -1, gradientposition = -1, shadowcolorposition = -1, bkgposition = -1, bkgcolorposition = -1;

    /**
     * Restores a style passed in the intent extras onto both text views, the seek bars, the
     * background and the list selections; with no extras it does nothing and the field defaults
     * stay. It runs posted after layout because the tile background is sized to editText's
     * measured width and height. The background color is handled after the tile, so when both are
     * set the solid color ends up as the background.
     */
    private void loadArguments() {

        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            // Missing keys fall back to the same defaults as the field initializers, so a bundle
            // with only "text" still yields a complete style.
            text = intentExtras.getString("text", "");
            isNew = intentExtras.getString("isnew", null);
            try {
                //on edit mode
                if (isNew != null && isNew.equalsIgnoreCase("no")) {
                    oldtext = text;
                }
            } catch (Exception e) {
            }
            fontName = intentExtras.getString("fontName", "font18.ttf");
            textColor = intentExtras.getInt("tColor", Color.parseColor("#4149b6"));
            tcolorposition = intentExtras.getInt("tColorpos", -1);
            textAlpha = intentExtras.getInt("tAlpha", 100);
            shadowColor = intentExtras.getInt("shadowColor", 0);
            shadowProgress = intentExtras.getInt("shadowProg", 3);
            cornerProgress = intentExtras.getInt("bkgcornorprog", 20);

            bgDrawableName = intentExtras.getString("bgDrawable", "0");
            bgColor = intentExtras.getInt("bgColor", 0);
            bgAlpha = intentExtras.getInt("bgAlpha", 255);
            gradientposition = intentExtras.getInt("grdpos", -1);

            //show changes(visuals) on ui
            editText.setText(text);
            autoText.setText(text);
            // Programmatic setProgress reports fromUser false, so onProgressChanged does not
            // redraw anything here.
            cornerSeekBar.setProgress(cornerProgress);
            try {
                // Moves the cursor to the end of the restored text; empty text is skipped.
                if (text != null && text.length() > 0) editText.setSelection(text.length());
            } catch (Exception e) {
            }

            try {
                String[] fontArray = getResources().getStringArray(R.array.fonts_array);
                int fontIndex = -1;
                // The lookup ignores case and keeps the last matching entry. With no match the
                // index stays -1 and the grid keeps the position 0 that setupFontGrid selected.
                for (int i = 0; i < fontArray.length; i++) {
                    if (fontName.equalsIgnoreCase(fontArray[i])) {
                        fontIndex = i;
                    }
                }
                if (fontIndex >= 0) {
                    fontAdapter.setSelectedPosition(fontIndex);
                    fontGrid.smoothScrollToPosition(fontIndex);
                }
            } catch (Exception e) {
            }

            alphaSeekBar.setProgress(textAlpha);
            // The stored alpha becomes a fraction of the bar's maximum: for a bar with max 100, a
            // textAlpha of 50 gives an alpha of 0.5 on both views.
            editText.setAlpha((float) textAlpha / alphaSeekBar.getMax());
            autoText.setAlpha((float) textAlpha / alphaSeekBar.getMax());
            // A tile background is rebuilt from its resource name, tiled to editText's current
            // size and rounded by cornerProgress.
            if (!bgDrawableName.equals("0")) {
                int bgWidth = editText.getWidth();
                int bgHeight = editText.getHeight();
                int id = getResources().getIdentifier(bgDrawableName, "drawable", getPackageName());
                Bitmap bitmap = createTiledBitmap(this, id, bgWidth, bgHeight);
                RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                rounded.setCornerRadius(cornerProgress);
                textBackgroundLayout.setBackground(rounded);
                textBackgroundLayout.setVisibility(View.VISIBLE);
                textBackgroundLayout.postInvalidate();
                textBackgroundLayout.requestLayout();
                // Maps the resolved drawable id back to its index in bgTiles so the tile list can
                // highlight it.
                for (int i = 0; i < bgTiles.length; i++) {
                    if (id == bgTiles[i]) {
                        bkgposition = i;
                    }
                }
                // Marks the tile as selected and clears the solid color selection; a failure in
                // these list updates is swallowed.
                try {
                    bgTileAdapter.notifyDataSetChanged();
                    tileList.scrollToPosition(bkgposition);
                    bkgcolorposition = -1;
                    bgColorAdapter.notifyDataSetChanged();
                    bgColorList.scrollToPosition(0);
                } catch (Exception e) {
                }
            }


            // A solid background color is matched against the palette. A custom color leaves
            // bkgcolorposition at -1 and is shown on the picker further down.
            if (bgColor != 0) {
                textBackgroundLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < colorPalette.length; i++) {
                    if (Color.parseColor(colorPalette[i]) == bgColor) {
                        bkgcolorposition = i;
                    }
                }
                GradientDrawable bgDrawable = new GradientDrawable();
                bgDrawable.setShape(GradientDrawable.RECTANGLE);
                bgDrawable.setColor(bgColor);
                bgDrawable.setCornerRadius(cornerProgress);
                textBackgroundLayout.setBackground(bgDrawable);
                try {
                    bgColorAdapter.notifyDataSetChanged();
                    bgColorList.scrollToPosition(bkgcolorposition);
                    bkgposition = -1;
                    bgTileAdapter.notifyDataSetChanged();
                    tileList.scrollToPosition(0);
                } catch (Exception e) {
                }
            }


            // Alpha on a 0 to 255 scale: a stored 128 gives 128 / 255, about 0.502.
            bgAlphaSeekBar.setProgress(bgAlpha);
            textBackgroundLayout.setAlpha(bgAlpha / 255.0f);

            try {
                editText.setTypeface(Typeface.createFromAsset(getAssets(), fontName));
                autoText.setTypeface(Typeface.createFromAsset(getAssets(), fontName));
            } catch (Exception e) {
            }
            try {
                // In edit mode with no palette index, the text color is a custom one; the picker
                // shows it as an oval and both views use it.
                if (oldtext != null && tcolorposition < 0) {
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setShape(GradientDrawable.OVAL);
                    drawable.setColor(textColor);
                    textColorPicker.setImageDrawable(drawable);
                    editText.setTextColor(textColor);
                    autoText.setTextColor(textColor);
                }
            } catch (Exception e) {
            }
            try {
                // A stored gradient takes priority over a palette text color. The shader runs
                // vertically over one line height with REPEAT, so each line of text starts the
                // gradient again.
                if (gradientposition >= 0) {
                    LinearGradient lt = new LinearGradient(0, 0, 0, editText.getLineHeight(), Color.parseColor(gradientStartColors[gradientposition]), Color.parseColor(gradientEndColors[gradientposition]), Shader.TileMode.REPEAT);
                    editText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    editText.getPaint().setShader(lt);

                    autoText.setRedrawNow(false);
                    autoText.setGradientColors(Color.parseColor(gradientStartColors[gradientposition]), Color.parseColor(gradientEndColors[gradientposition]));
                    autoText.invalidate();

                    try {
                        textColorPicker.setImageResource(R.drawable.textlib_tcolorplate);
                    } catch (Exception e) {
                    }

                    gradientAdapter.notifyDataSetChanged();
                    gradientList.scrollToPosition(gradientposition);
                    tcolorposition = -1;
                    textColorAdapter.notifyDataSetChanged();
                    textColorList.scrollToPosition(0);
                }
            } catch (Exception e) {
            }

            try {
                // A palette text color is applied only when no gradient was restored; applyColor
                // also clears the gradient selection.
                if (gradientposition < 0 && tcolorposition >= 0) {

                    applyColor(Color.parseColor(colorPalette[tcolorposition]), 1);

                    textColorAdapter.notifyDataSetChanged();
                    textColorList.scrollToPosition(tcolorposition);

                    gradientposition = -1;
                    gradientAdapter.notifyDataSetChanged();
                    gradientList.scrollToPosition(0);
                }
            } catch (Exception e) {
            }
            try {
                // Looks up the stored shadow color in the palette so its swatch can be
                // highlighted.
                if (shadowColor != 0) {
                    for (int i = 0; i < colorPalette.length; i++) {
                        int color = Color.parseColor(colorPalette[i]);
                        if (color == shadowColor) {
                            shadowcolorposition = i;
                            shadowColor = color;
                        }
                    }
                }
                applyColor(shadowColor, 2);
                shadowColorAdapter.notifyDataSetChanged();
                shadowColorList.scrollToPosition(shadowcolorposition);

            } catch (Exception e) {
            }

            try {
                // A custom shadow color (nonzero and not in the palette) is shown as an oval on
                // the shadow picker in edit mode.
                if (oldtext != null && shadowcolorposition < 0 && shadowColor != 0) {
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setShape(GradientDrawable.OVAL);
                    drawable.setColor(shadowColor);
                    shadowColorPicker.setImageDrawable(drawable);
                }
            } catch (Exception e) {
            }
            try {
                shadowSeekBar.setProgress(shadowProgress);
            } catch (Exception e) {
            }
            try {
                // A custom background color that matches no palette entry and no tile is shown as
                // an oval on the background picker.
                if (oldtext != null && bkgcolorposition < 0 && bkgposition < 0 && bgColor != 0) {
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setShape(GradientDrawable.OVAL);
                    drawable.setColor(bgColor);
                    bgColorPicker.setImageDrawable(drawable);
                }
            } catch (Exception e) {
            }


        }
    }

    /**
     * Builds the font grid. Tapping an item stores its asset path in fontName, applies it to both
     * views and sets the same Editable again, so both views lay out the text with the new
     * typeface.
     */
    private void setupFontGrid() {
        fontAdapter = new FontAdapter(this, getResources().getStringArray(R.array.fonts_array));

        fontGrid = (GridView) findViewById(R.id.font_gridview);
        fontGrid.setAdapter(fontAdapter);
        // Position 0 is highlighted at first; loadArguments moves the highlight when the incoming
        // font is found in the array.
        fontAdapter.setSelectedPosition(0);
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                fontAdapter.setSelectedPosition(position);
                fontName = (String) fontAdapter.getItem(position);

                Editable s = editText.getText();
                editText.setTypeface(Typeface.createFromAsset(getAssets(), fontName));
                autoText.setTypeface(Typeface.createFromAsset(getAssets(), fontName));

                editText.setText(s);
                autoText.setText(s);
                editText.invalidate();
                autoText.invalidate();
            }
        });
    }

    /**
     * Repeats the drawable in both directions to fill a target-sized ARGB_8888 bitmap. For
     * example, a 64x64 tile over 300x120 gives about 4.7 repeats across and 1.9 down.
     * Bitmap.createBitmap rejects a zero width or height, so callers need editText to be laid out
     * first.
     */
    private Bitmap createTiledBitmap(Context context, int drawableId, int targetWidth, int targetHeight) {
        Rect rect = new Rect(0, 0, targetWidth, targetHeight);
        Paint paint = new Paint();
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId, new BitmapFactory.Options());
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setShader(bitmapShader);
        Bitmap bitmap2 = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap2);
        canvas.drawRect(rect, paint);
        return bitmap2;
    }

    /**
     * Applies a color to the text (enable 1) or to the shadow (enable 2); any other value does
     * nothing. It sets the color fields but not the palette index fields, which callers set
     * afterwards.
     */
    private void applyColor(int selectedColor, int enable) {
        if (enable == 1) {
            textColor = selectedColor;
            textColorHex = Integer.toHexString(selectedColor);
            try {
                // Removes any gradient shader from both views before the solid color is set; a
                // failure here is swallowed.
                autoText.getPaint().setShader(null);
                editText.getPaint().setShader(null);
            } catch (Exception e) {
            }
            // a solid colour replaces the gradient
            gradientposition = -1;
            // Redraws the gradient list so its selection frame disappears.
            gradientAdapter.notifyDataSetChanged();

            autoText.setRedrawNow(true);
            autoText.setGradientColors(0, 0);
            autoText.invalidate();

            // The int goes through its hex string and back; a full ARGB value such as "ff4149b6"
            // parses to the same color.
            editText.setTextColor(Color.parseColor("#" + textColorHex));
            autoText.setTextColor(Color.parseColor("#" + textColorHex));
        } else if (enable == 2) {
            shadowColor = selectedColor;
            shadowColorHex = Integer.toHexString(selectedColor);
            // The shadow uses the current radius with no offset, so it surrounds the glyphs
            // evenly.
            editText.setShadowLayer(shadowProgress, 0, 0, Color.parseColor("#" + shadowColorHex));

            autoText.setRedrawNow(false);
            autoText.setShadowStyle(Color.parseColor("#" + shadowColorHex), shadowProgress);
            autoText.invalidate();

        }
    }

    /**
     * Treats the keyboard as open when the window's visible frame ends more than 128 dp above the
     * root view's bottom. At a density of 2.75 that threshold is 352 px, so a taller keyboard
     * counts as open.
     */
    private boolean isKeyboardShown(View rootView) {

        final int softKeyboardHeight = 128;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > softKeyboardHeight * dm.density;
    }

    /**
     * The five horizontal lists: tiles, text colors, gradients, shadow colors and background
     * colors.
     */
    RecyclerView tileList, textColorList, gradientList, shadowColorList, bgColorList;

    /**
     * Sets up the screen. Views are bound before the font grid and before loadArguments runs,
     * because both use fields that bindViews assigns.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_photo_activity_add_text);

        ((AdView) this.findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());

        // Kept for hiding the keyboard when an option tab is clicked.
        im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // bindViews creates all list adapters, which setupFontGrid and the posted loadArguments
        // rely on.
        bindViews();
        setupFontGrid();
        //load arguments when layout is shown
        textBackgroundLayout.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the first layout pass, so editText has a size when a tile background
                // is rebuilt. The keyboard tab click that follows opens the keyboard on editText.
                loadArguments();
                keyboardTabButton.performClick();
            }
        });

        // Checks the keyboard state on every layout change of the window.
        editText.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener());

    }

    /**
     * True while editText is focusable. The first option tab click after the keyboard tab clears
     * focus and hides the keyboard; later tab clicks skip that until the keyboard tab sets it true
     * again.
     */
    private boolean focusEnabled = true;

    /**
     * Looks up every view, creates the adapters for the five lists and registers the activity as
     * the click and seek bar listener. currentPanel starts as the font tab.
     */
    private void bindViews() {

        fontGrid = (GridView) findViewById(R.id.font_gridview);
        editText = (EditText) findViewById(R.id.auto_fit_edit_text);
        autoText = (Best_Photo_TextHelper) findViewById(R.id.auto_fit_textview);
        try {
            // Applies the default font before any arguments are read; a missing asset is
            // swallowed.
            editText.setTypeface(Typeface.createFromAsset(getAssets(), fontName));
            autoText.setTypeface(Typeface.createFromAsset(getAssets(), fontName));
        } catch (Exception e) {
        }


        textBackgroundLayout = (ImageView) findViewById(R.id.lay_back_txt);
        backButton = (ImageView) findViewById(R.id.btn_back);
        okButton = (ImageView) findViewById(R.id.btn_ok);
        RelativeLayout resctxt = (RelativeLayout) findViewById(R.id.lay_image_Get);
        belowPanel = (RelativeLayout) findViewById(R.id.lay_below);

        keyboardTabButton = (RelativeLayout) findViewById(R.id.laykeyboard);
        fontTabButton = (RelativeLayout) findViewById(R.id.lay_txtfont);
        colorTabButton = (RelativeLayout) findViewById(R.id.lay_txtcolor);
        shadowTabButton = (RelativeLayout) findViewById(R.id.lay_txtshadow);
        bgTabButton = (RelativeLayout) findViewById(R.id.lay_txtbg);

        fontPanel = (RelativeLayout) findViewById(R.id.font_grid_rel);
        colorPanel = (RelativeLayout) findViewById(R.id.color_rel);
        shadowPanel = (RelativeLayout) findViewById(R.id.shadow_rel);

        bgPanel = (RelativeLayout) findViewById(R.id.bg_rel);

        keyboardIcon = (ImageView) findViewById(R.id.ic_kb);

        currentPanel = fontTabButton;

        keyboardIcon.setOnClickListener(this);

        alphaSeekBar = (SeekBar) findViewById(R.id.seekBar1);
        shadowSeekBar = (SeekBar) findViewById(R.id.seekBar2);
        bgAlphaSeekBar = (SeekBar) findViewById(R.id.seekBar3);
        cornerSeekBar = (SeekBar) findViewById(R.id.bgcornorseekBar);
        // Puts the alpha bar at seekProgress, 100 at this point.
        alphaSeekBar.setProgress(seekProgress);
        findViewById(R.id.txt_bg_none).setOnClickListener(this);

        tileList = (RecyclerView) findViewById(R.id.listview);
        tileList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Tile thumbnails come straight from bgTiles, so tile list positions match its indices.
        bgTileAdapter = new BgTileAdapter(this, bgTiles);
        tileList.setAdapter(bgTileAdapter);

        textColorPicker = (ImageView) findViewById(R.id.color_picker1);
        shadowColorPicker = (ImageView) findViewById(R.id.color_picker2);
        bgColorPicker = (ImageView) findViewById(R.id.color_picker3);
        bgColorPicker.setOnClickListener(new BgColorPickerListener());
        shadowColorPicker.setOnClickListener(new ShadowColorPickerListener());
        textColorPicker.setOnClickListener(new TextColorPickerListener());

        bgColorList = (RecyclerView) findViewById(R.id.color_listview3);
        bgColorList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Text, shadow and background colors all use the same colorPalette array, so a stored
        // index means the same color in each list.
        bgColorAdapter = new BgColorAdapter(this, colorPalette);
        bgColorList.setAdapter(bgColorAdapter);

        shadowColorList = (RecyclerView) findViewById(R.id.color_listview2);
        shadowColorList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        shadowColorAdapter = new ShadowColorAdapter(this, colorPalette);
        shadowColorList.setAdapter(shadowColorAdapter);


        textColorList = (RecyclerView) findViewById(R.id.color_listview1);
        gradientList = (RecyclerView) findViewById(R.id.gradientcolor_listview);
        textColorList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        gradientList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        textColorAdapter = new TextColorAdapter(this, colorPalette);
        textColorList.setAdapter(textColorAdapter);

        gradientAdapter = new GradientAdapter(this);
        gradientList.setAdapter(gradientAdapter);

        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        keyboardTabButton.setOnClickListener(this);
        fontTabButton.setOnClickListener(this);
        colorTabButton.setOnClickListener(this);
        shadowTabButton.setOnClickListener(this);
        bgTabButton.setOnClickListener(this);

        alphaSeekBar.setOnSeekBarChangeListener(this);
        shadowSeekBar.setOnSeekBarChangeListener(this);
        bgAlphaSeekBar.setOnSeekBarChangeListener(this);
        cornerSeekBar.setOnSeekBarChangeListener(this);

        // The shadow bar starts at zero; opening the shadow panel later moves it to
        // shadowProgress.
        shadowSeekBar.setProgress(0);


        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Asks for the keyboard on editText; the keyboard tab click posted in onCreate requests
        // focus and asks again.
        imm.showSoftInput(editText, 0);
    }

    /**
     * Marks the given tab as active by giving its first child the selected drawable and the others
     * the alternate one. Only the shadow tab hides editText and shows autoText, copying the
     * current text into it first; the other four tabs show editText. An id that is not a tab
     * changes nothing.
     */
    public void updateTabSelection(int tabId) {

        if (tabId == R.id.laykeyboard) {
            editText.setVisibility(View.VISIBLE);
            autoText.setVisibility(View.GONE);
            keyboardTabButton.getChildAt(0).setBackgroundResource(R.drawable.textlib_kb);
            fontTabButton.getChildAt(0).setBackgroundResource(R.drawable.textlib_text1);
            colorTabButton.getChildAt(0).setBackgroundResource(R.drawable.textlib_tcolor1);
            shadowTabButton.getChildAt(0).setBackgroundResource(R.drawable.textlib_tshadow1);
            bgTabButton.getChildAt(0).setBackgroundResource(R.drawable.textlib_tbg1);
        }
        if (tabId == R.id.lay_txtfont) {
            editText.setVisibility(View.VISIBLE);
            autoText.setVisibility(View.GONE);
            keyboardTabButton.getChildAt(0).setBackgroundResource(R.drawable.textlib_kb1);
            fontTabButton.getChildAt(0).setBackgroundResource(R.drawable.textlib_text);
            colorTabButton.getChildAt(0).setBackgroundResource(R.drawable.textlib_tcolor1);
            shadowTabButton.getChildAt(0).setBackgroundResource(R.drawable.textlib_tshadow1);
            bgTabButton.getChildAt(0).setBackgroundResource(R.drawable.textlib_tbg1);
        }

        if (tabId == R.id.lay_txtcolor) {
            editText.setVisibility(View.VISIBLE);
            autoText.setVisibility(View.GONE);
            keyboardTabButton.getChildAt(0).setBackgroundResource(R.drawable.textlib_kb1);
            fontTabButton.getChildAt(0).setBackgroundResource(R.drawable.textlib_text1);
            colorTabButton.getChildAt(0).setBackgroundResource(R.drawable.textlib_tcolor);
            shadowTabButton.getChildAt(0).setBackgroundResource(R.drawable.textlib_tshadow1);
            bgTabButton.getChildAt(0).setBackgroundResource(R.drawable.textlib_tbg1);
        }

        if (tabId == R.id.lay_txtshadow) {
            editText.setVisibility(View.GONE);
            autoText.setVisibility(View.VISIBLE);
            autoText.setText(editText.getText().toString());

            autoText.setRedrawNow(true);
            autoText.invalidate();
            keyboardTabButton.getChildAt(0).setBackgroundResource(R.drawable.textlib_kb1);
            fontTabButton.getChildAt(0).setBackgroundResource(R.drawable.textlib_text1);
            colorTabButton.getChildAt(0).setBackgroundResource(R.drawable.textlib_tcolor1);
            shadowTabButton.getChildAt(0).setBackgroundResource(R.drawable.textlib_tshadow);
            bgTabButton.getChildAt(0).setBackgroundResource(R.drawable.textlib_tbg1);

        }
        if (tabId == R.id.lay_txtbg) {
            editText.setVisibility(View.VISIBLE);
            autoText.setVisibility(View.GONE);
            keyboardTabButton.getChildAt(0).setBackgroundResource(R.drawable.textlib_kb1);
            fontTabButton.getChildAt(0).setBackgroundResource(R.drawable.textlib_text1);
            colorTabButton.getChildAt(0).setBackgroundResource(R.drawable.textlib_tcolor1);
            shadowTabButton.getChildAt(0).setBackgroundResource(R.drawable.textlib_tshadow1);
            bgTabButton.getChildAt(0).setBackgroundResource(R.drawable.textlib_tbg);
        }
    }

    /**
     * Asks for confirmation only when the text is not empty. Whitespace still counts here because
     * the length is taken before trimming. Leaving without a result gives the caller
     * RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if (editText.getText().toString().length() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Do you want to discard all changes ?");
            builder.setCancelable(false);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            });
            builder.setNegativeButton("No", null);
            builder.create().show();
        } else {
            finish();
        }
    }

    /**
     * One handler for all buttons, chosen by view id.
     */
    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            // The back button waits 100 ms before running the same confirmation as the system back
            // key.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onBackPressed();
                }
            }, 100);
        } else if (id == R.id.btn_ok) {
            // OK requires some text other than whitespace; otherwise a warning toast is shown and
            // the screen stays open.
            if (editText.getText().toString().trim().length() > 0) {
                try {
                    // Hides the keyboard before finishing; failures here are ignored so the result
                    // is still returned.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    editText.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                } catch (Exception e) {
                }
                Intent intent = new Intent();
                Log.e("st", editText.getText().toString().trim().replace("\n", " ") + "-");
                // The result carries every style key from getResultExtras; "oldtext" is added only
                // in edit mode.
                intent.putExtras(getResultExtras());
                if (oldtext != null) {
                    intent.putExtra("oldtext", oldtext);
                }
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(this, getResources().getString(R.string.textlib_warn_text), Toast.LENGTH_SHORT).show();
            }
            Log.e("before", "sleep");
        } else if (id == R.id.laykeyboard || id == R.id.ic_kb) {
            // The keyboard tab makes editText focusable again. Focus and the keyboard request are
            // posted 50 ms later, after the click has been handled.
            focusEnabled = true;
            keyboardHidden = true;
            final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    editText.requestFocus();
                    editText.setCursorVisible(true);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 50);
            updateTabSelection(v.getId());
        } else if (id == R.id.lay_txtfont) {

            // Leaving the keyboard for an option tab happens once: focus is cleared, editText is
            // made unfocusable and the keyboard is hidden.
            if (focusEnabled) {
                focusEnabled = false;
                try {
                    editText.clearFocus();
                    editText.setFocusable(false);
                } catch (Exception e) {
                }
                try {
                    im.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                } catch (Exception e) {
                }
            }

            updateTabSelection(v.getId());
            // Remembered so the keyboard listener can return to this tab after the keyboard
            // closes.
            currentPanel = v;
            // The panel switch is posted 50 ms later; only the font panel stays visible, inside
            // belowPanel.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    colorPanel.setVisibility(View.GONE);
                    shadowPanel.setVisibility(View.GONE);
                    bgPanel.setVisibility(View.GONE);
                    fontPanel.setVisibility(View.VISIBLE);
                    belowPanel.setVisibility(View.VISIBLE);
                }
            }, 50);
        } else if (id == R.id.lay_txtcolor) {

            if (focusEnabled) {
                focusEnabled = false;
                try {
                    editText.clearFocus();
                    editText.setFocusable(false);
                } catch (Exception e) {
                }
                try {
                    im.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                } catch (Exception e) {
                }
            }

            // Same focus handling as the font tab; here the color panel is the one left visible.
            updateTabSelection(v.getId());
            currentPanel = v;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    shadowPanel.setVisibility(View.GONE);
                    bgPanel.setVisibility(View.GONE);
                    fontPanel.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.VISIBLE);
                    belowPanel.setVisibility(View.VISIBLE);
                }
            }, 50);
        } else if (id == R.id.lay_txtshadow) {

            if (focusEnabled) {
                focusEnabled = false;
                try {
                    editText.clearFocus();
                    editText.setFocusable(false);
                } catch (Exception e) {
                }
                try {
                    im.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                } catch (Exception e) {
                }
            }

            // Same focus handling; the shadow panel opens with its bar moved to the stored shadow
            // radius.
            updateTabSelection(v.getId());
            currentPanel = v;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fontPanel.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.GONE);
                    bgPanel.setVisibility(View.GONE);
                    shadowSeekBar.setProgress(shadowProgress);
                    shadowPanel.setVisibility(View.VISIBLE);
                    belowPanel.setVisibility(View.VISIBLE);
                }
            }, 50);
        } else if (id == R.id.lay_txtbg) {

            if (focusEnabled) {
                focusEnabled = false;
                try {
                    editText.clearFocus();
                    editText.setFocusable(false);
                } catch (Exception e) {
                }
                try {
                    im.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                } catch (Exception e) {
                }
            }

            // Same focus handling; the background panel is the one left visible.
            updateTabSelection(v.getId());
            currentPanel = v;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fontPanel.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.GONE);
                    shadowPanel.setVisibility(View.GONE);
                    bgPanel.setVisibility(View.VISIBLE);
                    belowPanel.setVisibility(View.VISIBLE);
                }
            }, 50);
        } else if (id == R.id.txt_bg_none) {
            // Reset, after confirmation, hides the background view and clears both the tile and
            // the solid color and their selections. The background alpha and corner radius are
            // kept.
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setMessage("Do you want to reset background ?");
            b.setCancelable(false);
            b.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    textBackgroundLayout.setVisibility(View.GONE);
                    bgDrawableName = "0";
                    bgColor = 0;
                    bkgposition = -1;
                    bgTileAdapter.notifyDataSetChanged();
                    bkgcolorposition = -1;
                    bgColorAdapter.notifyDataSetChanged();
                    Toast.makeText(Best_Photo_AddTextActivity.this, "Background reset", Toast.LENGTH_SHORT).show();
                    try {
                        bgColorPicker.setImageResource(R.drawable.textlib_tcolorplate);
                    } catch (Exception e) {
                    }

                }
            });
            b.setNegativeButton("No", null);
            b.create().show();

        }
    }

    /**
     * Lists the palette as rounded swatches. The entry at tcolorposition gets a black frame and
     * all other entries a grey one; tapping a swatch makes it the solid text color.
     */
    class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.TextColorHolder> {

        String[] colors;

        public TextColorAdapter(Context context, String[] colors) {
            this.colors = colors;
        }

        class TextColorHolder extends RecyclerView.ViewHolder {
            ImageView image;
            RelativeLayout layout;

            public TextColorHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.grid_image);
                layout = (RelativeLayout) itemView.findViewById(R.id.parentrel);
            }
        }

        @Override
        public TextColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.best_photo_libtext_btxt_lst_item, parent, false);
            TextColorHolder holder = new TextColorHolder(itemView);
            return holder;
        }

        @SuppressLint("NewApi")
        @Override
        public void onBindViewHolder(TextColorHolder holder, final int position) {
            // The frame is rebuilt on every bind, so notifyDataSetChanged is enough to move the
            // highlight after tcolorposition changes.
            if (tcolorposition == position) {
                try {

                    GradientDrawable g = new GradientDrawable();
                    g.setShape(GradientDrawable.RECTANGLE);
                    g.setColor(Color.BLACK);
                    g.setCornerRadius(r);

                    holder.layout.setBackground(g);
                } catch (Exception e) {
                }
            } else {
                try {
                    GradientDrawable g = new GradientDrawable();
                    g.setShape(GradientDrawable.RECTANGLE);
                    g.setColor(Color.parseColor("#b5b5b5"));
                    g.setCornerRadius(r);

                    holder.layout.setBackground(g);
                } catch (Exception e) {
                }
            }

            try {
                GradientDrawable g = new GradientDrawable();
                g.setShape(GradientDrawable.RECTANGLE);
                g.setColor(Color.parseColor(colors[position]));
                g.setCornerRadius(r);

                holder.image.setImageDrawable(g);
            } catch (Exception e) {
            }

            // A new listener is attached on each bind and keeps the bound position.
            holder.image.setOnClickListener(new ColorClickListener(position));
        }

        class ColorClickListener implements OnClickListener {
            int position;

            public ColorClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // applyColor resets the gradient selection, then this entry becomes the palette
                // selection and the text picker shows the color as an oval.
                applyColor(Color.parseColor(colors[position]), 1);
                tcolorposition = position;
                textColorAdapter.notifyDataSetChanged();

                try {
                    GradientDrawable d = new GradientDrawable();
                    d.setShape(GradientDrawable.OVAL);
                    d.setColor(Color.parseColor(colors[position]));
                    textColorPicker.setImageDrawable(d);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public int getItemCount() {
            return colors.length;
        }
    }

    /**
     * Lists the palette for the solid background, with the same black and grey selection frame
     * driven by bkgcolorposition. If building a drawable fails, a plain background color is used
     * instead.
     */
    class BgColorAdapter extends RecyclerView.Adapter<BgColorAdapter.BgColorHolder> {

        String[] colors;

        public BgColorAdapter(Context context, String[] colors) {
            this.colors = colors;
        }

        class BgColorHolder extends RecyclerView.ViewHolder {
            ImageView image;
            RelativeLayout layout;

            public BgColorHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.grid_image);
                layout = (RelativeLayout) itemView.findViewById(R.id.parentrel);
            }
        }

        @Override
        public BgColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.best_photo_libtext_btxt_lst_item, parent, false);
            BgColorHolder holder = new BgColorHolder(itemView);
            return holder;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onBindViewHolder(BgColorHolder holder, final int position) {
            if (bkgcolorposition == position) {
                try {
                    GradientDrawable g = new GradientDrawable();
                    g.setShape(GradientDrawable.RECTANGLE);
                    g.setColor(Color.BLACK);
                    g.setCornerRadius(r);

                    holder.layout.setBackgroundDrawable(g);
                } catch (Exception e) {
                    holder.layout.setBackgroundColor(Color.BLACK);
                }
            } else {
                try {
                    GradientDrawable g = new GradientDrawable();
                    g.setShape(GradientDrawable.RECTANGLE);
                    g.setColor(Color.parseColor("#b5b5b5"));
                    g.setCornerRadius(r);

                    holder.layout.setBackgroundDrawable(g);
                } catch (Exception e) {
                    holder.layout.setBackgroundColor(Color.WHITE);
                }
            }

            try {
                GradientDrawable g = new GradientDrawable();
                g.setShape(GradientDrawable.RECTANGLE);
                g.setCornerRadius(r);
                g.setColor(Color.parseColor(colors[position]));

                holder.image.setBackgroundDrawable(g);
            } catch (Exception e) {
                holder.image.setBackgroundColor(Color.parseColor(colors[position]));
            }

            holder.image.setOnClickListener(new ClickListener(position));
        }

        class ClickListener implements OnClickListener {
            int position;

            public ClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // Picking a solid color clears the tile name and any image bitmap, so only one
                // kind of background is active. The corner radius comes from the corner bar; the
                // view's alpha is not changed.
                bgDrawableName = "0";
                bgColor = Color.parseColor(colors[position]);

                textBackgroundLayout.setImageBitmap(null);
                GradientDrawable bgDrawable = new GradientDrawable();
                bgDrawable.setShape(GradientDrawable.RECTANGLE);
                bgDrawable.setColor(bgColor);
                bgDrawable.setCornerRadius(cornerProgress);
                textBackgroundLayout.setBackground(bgDrawable);
                textBackgroundLayout.setVisibility(View.VISIBLE);

                // Highlights this swatch and clears the tile highlight in the other list.
                bkgcolorposition = position;
                bgColorAdapter.notifyDataSetChanged();

                bkgposition = -1;
                bgTileAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            return colors.length;
        }
    }


    /**
     * Opens the color picker dialog starting at the current text color. OK applies the chosen
     * color as a custom color, clears the palette highlight and shows the color on the picker;
     * cancel changes nothing.
     */
    class TextColorPickerListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            new yuku.ambilwarna.AmbilWarnaDialog(Best_Photo_AddTextActivity.this, textColor, new ColorPickedListener()).show();
        }

        class ColorPickedListener implements yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener {

            @Override
            public void onCancel(yuku.ambilwarna.AmbilWarnaDialog dialog) {

            }

            @Override
            public void onOk(yuku.ambilwarna.AmbilWarnaDialog dialog, int color) {
                applyColor(color, 1);
                tcolorposition = -1;
                textColorAdapter.notifyDataSetChanged();
                try {
                    GradientDrawable d = new GradientDrawable();
                    d.setShape(GradientDrawable.OVAL);
                    d.setColor(color);
                    textColorPicker.setImageDrawable(d);
                } catch (Exception e) {
                }
            }

        }

    }

    /**
     * Same flow for the shadow: the dialog starts at the current shadow color and OK applies it
     * through applyColor with mode 2.
     */
    class ShadowColorPickerListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            new yuku.ambilwarna.AmbilWarnaDialog(Best_Photo_AddTextActivity.this, shadowColor, new ShadowColorPickedListener()).show();
        }

        class ShadowColorPickedListener implements yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener {

            @Override
            public void onCancel(yuku.ambilwarna.AmbilWarnaDialog dialog) {

            }

            @Override
            public void onOk(yuku.ambilwarna.AmbilWarnaDialog dialog, int color) {
                applyColor(color, 2);
                shadowcolorposition = -1;
                shadowColorAdapter.notifyDataSetChanged();
                try {
                    GradientDrawable d = new GradientDrawable();
                    d.setShape(GradientDrawable.OVAL);
                    d.setColor(color);
                    shadowColorPicker.setImageDrawable(d);
                } catch (Exception e) {
                }
            }

        }

    }

    /**
     * Same flow for the background: OK replaces any tile with a rounded solid rectangle and clears
     * both background list selections.
     */
    class BgColorPickerListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            new yuku.ambilwarna.AmbilWarnaDialog(Best_Photo_AddTextActivity.this, bgColor, new BgColorPickedListener()).show();
        }

        class BgColorPickedListener implements yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener {

            @Override
            public void onCancel(yuku.ambilwarna.AmbilWarnaDialog dialog) {

            }

            @Override
            public void onOk(yuku.ambilwarna.AmbilWarnaDialog dialog, int color) {
                bgDrawableName = "0";
                bgColor = color;

                textBackgroundLayout.setImageBitmap(null);
                GradientDrawable bgDrawable = new GradientDrawable();
                bgDrawable.setShape(GradientDrawable.RECTANGLE);
                bgDrawable.setColor(bgColor);
                bgDrawable.setCornerRadius(cornerProgress);
                textBackgroundLayout.setBackground(bgDrawable);
                textBackgroundLayout.setVisibility(View.VISIBLE);

                bkgposition = -1;
                bgTileAdapter.notifyDataSetChanged();

                bkgcolorposition = -1;
                bgColorAdapter.notifyDataSetChanged();
                try {
                    GradientDrawable d = new GradientDrawable();
                    d.setShape(GradientDrawable.OVAL);
                    d.setColor(color);
                    bgColorPicker.setImageDrawable(d);
                } catch (Exception e) {
                }
            }

        }

    }

    /**
     * Lists the gradient pairs as top-to-bottom swatches, with the black frame on
     * gradientposition. The item count comes from gradientStartColors.
     */
    class GradientAdapter extends RecyclerView.Adapter<GradientAdapter.GradientHolder> {


        public GradientAdapter(Context context) {
        }

        class GradientHolder extends RecyclerView.ViewHolder {
            ImageView image;
            RelativeLayout layout;

            public GradientHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.grid_image);
                layout = (RelativeLayout) itemView.findViewById(R.id.parentrel);
            }
        }

        @Override
        public GradientHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.best_photo_libtext_btxt_lst_item, parent, false);
            GradientHolder holder = new GradientHolder(itemView);
            return holder;
        }

        @SuppressLint("NewApi")
        @Override
        public void onBindViewHolder(GradientHolder holder, final int position) {
            if (gradientposition == position) {
                try {

                    GradientDrawable g1 = new GradientDrawable();
                    g1.setShape(GradientDrawable.RECTANGLE);
                    g1.setColor(Color.BLACK);
                    g1.setCornerRadius(r);

                    holder.layout.setBackground(g1);
                } catch (Exception e) {
                }
            } else {
                try {
                    GradientDrawable g1 = new GradientDrawable();
                    g1.setShape(GradientDrawable.RECTANGLE);
                    g1.setColor(Color.parseColor("#b5b5b5"));
                    g1.setCornerRadius(r);

                    holder.layout.setBackground(g1);
                } catch (Exception e) {
                }
            }
            // The swatch pairs start color i with end color i.
            int colors[] = {Color.parseColor(gradientStartColors[position]), Color.parseColor(gradientEndColors[position])};
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setCornerRadius(r);
            holder.image.setBackground(gd);

            holder.image.setOnClickListener(new ClickListener(position));
        }

        class ClickListener implements OnClickListener {
            int position;

            public ClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {

                // The text shader runs vertically from y 0 to one line height and repeats. With a
                // 60 px line height, each 60 px band goes from the start color to the end color.
                LinearGradient lt = new LinearGradient(0, 0, 0, editText.getLineHeight(), Color.parseColor(gradientStartColors[position]), Color.parseColor(gradientEndColors[position]), Shader.TileMode.REPEAT);
                editText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                editText.getPaint().setShader(lt);

                autoText.setRedrawNow(false);
                autoText.setGradientColors(Color.parseColor(gradientStartColors[position]), Color.parseColor(gradientEndColors[position]));
                autoText.invalidate();

                // A gradient and a palette text color are exclusive: choosing a gradient clears
                // tcolorposition, and the picker returns to the plate image.
                gradientposition = position;
                gradientAdapter.notifyDataSetChanged();
                tcolorposition = -1;
                textColorAdapter.notifyDataSetChanged();

                try {
                    textColorPicker.setImageResource(R.drawable.textlib_tcolorplate);
                } catch (Exception e) {
                }

            }

        }

        @Override
        public int getItemCount() {
            return gradientStartColors.length;
        }
    }

    /**
     * Lists the palette for the shadow, with the frame on shadowcolorposition; a tap applies that
     * color through applyColor mode 2.
     */
    class ShadowColorAdapter extends RecyclerView.Adapter<ShadowColorAdapter.ShadowColorHolder> {


        String[] colors;

        public ShadowColorAdapter(Context context, String[] colors) {
            this.colors = colors;
        }

        class ShadowColorHolder extends RecyclerView.ViewHolder {
            ImageView image;
            RelativeLayout layout;

            public ShadowColorHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.grid_image);
                layout = (RelativeLayout) itemView.findViewById(R.id.parentrel);
            }
        }

        @Override
        public ShadowColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.best_photo_libtext_btxt_lst_item, parent, false);
            ShadowColorHolder holder = new ShadowColorHolder(itemView);
            return holder;
        }

        @SuppressLint("NewApi")
        @Override
        public void onBindViewHolder(final ShadowColorHolder holder, final int position) {
            if (shadowcolorposition == position) {
                try {

                    GradientDrawable g2 = new GradientDrawable();
                    g2.setShape(GradientDrawable.RECTANGLE);
                    g2.setColor(Color.BLACK);
                    g2.setCornerRadius(r);

                    holder.layout.setBackground(g2);
                } catch (Exception e) {
                }
            } else {
                try {
                    GradientDrawable g2 = new GradientDrawable();
                    g2.setShape(GradientDrawable.RECTANGLE);
                    g2.setColor(Color.parseColor("#b5b5b5"));
                    g2.setCornerRadius(r);

                    holder.layout.setBackground(g2);
                } catch (Exception e) {
                }
            }

            try {
                GradientDrawable g = new GradientDrawable();
                g.setShape(GradientDrawable.RECTANGLE);

                g.setColor(Color.parseColor(colors[position]));
                g.setCornerRadius(r);

                holder.image.setImageDrawable(g);
            } catch (Exception e) {
            }

            holder.image.setOnClickListener(new ClickListener(position));


        }

        class ClickListener implements OnClickListener {
            int position;

            public ClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                applyColor(Color.parseColor(colors[position]), 2);
                // Set after applyColor so the highlight matches the color just applied.
                shadowcolorposition = position;
                shadowColorAdapter.notifyDataSetChanged();
                try {
                    GradientDrawable d = new GradientDrawable();
                    d.setShape(GradientDrawable.OVAL);
                    d.setColor(Color.parseColor(colors[position]));
                    shadowColorPicker.setImageDrawable(d);
                } catch (Exception e) {
                }
            }

        }

        @Override
        public int getItemCount() {
            return colors.length;
        }
    }

    /**
     * Lists the background tiles as rounded thumbnails, with the frame on bkgposition. The
     * selection updates at once and the tiled background is built 100 ms later.
     */
    class BgTileAdapter extends RecyclerView.Adapter<BgTileAdapter.TileHolder> {

        int[] tiles;

        public BgTileAdapter(Context context, int[] rows) {
            tiles = rows;
        }

        class TileHolder extends RecyclerView.ViewHolder {
            Best_Photo_RoundedImage image;
            RelativeLayout layout;

            public TileHolder(View itemView) {
                super(itemView);
                image = (Best_Photo_RoundedImage) itemView.findViewById(R.id.grid_image);
                layout = (RelativeLayout) itemView.findViewById(R.id.parentrel);
            }
        }

        @Override
        public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.best_photo_tx_bkg, parent, false);
            TileHolder holder = new TileHolder(itemView);
            return holder;
        }

        @SuppressLint("NewApi")
        @Override
        public void onBindViewHolder(TileHolder holder, final int position) {

            if (bkgposition == position) {
                try {

                    GradientDrawable g3 = new GradientDrawable();
                    g3.setShape(GradientDrawable.RECTANGLE);
                    g3.setColor(Color.BLACK);
                    g3.setCornerRadius(r);
                    holder.layout.setBackground(g3);
                } catch (Exception e) {
                }

            } else {

                try {
                    GradientDrawable g3 = new GradientDrawable();
                    g3.setShape(GradientDrawable.RECTANGLE);
                    g3.setColor(Color.parseColor("#b5b5b5"));
                    g3.setCornerRadius(r);

                    holder.layout.setBackground(g3);

                } catch (Exception e) {
                }

            }

            holder.image.setImageResource(tiles[position]);
            holder.image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting a tile clears the solid color highlight; both lists redraw.
                    bkgposition = position;
                    bkgcolorposition = -1;
                    bgColorAdapter.notifyDataSetChanged();
                    bgTileAdapter.notifyDataSetChanged();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            textBackgroundLayout.setVisibility(View.VISIBLE);
                            // Builds the drawable name from the position, e.g. position 4 gives
                            // "textbg4". This matches bgTiles only while that array keeps its
                            // numeric order.
                            String s = "textbg" + String.valueOf(position);
                            int id = getResources().getIdentifier(s, "drawable", getPackageName());
                            bgDrawableName = s;
                            // Clearing bgColor keeps a tile and a solid color from both being
                            // active.
                            bgColor = 0;
                            int bgWidth = editText.getWidth();
                            int bgHeight = editText.getHeight();
                            // The tile is stretched over editText's current size, so the
                            // background matches the text box as it is laid out now.
                            Bitmap bitmap = createTiledBitmap(Best_Photo_AddTextActivity.this, id, bgWidth, bgHeight);
                            try {
                                // Wrap the tiled bitmap in a rounded drawable
                                RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                                rounded.setCornerRadius(cornerProgress);
                                textBackgroundLayout.setBackground(rounded);
                            } catch (Exception e) {
                                Log.e("setBackgroundRadius", e.getMessage() + "-");
                            }
                        }
                    }, 100);
                }
            });
        }


        @Override
        public int getItemCount() {
            return tiles.length;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Handles all four bars by id, and only for user drags, so setProgress calls made in code
     * cause no redraw. seekProgress records the last progress of whichever bar moved.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        seekProgress = progress;
        int id = seekBar.getId();
        if (id == R.id.seekBar1) {
            if (fromUser) {
                // Alpha is progress over the bar's maximum, applied to both text views.
                editText.setAlpha((float) seekBar.getProgress() / seekBar.getMax());
                autoText.setAlpha((float) seekBar.getProgress() / seekBar.getMax());

                autoText.setRedrawNow(true);
                autoText.invalidate();
            }
        } else if (id == R.id.seekBar2) {
            if (fromUser) {
                try {
                    // The shadow radius follows the bar. Until a shadow color is chosen,
                    // shadowColorHex is empty and the shadow is drawn white.
                    shadowProgress = progress;

                    if (shadowColorHex.equals("")) {
                        editText.setShadowLayer(progress, 0, 0, Color.parseColor("#FFFFFF"));
                        autoText.setRedrawNow(false);
                        autoText.setShadowStyle(Color.parseColor("#FFFFFF"), progress);

                    } else {
                        editText.setShadowLayer(progress, 0, 0, Color.parseColor("#" + shadowColorHex));
                        autoText.setRedrawNow(false);
                        autoText.setShadowStyle(Color.parseColor("#" + shadowColorHex), progress);
                    }
                    autoText.invalidate();

                } catch (Exception e) {
                }
            }
        } else if (id == R.id.seekBar3) {
            if (fromUser) {
                // Progress 0 to 255 maps to alpha 0 to 1; the bgAlpha field is not updated, and
                // the result reads the bar's progress.
                float newAlpha = progress / 255.0f;
                textBackgroundLayout.setAlpha(newAlpha);
            }
        } else if (id == R.id.bgcornorseekBar) {
            if (fromUser) {
                // The radius is stored even with no background set, so a background chosen later
                // uses it.
                cornerProgress = progress;
                try {
                    // A solid color is redrawn as a new rounded rectangle with the new radius.
                    if (bgColor != 0) {
                        GradientDrawable bgDrawable = new GradientDrawable();
                        bgDrawable.setShape(GradientDrawable.RECTANGLE);
                        bgDrawable.setColor(bgColor);
                        bgDrawable.setCornerRadius(cornerProgress);
                        textBackgroundLayout.setBackground(bgDrawable);
                    }
                    // A tile is re-tiled from its resource name at editText's size and rounded
                    // with the new radius.
                    if (!bgDrawableName.equals("0")) {
                        int bgWidth = editText.getWidth();
                        int bgHeight = editText.getHeight();
                        int id1 = getResources().getIdentifier(bgDrawableName, "drawable", getPackageName());
                        Bitmap bg = createTiledBitmap(Best_Photo_AddTextActivity.this, id1, bgWidth, bgHeight);
                        // Wrap the tiled bitmap in a rounded drawable
                        RoundedBitmapDrawable rounded2 = RoundedBitmapDrawableFactory.create(getResources(), bg);
                        rounded2.setCornerRadius(cornerProgress);
                        textBackgroundLayout.setBackground(rounded2);
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Writes the current style into intentExtras, or into a new bundle when there were none. Text
     * alpha, shadow radius and background alpha are read from their bars. The text is trimmed and
     * newlines become spaces, so "Hi\nthere " is returned as "Hi there".
     */
    private Bundle getResultExtras() {
        if (intentExtras == null) intentExtras = new Bundle();
        text = editText.getText().toString().trim().replace("\n", " ");
        intentExtras.putString("text", text);

        intentExtras.putString("fontName", fontName);
        intentExtras.putInt("tColor", textColor);
        intentExtras.putInt("tColorpos", tcolorposition);
        intentExtras.putInt("tAlpha", alphaSeekBar.getProgress());
        intentExtras.putInt("shadowColor", shadowColor);
        intentExtras.putInt("shadowProg", shadowSeekBar.getProgress());

        intentExtras.putString("bgDrawable", bgDrawableName);
        intentExtras.putInt("bgColor", bgColor);
        intentExtras.putInt("bgAlpha", bgAlphaSeekBar.getProgress());
        // -1 means no gradient; the caller's next launch passes it back so loadArguments restores
        // the gradient or the palette color.
        intentExtras.putInt("grdpos", gradientposition);
        intentExtras.putInt("bkgcornorprog", cornerProgress);


        return intentExtras;
    }

    /**
     * Adds nothing to the base behavior.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Watches global layout to follow the soft keyboard. While the keyboard is up, the option
     * panels are hidden and the keyboard tab is marked. After it closes, the last option tab is
     * selected and clicked again, which re-opens its panel.
     */
    class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            if (isKeyboardShown(editText.getRootView())) {
                belowPanel.setVisibility(View.INVISIBLE);
                // The tab icons follow the keyboard even when it was opened by tapping editText
                // rather than the keyboard tab.
                updateTabSelection(R.id.laykeyboard);

                keyboardHidden = false;
            } else {
                // Acts only after the keyboard has been seen open; keyboardHidden stays false
                // here, so later layout passes repeat the click until the keyboard tab sets it
                // true.
                if (!keyboardHidden) {
                    updateTabSelection(currentPanel.getId());
                    currentPanel.performClick();
                }
            }

        }

    }
}
