/*
 * A draggable, resizable, rotatable text sticker built as a RelativeLayout that stacks a
 * background image, a border image, an auto-resizing text view and four corner handles. Body
 * touches go to a TouchHandler that also feeds a double-tap GestureDetector. The scale handle
 * edits this view's FrameLayout margins and size, the rotate handle edits its rotation, delete
 * detaches it from its parent, and edit opens the add-text activity with the current style. Style
 * lives in fields mirrored in a TextInfo; setTextInfo and setEditedTextInfo copy every field first
 * and then call the individual setters, because those setters read other fields. textInfo stays
 * null until one of them runs, so applyTextColor, applyFont, setTextColorPos and the edit button
 * need it called first.
 */
package com.lanleTec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import best.entphoto.punjabiturban.Best_Photo_AddTextActivity;
import best.entphoto.punjabiturban.Best_Photo_Image_EditorActivity;
import best.entphoto.punjabiturban.R;

/**
 * Fields hold the last applied style so that getTextInfo can rebuild a TextInfo. textAlpha runs 0
 * to 100 and bgAlpha 0 to 255. gradientPos is -1 for a solid colour, otherwise an index into both
 * gradient arrays. bgDrawable is "0" when no tiled image is set, otherwise a drawable resource
 * name. width and height are the stored size, which is updated only at the end of a scale drag.
 */
public class StickerTextView extends RelativeLayout implements TouchHandler.TouchCallback {
    float centerX;
    float centerY;
    View.OnTouchListener scaleListener;
    View.OnTouchListener rotateListener;
    ImageView scaleButton, borderView, bgView, deleteButton, rotateButton, editButton;
    AutoResizeTextView textView;
    String text;
    float savedRotation;
    int pivotX;
    int pivotY;
    int width, height;
    int minSize;
    int textColor;
    int bgColor;
    int shadowColor;
    int bgAlpha;
    int textAlpha;
    int shadowProgress;
    int cornerRadius;
    String fontName;
    TextViewListener listener;
    TextInfo textInfo;
    int gradientPos;
    int textColorPos;
    String[] gradientStartColors;
    String[] gradientEndColors;
    Activity activity;
    GestureDetector gestureDetector;
    boolean borderVisible;
    String bgDrawable;
    int startWidth;
    int startHeight;
    int startLeftMargin;
    int startTopMargin;
    double rotationAngle = 0;
    double angleOffset;
    double startTouchAngle;
    double startRotation;

    /**
     * Defaults are set before initViews runs because initViews reads text and textColor, and
     * attaches scaleListener and rotateListener. Set after it, the handles would get null
     * listeners. textAlpha 100 means fully opaque text.
     */
    public StickerTextView(Activity context) {
        super(context);
        this.bgAlpha = 255;
        this.bgColor = 0;
        this.shadowColor = 0;
        this.shadowProgress = 3;
        this.textAlpha = 100;
        this.textColor = Color.BLACK;
        this.bgDrawable = "0";
        this.centerX = 0;
        this.centerY = 0;
        this.angleOffset = 0;
        this.startTouchAngle = 0;
        this.startRotation = 0;
        this.fontName = "";
        this.gestureDetector = null;
        this.borderVisible = false;
        this.listener = null;
        this.scaleListener = new ScaleTouchListener();
        this.rotateListener = new RotateTouchListener();
        this.text = "";
        this.gradientPos = -1;
        this.textColorPos = -1;
        // Each gradient array has 33 entries, so valid indices are 0 to 32. Entry i of the start
        // array pairs with entry i of the end array.
        this.gradientStartColors = new String[]{"#ffafbd", "#2193b0", "#cc2b5e", "#42275a", "#bdc3c7", "#06beb6", "#eb3349", "#dd5e89", "#56ab2f", "#614385", "#eacda3", "#02aab0", "#d66d75", "#000428", "#ddd6f3", "#7b4397", "#43cea2", "#ba5370", "#ff512f", "#4568dc", "#ec6f66", "#ffd89b", "#3a1c71", "#4ca1af", "#ff5f6d", "#36d1dc", "#c33764", "#141e30", "#ff7e5f", "#ed4264", "#2b5876", "#ff9966", "#aa076b"};
        this.gradientEndColors = new String[]{"#ffc3a0", "#6dd5ed", "#753a88", "#734b6d", "#2c3e50", "#48b1bf", "#f45c43", "#f7bb97", "#a8e063", "#516395", "#d6ae7b", "#00cdac", "#e29587", "#004e92", "#faaca8", "#dc2430", "#185a9d", "#f4e2d8", "#dd2476", "#b06ab3", "#f3a183", "#19547b", "#ffaf7b", "#c4e0e5", "#ffc371", "#5b86e5", "#1d2671", "#243b55", "#feb47b", "#ffedbc", "#4e4376", "#ff5e62", "#61045f"};
        initViews(context);
    }

