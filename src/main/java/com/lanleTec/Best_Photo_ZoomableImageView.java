package com.lanleTec;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView used by the editor layout; no behaviour of its own.
 */
public class Best_Photo_ZoomableImageView extends AppCompatImageView {

    /**
     * Adds no attributes of its own; the two-argument constructor lets the layout inflate it.
     */
    public Best_Photo_ZoomableImageView(Context context) {
        super(context);
    }

    public Best_Photo_ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
