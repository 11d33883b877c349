/*
 * Builds a stack of image, frame and round control inside a centred box, and sizes that box from
 * an unscaled image size times a scale factor. Dragging the image changes the box's translation;
 * dragging the control changes the box's rotation and the scale, and each scale change is laid out
 * again through applySize. The first touch on either part also writes this view into the editor
 * activity's static selection fields and hides the controls of every other sticker in its static
 * list.
 */
package com.stickers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import best.entphoto.punjabiturban.Best_Photo_Image_EditorActivity;
import best.entphoto.punjabiturban.R;

/**
 * One sticker on the editor: the image with a thin frame and a corner control.
 * One finger on the image moves it; one finger on the control rotates and scales it
 * around the image centre. Touches elsewhere fall through to the views below.
 */
public class Best_Photo_SingleFingerView extends FrameLayout {
    private final FrameLayout box;
    private final ImageView imageView;
    private final View frameView;
    private final ImageView controlView;
    /**
     * The three pixel sizes come from dp values: at density 3 the control is 90 px, the longest
     * image side is 450 px and the shortest allowed side is 72 px.
     */
    private final int controlSize;
    private final int maxSide;
    private final int minSide;
    /**
     * Unscaled image size in pixels; the shown size is base times scale, truncated to an int.
     */
    private int baseWidth;
    private int baseHeight;
    private float scale = 1f;

    /**
     * Raw screen position of the previous event; each move adds only the travel since then.
     */
    private float lastX, lastY;
    /**
     * Captured on the control's ACTION_DOWN and reused by every following move of the same drag.
     */
    private float centerX, centerY;
    private float startAngle, startDistance, startRotation, startScale;

    public Best_Photo_SingleFingerView(Context context) {
        this(context, null);
    }

    public Best_Photo_SingleFingerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        controlSize = (int) (30 * density);
        maxSide = (int) (150 * density);
        minSide = (int) (24 * density);
        // Before any drawable is set the image is a maxSide square.
        baseWidth = baseHeight = maxSide;

        // the box is centred in this view; translation moves it, rotation turns it about the image centre
        box = new FrameLayout(context);
        addView(box);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Child order is fixed: image at index 0, frame at 1, control at 2. Later children draw on
        // top and get touches first, so the control stays usable over the image.
        box.addView(imageView, imageParams());