    /**
     * Paints a rectangle of the requested size with a REPEAT shader built from the decoded
     * resource. The image is tiled from the top-left corner across a new ARGB_8888 bitmap. Any
     * exception, such as one from a zero width or height, goes to the caller.
     */
    private Bitmap createTiledBitmap(final Context context, final int resourceId, final int rectangleWidth, final int rectangleHeight) {
        final Rect rectangle = new Rect(0, 0, rectangleWidth, rectangleHeight);
        final Paint paint = new Paint();
        paint.setShader(new BitmapShader(BitmapFactory.decodeResource(context.getResources(), resourceId, new BitmapFactory.Options()), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        final Bitmap tiledBitmap = Bitmap.createBitmap(rectangle.width(), rectangle.height(), Bitmap.Config.ARGB_8888);
        new Canvas(tiledBitmap).drawRect(rectangle, paint);
        return tiledBitmap;
    }

    /**
     * Must run before attachTouchListener, which hands this detector to the TouchHandler.
     */
    private void initGestureDetector() {
        gestureDetector = new GestureDetector(activity, new DoubleTapListener());
    }

    /**
     * Uses the system display density rather than the given context, and truncates the result. For
     * example, 25dp gives 50px at density 2.0 and 37px at density 1.5.
     */
    public int dpToPx(Context context, int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public StickerTextView setListener(TextViewListener l) {
        this.listener = l;
        return this;
    }

    /**
     * Each call installs a new TouchHandler, replacing the previous listener. The handler reports
     * presses back through onStickerDown and onStickerUp.
     */
    public void attachTouchListener() {
        TouchHandler tl = new TouchHandler();
        tl.setEnabled(true);

        tl.setCallback(this);

        tl.setGestureDetector(gestureDetector);

        StickerTextView.this.setOnTouchListener(tl);
    }

    /**
     * Switches from a gradient to a solid colour. It clears gradientPos both here and in textInfo,
     * and removes the paint shader so the plain colour shows. textInfo must already be set. A
     * failure while clearing the shader is ignored, and the colour is still applied.
     */
    public void applyTextColor(int color) {
        textInfo.setTextColor(color);
        textInfo.setGradientPos(-1);
        gradientPos = -1;
        try {
            textView.getPaint().setShader(null);
            textView.setRedrawNow(true);

            textView.setGradientColors(0, 0);
            textView.invalidate();
        } catch (Exception e) {

        }
        textView.setTextColor(color);
        textColor = color;

    }

    /**
     * Children are added in z-order, so bgView is at the bottom, then the border, then the text,
     * then the handles on top. Each handle is a minSize square pinned to a corner: delete
     * top-left, rotate top-right, edit bottom-left, scale bottom-right.
     */
    public void initViews(Activity context) {
        this.activity = context;
        textView = new AutoResizeTextView(context);
        scaleButton = new ImageView(context);
        borderView = new ImageView(context);
        bgView = new ImageView(context);
        deleteButton = new ImageView(context);
        rotateButton = new ImageView(context);
        editButton = new ImageView(context);

        // minSize is both the handle size and the smallest width or height the scale drag will
        // accept.
        minSize = dpToPx(activity, 25);
        width = dpToPx(activity, 200);
        height = dpToPx(activity, 200);

        scaleButton.setImageResource(R.drawable.push_btn_selector);
        bgView.setImageResource(0);
        rotateButton.setImageResource(R.drawable.stck_rotate);
        deleteButton.setImageResource(R.drawable.push_btn_deleteselector);
        editButton.setImageResource(R.drawable.stck_edit);

        // A new sticker starts as a 200dp square.
        LayoutParams params = new LayoutParams(width, height);
        LayoutParams rotateParams = new LayoutParams(minSize, minSize);
        rotateParams.addRule(ALIGN_PARENT_RIGHT);
        rotateParams.addRule(ALIGN_PARENT_TOP);
        rotateParams.setMargins(5, 5, 5, 5);

        LayoutParams scaleParams = new LayoutParams(minSize, minSize);
        scaleParams.addRule(ALIGN_PARENT_BOTTOM);
        scaleParams.addRule(ALIGN_PARENT_RIGHT);
        scaleParams.setMargins(5, 5, 5, 5);

        LayoutParams editParams = new LayoutParams(minSize, minSize);
        editParams.addRule(ALIGN_PARENT_BOTTOM);
        editParams.addRule(ALIGN_PARENT_LEFT);
        editParams.setMargins(5, 5, 5, 5);

        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textParams.setMargins(5, 5, 5, 5);
        textParams.addRule(END_OF);

        LayoutParams deleteParams = new LayoutParams(minSize, minSize);
        deleteParams.addRule(ALIGN_PARENT_TOP);
        deleteParams.addRule(ALIGN_PARENT_LEFT);
        deleteParams.setMargins(5, 5, 5, 5);

        LayoutParams borderParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LayoutParams bgParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        setLayoutParams(params);
        setBackgroundResource(R.drawable.texbrdrgray);
        addView(bgView);
        bgView.setLayoutParams(bgParams);
        bgView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(borderView);
        borderView.setLayoutParams(borderParams);
        borderView.setTag("border_iv");
        addView(textView);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setTextSize(500f);
        textView.setLayoutParams(textParams);
        textView.setGravity(Gravity.CENTER);
        textView.setMinTextSize(10);
        addView(deleteButton);
        deleteButton.setLayoutParams(deleteParams);
        deleteButton.setOnClickListener(new DeleteClickListener());
        addView(editButton);
        editButton.setLayoutParams(editParams);
        editButton.setOnClickListener(new EditClickListener());
        addView(scaleButton);
        scaleButton.setLayoutParams(scaleParams);
        scaleButton.setTag("scale_iv");
        scaleButton.setOnTouchListener(scaleListener);
        addView(rotateButton);
        rotateButton.setLayoutParams(rotateParams);
        rotateButton.setOnTouchListener(rotateListener);
        // Records the starting rotation, which is 0 for a freshly built view unless it was rotated
        // elsewhere.
        savedRotation = this.getRotation();
        initGestureDetector();
        attachTouchListener();
    }

    /**
     * Forwards the TouchHandler's press to the listener. It does nothing when no listener is set.
     */
    @Override
    public void onStickerDown(View v) {
        if (listener != null)
            listener.onTouchDown(v);

    }

    /**
     * textInfo records the requested font even when loading the asset fails. fontName and the
     * typeface change only when loading succeeds.
     */
    public void applyFont(String fName) {
        textInfo.setFontName(fName);
        try {
            Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), fName);
            textView.setTypeface(typeFace);
            fontName = fName;
        } catch (Exception e) {

        }

    }

    /**
     * Reads both gradient ends at gradientPos. An index outside 0 to 32, including -1, throws, and
     * the exception is swallowed, so the shown callers check gradientPos >= 0 first.
     */
    void applyGradient() {
        try {
            textView.setRedrawNow(false);
            textView.setGradientColors(Color.parseColor(gradientStartColors[gradientPos]), Color.parseColor(gradientEndColors[gradientPos]));
            textView.invalidate();
        } catch (Exception e) {

        }
    }

    /**
     * Counterpart of onStickerDown for the release of a body touch.
     */
    @Override
    public void onStickerUp(View v) {
        if (listener != null)
            listener.onTouchUp(v);

    }

    public boolean getBorderVisibility() {
        return borderVisible;
    }

    /**
     * Returns the last solid colour. It does not change while a gradient is shown.
     */
    public int getCurrentTextColor() {
        return textColor;
    }

    public String getCurrentTextFont() {
        return fontName;

    }

    /**
     * Reads the text that is displayed, whereas getTextInfo uses the text field. setText keeps the
     * two equal.
     */
    public String getText() {
        return textView.getText().toString();
    }

    /**
     * Builds a fresh snapshot. Position and rotation come from the live view, but width and height
     * come from the fields, which follow the layout size only after a scale drag ends or a
     * TextInfo is applied.
     */
    public TextInfo getTextInfo() {
        TextInfo TI = new TextInfo();
        TI.setXPos(getX());
        TI.setYPos(getY());
        TI.setWidth(width);
        TI.setHeight(height);
        TI.setText(text);
        TI.setFontName(fontName);
        TI.setTextColor(textColor);
        TI.setTextAlpha(textAlpha);
        TI.setShadowColor(shadowColor);
        TI.setShadowProg(shadowProgress);
        TI.setBgColor(bgColor);
        TI.setBgDrawable(bgDrawable);
        TI.setBgAlpha(bgAlpha);
        TI.setRotation(getRotation());
        TI.setGradientPos(gradientPos);
        TI.setCornerRadius(cornerRadius);

        TI.setTextColorPos(textColorPos);
        return TI;
    }

    public int getTextColorPos() {
        return textColorPos;
    }

    /**
     * Maps 0 to 255 onto the view alpha range 0 to 1. For example, 128 becomes about 0.50.
     */
    public void setBgAlpha(int alpha) {
        bgView.setAlpha(alpha / 255f);
        bgAlpha = alpha;

        textView.setRedrawNow(true);
        textView.invalidate();

    }

    /**
     * A solid background and a tiled image exclude each other. Setting a colour clears the image
     * and marks bgDrawable as "0", then draws the colour as a rounded rectangle behind bgView
     * using cornerRadius.
     */
    public void setBgColor(int color) {

        bgDrawable = "0";
        bgColor = color;

        bgView.setImageResource(0);

        try {
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setColor(color);
            gd.setCornerRadius(cornerRadius);
            bgView.setBackground(gd);
            textView.setRedrawNow(true);
            textView.invalidate();
        } catch (Exception e) {
        }

    }

    /**
     * Looks up the drawable by name and tiles it over the stored width and height, not the current
     * layout size. For that reason the scale listener copies the layout size into those fields
     * before calling here. bgDrawable and bgColor are updated before the bitmap is built, so they
     * keep the new values even if building fails with an exception or an OutOfMemoryError.
     */
    public void setBgDrawable(String drawable) {
        try {
            bgDrawable = drawable;
            bgColor = 0;
            Bitmap temp = createTiledBitmap(activity, getResources().getIdentifier(drawable, "drawable", activity.getPackageName()), width, height);
            try {
                RoundedBitmapDrawable roundedBG;
                roundedBG = RoundedBitmapDrawableFactory.create(getResources(), temp);
                roundedBG.setCornerRadius(cornerRadius);
                bgView.setImageDrawable(roundedBG);
                textView.setRedrawNow(true);
                textView.invalidate();
            } catch (Exception e) {
            }
            // Clears any solid colour behind the image, since bgColor was just set to 0.
            bgView.setBackgroundColor(bgColor);
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
        }
    }

    /**
     * Hiding removes the border, all four handles and the gray frame. Showing acts only when the
     * border is currently hidden, so repeated calls with true leave the view untouched.
     */
    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        if (!visible) {
            borderView.setVisibility(View.GONE);
            scaleButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            rotateButton.setVisibility(View.GONE);
            setBackgroundResource(0);
        } else if (borderView.getVisibility() != View.VISIBLE) {
            borderView.setVisibility(View.VISIBLE);
            scaleButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
            rotateButton.setVisibility(View.VISIBLE);
            setBackgroundResource(R.drawable.texbrdrgray);
        }
    }

