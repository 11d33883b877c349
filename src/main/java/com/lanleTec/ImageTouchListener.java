/*
 * Touch listener that turns gestures into the view's own translation and scale: one finger sets
 * translationX/Y from how far the raw screen position moved since the anchor, and two fingers set
 * scaleX/Y from the ratio of finger distances. mode records which gesture is running; going from
 * two fingers down to one returns to dragging from a fresh anchor.
 */
package com.lanleTec;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger and scales it with a two-finger pinch.
 */
public class ImageTouchListener implements View.OnTouchListener {
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    static final float MIN_SCALE = 0.3f;
    static final float MAX_SCALE = 8f;

    int mode = NONE;
    boolean reanchor;
    /**
     * Raw screen coordinates are used because the view moves under the finger, which would shift
     * view-local ones.
     */
    float startRawX;
    float startRawY;
    float startTransX;
    float startTransY;
    float startDistance;
    float startScale;

    public ImageTouchListener() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                anchorDrag(view, event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    startScale = view.getScaleX();
                    // Under 10 screen pixels no zoom starts, which keeps the ratio below from
                    // dividing by almost zero.
                    startDistance = distance(event) * startScale;
                    if (startDistance > 10f) {
                        mode = ZOOM;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    if (reanchor) {
                        anchorDrag(view, event);
                    }
                    view.setTranslationX(startTransX + event.getRawX() - startRawX);
                    view.setTranslationY(startTransY + event.getRawY() - startRawY);
                } else if (mode == ZOOM && event.getPointerCount() >= 2) {
                    // event coordinates are in the view's unscaled space: convert to screen distance
                    float current = distance(event) * view.getScaleX();
                    // Example: start at scale 2 with local distance 100 (200 on screen); later 150
                    // local at scale 2 is 300, so scale = 2 * 300 / 200 = 3, then clamped to
                    // 0.3..8.
                    float scale = startScale * current / startDistance;
                    scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2) {
                    // the remaining finger continues dragging from where it is
                    mode = DRAG;
                    // The new anchor is taken at the next ACTION_MOVE rather than here.
                    reanchor = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
            default:
                break;
        }
        return true;
    }

    void anchorDrag(View view, MotionEvent event) {
        startRawX = event.getRawX();
        startRawY = event.getRawY();
        startTransX = view.getTranslationX();
        startTransY = view.getTranslationY();
        reanchor = false;
    }

    static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
