package com.lanleTec;

import android.content.Context;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import best.entphoto.punjabiturban.Best_Photo_TextHelper;

/**
 * Text view that shrinks its text until it fits its box, starting from the size
 * set with setTextSize and never going below the min text size.
 * Also sets the shadow through Best_Photo_TextHelper.
 */
public class AutoResizeTextView extends Best_Photo_TextHelper {
    float maxTextSize;
    float minTextSize;
    int currentShadowColor;

    public AutoResizeTextView(Context context) {
        super(context);
        // Until setTextSize is called, the largest size is the view's starting text size.
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
    }

    /** Smallest size the text may shrink to, in sp like setTextSize(float). */
    public void setMinTextSize(float minSp) {
        // Stored in px like maxTextSize so the two can be compared.
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, minSp, getResources().getDisplayMetrics());
        requestLayout();
    }

    public void setTextShadow(int color, int size) {
        currentShadowColor = color;
        setShadowStyle(color, size);
    }

    public void setShadowProgress(int size) {
        // Uses the colour from the last setTextShadow; before any call that colour is 0.
        setShadowStyle(currentShadowColor, size);
    }

    /** The size set here is the largest size; the fitted size is applied in onMeasure. */
    @Override
    public void setTextSize(int unit, float size) {
        // Kept in px so fitText can compare it with getTextSize().
        maxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        super.setTextSize(unit, size);
        requestLayout();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an unspecified width there is nothing to fit against, so the size is left
        // unchanged.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
            int height = Integer.MAX_VALUE;
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                height = MeasureSpec.getSize(heightMeasureSpec) - getCompoundPaddingTop() - getCompoundPaddingBottom();
            }
            fitText(width, height);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    void fitText(int width, int height) {
        if (width <= 0 || height <= 0 || maxTextSize <= 0) {
            return;
        }
        CharSequence text = getText();
        float size = maxTextSize;
        if (text.length() > 0 && !fits(text, maxTextSize, width, height)) {
            // binary search: lo is the min size (or a size that fits), hi does not fit
            float lo = Math.min(minTextSize, maxTextSize);
            float hi = maxTextSize;
            while (hi - lo > 0.5f) {
                float mid = (lo + hi) / 2;
                if (fits(text, mid, width, height)) {
                    lo = mid;
                } else {
                    hi = mid;
                }
            }
            size = lo;
        }
        // Only applied when the fitted size differs from the current one.
        if (size != getTextSize()) {
            // straight to TextView so the requested max size is kept
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    boolean fits(CharSequence text, float size, int width, int height) {
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        // A size is rejected if any single word is wider than the box, so shrinking never relies
        // on words breaking.
        for (String word : text.toString().split("\\s+")) {
            if (paint.measureText(word) > width) {
                return false;
            }
        }
        // Built with the view's own spacing, padding and break settings so the measured height
        // matches what the view draws.
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .setBreakStrategy(getBreakStrategy())
                .setHyphenationFrequency(getHyphenationFrequency())
                .build();
        return layout.getHeight() <= height;
    }
}