    /**
     * Restores style like setTextInfo, but leaves the on-screen position and layout size alone.
     * The width and height fields are still replaced, which changes later background tiling and
     * getTextInfo results. All fields are copied before any setter runs, because the setters read
     * them. setBgColor reads cornerRadius, setBgDrawable reads width and height, and
     * setTextShadowColor reads shadowProgress.
     */
    public void setEditedTextInfo(TextInfo info) {
        textInfo = info;
        textColorPos = info.getTextColorPos();
        width = info.getWidth();
        height = info.getHeight();
        text = info.getText();
        fontName = info.getFontName();
        textColor = info.getTextColor();
        textAlpha = info.getTextAlpha();
        shadowColor = info.getShadowColor();
        shadowProgress = info.getShadowProg();
        bgColor = info.getBgColor();
        bgDrawable = info.getBgDrawable();
        bgAlpha = info.getBgAlpha();
        savedRotation = info.getRotation();
        gradientPos = info.getGradientPos();
        cornerRadius = info.getCornerRadius();

        setText(text);
        setTextFont(fontName);
        // A gradient index of 0 or more takes priority over the stored solid colour.
        if (gradientPos >= 0)
            applyGradient();
        else
            setTextColor(textColor);
        setTextAlpha(textAlpha);
        setTextShadowColor(shadowColor);
        setTextShadowProg(shadowProgress);
        // A bgColor of 0 is treated as no background colour.
        if (bgColor != 0) {
            setBgColor(bgColor);
        } else {
            bgView.setBackgroundColor(0);
        }
        // The image step runs after the colour step. When both are set, setBgDrawable resets
        // bgColor to 0 and clears the colour, so the image wins.
        if (bgDrawable.equals("0")) {
            bgView.setImageBitmap(null);
        } else {
            setBgDrawable(bgDrawable);
        }
        // Alpha is applied after whichever background was chosen, so it covers both cases.
        setBgAlpha(bgAlpha);
        setRotation(savedRotation);
    }