        frameView = new View(context);
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.TRANSPARENT);
        frame.setStroke(Math.max(1, (int) density), Color.WHITE);
        frameView.setBackground(frame);
        box.addView(frameView, imageParams());

        controlView = new ImageView(context);
        GradientDrawable knob = new GradientDrawable();
        knob.setShape(GradientDrawable.OVAL);
        knob.setColor(Color.WHITE);
        knob.setStroke(Math.max(1, (int) density), Color.DKGRAY);
        controlView.setBackground(knob);
        controlView.setImageResource(R.drawable.stck_rotate);
        int pad = (int) (5 * density);
        controlView.setPadding(pad, pad, pad, pad);
        // The image has margins of half the control size, so the control's centre sits on the
        // image's bottom-right corner.
        box.addView(controlView, new LayoutParams(controlSize, controlSize, Gravity.BOTTOM | Gravity.RIGHT));

        // The listeners sit on the image and the control, not on this layout.
        imageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onMoveTouch(event);
            }
        });
        controlView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onControlTouch(event);
            }
        });
        // Gives the box its centred LayoutParams; addView above left it with defaults.
        applySize();
    }

    /**
     * Fresh params each call, from the current scale, with half the control size as every margin,
     * so the box is always the image size plus controlSize each way.
     */
    private LayoutParams imageParams() {
        LayoutParams params = new LayoutParams((int) (baseWidth * scale), (int) (baseHeight * scale));
        params.setMargins(controlSize / 2, controlSize / 2, controlSize / 2, controlSize / 2);
        return params;
    }

    public void setDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
        // A null drawable, or one with no intrinsic size (these report -1), gets a maxSide square.
        int w = drawable != null ? drawable.getIntrinsicWidth() : 0;
        int h = drawable != null ? drawable.getIntrinsicHeight() : 0;
        if (w <= 0 || h <= 0) {
            w = h = maxSide;
        } else { // the larger side fills the box, whatever the bitmap's density
            // For a 96x72 bitmap at maxSide 450: f = 4.6875, w = 450, h = round(337.5) = 338.
            float f = (float) maxSide / Math.max(w, h);
            w = Math.max(1, Math.round(w * f));
            h = Math.max(1, Math.round(h * f));
        }
        baseWidth = w;
        baseHeight = h;
        // Scale returns to 1, while the box's rotation and translation are left as they were.
        scale = 1f;
        applySize();
    }

    public void setStickerAlpha(float alpha) {
        // Only the image fades; the frame and the control keep full alpha.
        imageView.setAlpha(alpha);
    }

    public void showControls() {
        frameView.setVisibility(View.VISIBLE);
        controlView.setVisibility(View.VISIBLE);
    }

    public void hideControls() {
        frameView.setVisibility(View.GONE);
        controlView.setVisibility(View.GONE);
    }

    public int getControlsVisibility() {
        // The frame and the control are always shown and hidden together, so the control's
        // visibility stands for both.
        return controlView.getVisibility();
    }

    // Sizes the image and frame to the scale; the box is sized exactly so a large sticker is not squeezed.
    private void applySize() {
        // At base 450x338, scale 1 and controlSize 90, the box is 540x428.
        int w = (int) (baseWidth * scale) + controlSize, h = (int) (baseHeight * scale) + controlSize;
        // Gravity.CENTER keeps the box centred in this view, so a size change grows or shrinks it
        // about its centre, and the translation measures the centre's offset from this view's
        // centre.
        box.setLayoutParams(new LayoutParams(w, h, Gravity.CENTER));
        imageView.setLayoutParams(imageParams());
        frameView.setLayoutParams(imageParams());
    }

    // Makes this the editor's current sticker and hides the others' controls.
    private void makeCurrent() {
        Best_Photo_Image_EditorActivity.currentSticker = this;
        // With no Integer tag the previous selectedStickerIndex is kept.
        if (getTag() instanceof Integer) {
            Best_Photo_Image_EditorActivity.selectedStickerIndex = (Integer) getTag();
        }
        // The list is static and shared by all stickers, so this loop reaches stickers in any
        // layout that the list holds.
        for (Best_Photo_SingleFingerView sticker : Best_Photo_Image_EditorActivity.stickerList) {
            if (sticker != this) {
                sticker.hideControls();
            }
        }
        showControls();
        if (getParent() != null) {
            // Stops this view's ancestors from intercepting the rest of the gesture, so the
            // sticker drag is not taken over by a parent's own touch handling.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private boolean onMoveTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                makeCurrent();
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float tx = box.getTranslationX() + event.getRawX() - lastX;
                float ty = box.getTranslationY() + event.getRawY() - lastY;
                // keep the sticker centre inside this view
                float limitX = getWidth() / 2f, limitY = getHeight() / 2f;
                // A limit of 0 means this view is not laid out yet, and then no clamp is applied.
                // For a width of 1080 the limit is 540, so a translation of 600 becomes 540 and
                // the sticker's centre stays on the view's right edge.
                if (limitX > 0) tx = Math.max(-limitX, Math.min(limitX, tx));
                if (limitY > 0) ty = Math.max(-limitY, Math.min(limitY, ty));
                box.setTranslationX(tx);
                box.setTranslationY(ty);
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            default:
                // Consuming every other action, the up included, keeps the image's events from
                // reaching views below.
                return true;
        }
    }

    private boolean onControlTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                makeCurrent();
                // image centre on screen: rotation and scale keep the box centre in place
                int[] loc = new int[2];
                getLocationOnScreen(loc);
                // getLeft, getTop and the box size ignore rotation, and the rotation pivot is the
                // box centre by default, so this centre stays valid while the box turns.
                centerX = loc[0] + box.getLeft() + box.getTranslationX() + box.getWidth() / 2f;
                centerY = loc[1] + box.getTop() + box.getTranslationY() + box.getHeight() / 2f;
                float dx = event.getRawX() - centerX, dy = event.getRawY() - centerY;
                startAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
                // At least 1 px, so a press exactly on the centre cannot lead to a division by
                // zero in the moves.
                startDistance = Math.max(1f, (float) Math.hypot(dx, dy));
                startRotation = box.getRotation();
                startScale = scale;
                return true;
            case MotionEvent.ACTION_MOVE:
                float mx = event.getRawX() - centerX, my = event.getRawY() - centerY;
                float angle = (float) Math.toDegrees(Math.atan2(my, mx));
                // atan2 gives -180 to 180 degrees; when the finger crosses the left side, the
                // difference jumps by 360, which turns the box a full turn and draws the same.
                box.setRotation(startRotation + angle - startAngle);
                // Scale follows the distance ratio: start 100 px away at scale 1, then 200 px
                // away, gives scale 2.
                float newScale = startScale * (float) Math.hypot(mx, my) / startDistance;
                float minScale = (float) minSide / Math.min(baseWidth, baseHeight);
                float maxScale = 4f * maxSide / Math.max(baseWidth, baseHeight);
                // With a longest base side of maxSide the upper bound is 4. The lower bound is
                // minScale but never above 1, so scale 1 stays allowed when the short side is
                // already under minSide: base 450x338 at density 3 gives a lower bound of 72 /
                // 338, about 0.21, while a 50 px short side gives 1.44 and so 1.
                scale = Math.max(Math.min(minScale, 1f), Math.min(maxScale, newScale));
                applySize();
                return true;
            default:
                return true;
        }
    }
}
