/*
 * ImageView that clips what it draws to its bounds with rounded corners; the clip path is rebuilt
 * each time the size changes and applied around the normal drawing.
 */
package com.lanleTec;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose content is clipped to a rectangle with rounded corners.
 */
public class Best_Photo_RoundedImage extends AppCompatImageView {
    final Path clipPath = new Path();
    /**
     * Corner radius in pixels, 6dp at the screen density.
     */
    float radius;

    public Best_Photo_RoundedImage(Context context) {
        super(context);
        radius = 6 * getResources().getDisplayMetrics().density;
    }

    public Best_Photo_RoundedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 6 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // Restoring the saved state removes the clip so it does not carry into drawing after
        // onDraw.
        canvas.restoreToCount(save);
    }
}