    public void setText(String t) {
        textView.setText(t);
        text = t;
        textView.setRedrawNow(true);
        textView.invalidate();
    }

    public void setTextAlpha(int alpha) {
        textView.setAlpha(alpha / 100f);
        textAlpha = alpha;
        textView.setRedrawNow(true);
        textView.invalidate();
    }

    /**
     * Unlike applyTextColor, this leaves gradientPos and textInfo unchanged. The restore paths
     * call it only when gradientPos is below 0.
     */
    public void setTextColor(int color) {
        try {
            textView.getPaint().setShader(null);
        } catch (Exception e) {

        }
        textView.setGradientColors(0, 0);
        textView.invalidate();
        textView.setTextColor(color);
        textColor = color;

    }

    /**
     * If loading the asset fails, the typeface and fontName stay as they were. During a restore,
     * however, fontName was already overwritten with the requested name.
     */
    public void setTextFont(String fName) {
        try {

            Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), fName);
            textView.setTypeface(typeFace);
            fontName = fName;
        } catch (Exception e) {

        }
    }

    /**
     * Full restore, including the X and Y position and the layout width and height. The same
     * copy-fields-then-apply order as setEditedTextInfo applies here.
     */
    public void setTextInfo(TextInfo info) {
        textInfo = info;
        width = info.getWidth();
        height = info.getHeight();
        text = info.getText();
        fontName = info.getFontName();
        textColor = info.getTextColor();
        textAlpha = info.getTextAlpha();
        shadowColor = info.getShadowColor();
        shadowProgress = info.getShadowProg();
        bgColor = info.getBgColor();
        bgDrawable = info.getBgDrawable();
        bgAlpha = info.getBgAlpha();
        savedRotation = info.getRotation();
        gradientPos = info.getGradientPos();
        cornerRadius = info.getCornerRadius();
        textColorPos = info.getTextColorPos();

        setX(info.getXPos());
        setY(info.getYPos());

        setText(text);
        setTextFont(fontName);
        if (gradientPos >= 0)
            applyGradient();
        else
            setTextColor(textColor);
        setTextAlpha(textAlpha);
        setTextShadowColor(shadowColor);
        setTextShadowProg(shadowProgress);
        if (bgColor != 0) {
            setBgColor(bgColor);
        } else {
            bgView.setBackgroundColor(0);
        }
        if (bgDrawable.equals("0")) {
            bgView.setImageBitmap(null);
        } else {
            setBgDrawable(bgDrawable);
        }
        setBgAlpha(bgAlpha);
        setRotation(savedRotation);

        // The layout params are always present because initViews sets them.
        this.getLayoutParams().width = width;
        this.getLayoutParams().height = height;

    }

    /**
     * A colour of 0 is ignored, so this call cannot remove an existing shadow. The shadow uses the
     * current shadowProgress together with the new colour.
     */
    public void setTextShadowColor(int color) {
        if (color != 0) {
            shadowColor = color;
            textView.setRedrawNow(false);
            textView.setTextShadow(shadowColor, shadowProgress);
            textView.invalidate();
        }
    }

    /**
     * Values of 0 or less are ignored and the previous strength stays.
     */
    public void setTextShadowProg(int progress) {
        if (progress > 0) {
            shadowProgress = progress;

            textView.setRedrawNow(false);
            textView.setShadowProgress(shadowProgress);
            textView.invalidate();

        }
    }

    /**
     * Writes through to textInfo, so textInfo must be set before this is called.
     */
    public void setTextColorPos(int colorPos) {
        this.textColorPos = colorPos;
        this.textInfo.setTextColorPos(colorPos);
    }

    /**
     * onStateChanged receives "gone" when a rotate drag starts and "view" when it ends.
     */
    public interface TextViewListener {
        void onDeleted();

        void onDoubleTapped();

        void onTouchDown(View v);

        void onTouchUp(View v);

        void onStateChanged(View v, String mode);
    }

    /**
     * Returns true from onDoubleTapEvent and onDown, so the detector reports these events as
     * handled to the TouchHandler.
     */
    class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {

            if (listener != null) {
                listener.onDoubleTapped();
            }
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }
    }

    /**
     * The sticker must still be attached to a ViewGroup parent, because the parent is cast and
     * used before the handles are hidden and the listener is told.
     */
    class DeleteClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            ((ViewGroup) StickerTextView.this.getParent()).removeView((StickerTextView.this));
            setBorderVisibility(false);
            if (listener != null) {
                listener.onDeleted();
            }
        }
    }

    /**
     * Sets the editor activity's static flag, then sends the style held in textInfo, not the live
     * fields, except the text, which is read from the view. Request code 502 and "isnew" set to
     * "no" go to the add-text activity. textInfo must be set before this button is tapped.
     */
    class EditClickListener implements OnClickListener {
        EditClickListener() {
        }

        public void onClick(View v) {
            Best_Photo_Image_EditorActivity.editingExistingText = true;
            Intent i = new Intent(activity.getApplicationContext(), Best_Photo_AddTextActivity.class);
            Bundle extras = new Bundle();
            extras.putString("text", textView.getText().toString());
            extras.putInt("tColor", textInfo.getTextColor());
            extras.putInt("tColorpos", textInfo.getTextColorPos());
            extras.putString("fontName", textInfo.getFontName());
            extras.putInt("tAlpha", textInfo.getTextAlpha());
            extras.putInt("shadowColor", textInfo.getShadowColor());
            extras.putInt("shadowProg", textInfo.getShadowProg());
            extras.putString("bgDrawable", textInfo.getBgDrawable());
            extras.putInt("bgColor", textInfo.getBgColor());
            extras.putInt("bgAlpha", textInfo.getBgAlpha());
            extras.putInt("grdpos", textInfo.getGradientPos());
            extras.putInt("bkgcornorprog", textInfo.getCornerRadius());
            extras.putString("isnew", "no");
            i.putExtras(extras);
            activity.startActivityForResult(i, 502);
        }
    }

    /**
     * Rotates the sticker, which is the handle's parent, so that it follows the finger's angle
     * around the sticker's centre.
     */
    class RotateTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    Rect rect = new Rect();
                    ((View) view.getParent()).getGlobalVisibleRect(rect);
                    // The centre comes from the sticker's visible rectangle on screen. The
                    // rotation pivot has its default, the view centre.
                    centerX = rect.exactCenterX();
                    centerY = rect.exactCenterY();

                    // angle of the touch around the view centre, in degrees
                    startRotation = ((View) view.getParent()).getRotation();
                    startTouchAngle = Math.atan2(centerY - event.getRawY(),
                            centerX - event.getRawX()) * 180 / Math.PI;

                    // The offset stores the difference between the current rotation and the
                    // finger's angle, so the first move does not snap. For example, with rotation
                    // 30 and touch angle 90 the offset is -60. If the finger moves to angle 135,
                    // the rotation becomes 75.
                    angleOffset = startRotation - startTouchAngle;
                    if (listener != null) {
                        listener.onStateChanged(StickerTextView.this, "gone");
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    rotationAngle = Math.atan2(centerY - event.getRawY(), centerX - event.getRawX()) * 180 / Math.PI;

                    // atan2 gives an angle in the range -180 to 180. Adding the offset can fall
                    // outside that range, which setRotation accepts.
                    float newAngle = (float) (rotationAngle + angleOffset);
                    ((View) view.getParent()).setRotation(newAngle);
                    ((View) view.getParent()).invalidate();
                    ((View) view.getParent()).requestLayout();

                    break;

                case MotionEvent.ACTION_UP:

                    if (listener != null) {
                        listener.onStateChanged(StickerTextView.this, "view");
                    }

                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Resizes the sticker symmetrically about its centre. It requires the sticker's layout params
     * to be FrameLayout.LayoutParams, so the sticker must sit in a FrameLayout.
     */
    class ScaleTouchListener implements OnTouchListener {

        @SuppressLint("NewApi")
        public boolean onTouch(View v, MotionEvent event) {

            int rawX = (int) event.getRawX();
            int rawY = (int) event.getRawY();

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            int action = event.getAction();
            switch (action) {

                // Records the raw touch point, the current measured size and the margins. Every
                // move is measured from this starting state, not from the previous move.
                case MotionEvent.ACTION_DOWN:
                    invalidate();
                    pivotX = rawX;
                    pivotY = rawY;
                    startWidth = getWidth();
                    startHeight = getHeight();
                    int[] location = new int[2];
                    StickerTextView.this.getLocationOnScreen(location);
                    startLeftMargin = layoutParams.leftMargin;
                    startTopMargin = layoutParams.topMargin;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    // The drag direction is normalised to 0 to 360 degrees before the rotation is
                    // subtracted.
                    float angleDegree = (float) Math.toDegrees(Math.atan2(rawY - pivotY, rawX - pivotX));
                    if (angleDegree < 0) {
                        angleDegree += 360;
                    }
                    // project the drag onto the view's rotated axes
                    int distanceX = (rawX - pivotX);
                    // The drag is split into xMoved and yMoved along the sticker's own axes. For
                    // example, a 40px drag to the right gives xMoved 40 and yMoved 0 at rotation
                    // 0. At rotation 90 the same drag gives roughly xMoved 0 and yMoved -40, so
                    // the height shrinks.
                    int distanceY = (rawY - pivotY);
                    double z = Math.sqrt((distanceX * distanceX) + (distanceY * distanceY));
                    int xMoved = (int) (z * Math.cos(Math.toRadians(angleDegree - getRotation())));
                    int yMoved = (int) (z * Math.sin(Math.toRadians(angleDegree - getRotation())));
                    // Each side grows by twice the moved amount, and the matching margin moves
                    // back by the amount once, so the unrotated centre stays put. For example,
                    // width 200 and xMoved 40 give width 280 and a left margin 40 smaller.
                    int newWidth = startWidth + xMoved * 2;
                    int newHeight = startHeight + yMoved * 2;
                    // Each axis is checked on its own. An axis whose new size would not exceed
                    // minSize keeps its last accepted size and margin.
                    if (newWidth > minSize) {
                        layoutParams.width = newWidth;
                        layoutParams.leftMargin = startLeftMargin - xMoved;
                    }
                    if (newHeight > minSize) {
                        layoutParams.height = newHeight;
                        layoutParams.topMargin = startTopMargin - yMoved;
                    }
                    try {
                        setLayoutParams(layoutParams);
                        // A tiled background is rebuilt at the new size on every move event. A
                        // solid colour background is a drawable and needs no rebuild.
                        if (!bgDrawable.equals("0")) {
                            width = getLayoutParams().width;
                            height = getLayoutParams().height;

                            setBgDrawable(bgDrawable);

                        }
                    } catch (Exception e) {

                    }
                    break;

                }
                // The final layout size is stored so that getTextInfo and later tiling use it.
                case MotionEvent.ACTION_UP:
                    width = getLayoutParams().width;
                    height = getLayoutParams().height;
                    break;

            }
            return true;
        }
    }

}
