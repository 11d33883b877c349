/*
 * Colour picker bar: the palette hexes are parsed once into colors, the bar is split into
 * segmentCount equal segments, and a touch maps its x to a segment index kept in progress. The
 * listener hears the start, each pick and the stop of a touch, while setProgress and setMax change
 * the selection quietly. A progress of -1 means nothing selected and draws no marker.
 */
package com.lanleTec;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar of the editor's 44 palette colours in equal segments.
 * Touching it selects the segment under the finger and reports its colour.
 */
public class Best_Photo_ColorSeek extends View {
    static final String[] COLOR_HEXES = new String[]{"#E64A19", "#FF7043", "#FF6F00", "#FFEB3B", "#FFF59D", "#AEEA00", "#C6FF00", "#00C853",
            "#69F0AE", "#9E9D24", "#D4E157", "#1B5E20", "#4CAF50", "#A5D6A7", "#00695C", "#00897B", "#4DB6AC", "#00838F",
            "#00BCD4", "#4DD0E1", "#1565C0", "#2196F3", "#BBDEFB", "#1A237E", "#3F51B5", "#7986CB", "#4527A0", "#673AB7",
            "#B39DDB", "#4A148C", "#8E24AA", "#BA68C8", "#AD1457", "#E91E63", "#F06292", "#D50000", "#F44336", "#212121",
            "#616161", "#9E9E9E", "#FFFFFF", "#3E2723", "#6D4C41", "#8D6E63"};

    final int[] colors = new int[COLOR_HEXES.length];
    final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Caps how many palette entries are shown, counted from the first.
     */
    int max = COLOR_HEXES.length;
    int progress = 0;
    ColorSeekListener listener;

    public interface ColorSeekListener {
        void onStartTrackingTouch(Best_Photo_ColorSeek colorSeek);

        void onProgressChanged(Best_Photo_ColorSeek colorSeek, int color, boolean isInside);

        void onStopTrackingTouch(Best_Photo_ColorSeek colorSeek);
    }

    public Best_Photo_ColorSeek(Context context) {
        super(context);
        init();
    }

    public Best_Photo_ColorSeek(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    void init() {
        for (int i = 0; i < COLOR_HEXES.length; i++) {
            colors[i] = Color.parseColor(COLOR_HEXES[i]);
        }
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Between 1 and the palette size: setMax(10) shows the first 10 colours, setMax(0) or a
     * negative value still shows 1.
     */
    int segmentCount() {
        return Math.max(1, Math.min(max, colors.length));
    }

    public void setMax(int max) {
        this.max = max;
        // Pulls the selection into range when the bar shrinks; -1 stays -1.
        if (progress > segmentCount() - 1) {
            progress = segmentCount() - 1;
        }
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /** Selects a segment without calling the listener; -1 shows no marker. */
    public void setProgress(int progress) {
        this.progress = Math.max(-1, Math.min(progress, segmentCount() - 1));
        invalidate();
    }

    public void setColorSeekListener(ColorSeekListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = segmentCount();
        float stroke = markerPaint.getStrokeWidth();
        float left = getPaddingLeft();
        // The segments are inset by two stroke widths so the outer marker outline is not cut off
        // at the top and bottom.
        float top = getPaddingTop() + stroke * 2;
        float bottom = getHeight() - getPaddingBottom() - stroke * 2;
        float segment = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        for (int i = 0; i < count; i++) {
            fillPaint.setColor(colors[i]);
            canvas.drawRect(left + i * segment, top, left + (i + 1) * segment, bottom, fillPaint);
        }
        if (progress >= 0) {
            float l = left + progress * segment;
            // A black outline around a white one keeps the marker visible over both light and dark
            // colours.
            markerPaint.setColor(Color.BLACK);
            canvas.drawRect(l - stroke, top - stroke, l + segment + stroke, bottom + stroke, markerPaint);
            markerPaint.setColor(Color.WHITE);
            canvas.drawRect(l, top, l + segment, bottom, markerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                pick(event);
                break;
            case MotionEvent.ACTION_MOVE:
                pick(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }
        // Always true, so all later events of the touch arrive here.
        return true;
    }

    void pick(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int count = segmentCount();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Example: 440 px of bar and 44 segments give 10 px each; x 125 px past the left padding
        // gives index 12.
        int index = width > 0 ? (int) ((x - getPaddingLeft()) / width * count) : 0;
        // Clamped so a finger beyond either end selects the end colour.
        progress = Math.max(0, Math.min(index, count - 1));
        invalidate();
        // Tells the listener whether the finger is still over the view, since a colour is picked
        // even outside it.
        boolean isInside = x >= 0 && x <= getWidth() && y >= 0 && y <= getHeight();
        if (listener != null) {
            // Called on every down and move, even when the index did not change.
            listener.onProgressChanged(this, colors[progress], isInside);
        }
    }
}
