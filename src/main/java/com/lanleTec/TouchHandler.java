/*
 * Moves the touched view by the finger's travel on screen and reports press and release to a
 * callback, with an on/off switch and an optional gesture detector that sees each event first. The
 * callback and the detector may both stay null.
 */
package com.lanleTec;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drags a view with one finger. Every event also goes to the gesture detector
 * (double taps); down and up are reported to the callback.
 */
public class TouchHandler implements View.OnTouchListener {
    boolean enabled = true;
    TouchCallback callback;
    GestureDetector gestureDetector;
    float startRawX;
    float startRawY;
    float startViewX;
    float startViewY;

    public interface TouchCallback {
        void onStickerDown(View v);

        void onStickerUp(View v);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCallback(TouchCallback callback) {
        this.callback = callback;
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false declines the event, so while disabled the view does not move and this
        // listener does not claim the gesture.
        if (!enabled) {
            return false;
        }
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because they do not shift as the view itself
                // moves; the view's position at down is the fixed base for the whole drag.
                startRawX = event.getRawX();
                startRawY = event.getRawY();
                startViewX = view.getX();
                startViewY = view.getY();
                if (callback != null) {
                    callback.onStickerDown(view);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // New position is the start position plus the finger's travel since down: down at
                // raw (100, 200) with the view at (10, 20), then raw (130, 190), puts the view at
                // (40, 10).
                view.setX(startViewX + event.getRawX() - startRawX);
                view.setY(startViewY + event.getRawY() - startRawY);
                break;
            case MotionEvent.ACTION_UP:
                if (callback != null) {
                    callback.onStickerUp(view);
                }
                break;
            default:
                break;
        }
        // Consuming every event, ACTION_DOWN included, is what keeps the later moves and the up
        // coming to this listener.
        return true;
    }
}
