/*
 * Lets the user cut a fixed-aspect part out of a photo and writes it back as a JPEG. onCreate
 * reads the target path and aspect from the intent, decodes the photo into source, and puts a
 * CropView over it in the cropFrame container. The CropView keeps its frame in source pixels, so
 * save can pass getCropRect straight to Bitmap.createBitmap on the same source. Every exit
 * finishes with a result: RESULT_OK with the path, or RESULT_CANCELED when loading or saving fails
 * or the user gives up.
 */
package com.croplib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import best.entphoto.punjabiturban.AppState;
import best.entphoto.punjabiturban.BitmapHelper;
import best.entphoto.punjabiturban.R;

/**
 * Crops the picked photo (AppState.defaultUri, else the file at "image-path") to a frame
 * locked to aspectX:aspectY and writes the crop as JPEG to "image-path".
 */
public class Best_Photo_CropPhotoActivity extends AppCompatActivity {
    /**
     * Cap on the longer side of the decoded photo; the saved crop is cut from this decoded bitmap,
     * so its sides are at most this many pixels.
     */
    private static final int MAX_SIZE = 2048;
    private String imagePath;
    private Bitmap source;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_photo_crop_photo);
        imagePath = getIntent().getStringExtra("image-path");
        // Aspect parts default to 3:4 and are raised to at least 1, since CropView divides by
        // both.
        int aspectX = Math.max(1, getIntent().getIntExtra("aspectX", 3));
        int aspectY = Math.max(1, getIntent().getIntExtra("aspectY", 4));

        source = loadSource();
        if (source == null) {
            Toast.makeText(this, "Unable to load the photo", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropView = new CropView(this, source, aspectX, aspectY);
        ((FrameLayout) findViewById(R.id.cropFrame)).addView(cropView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    private Bitmap loadSource() {
        // A uri in AppState wins over the path; the file path is only decoded when it is null.
        if (AppState.defaultUri != null) {
            return BitmapHelper.decodeScaledUri(this, AppState.defaultUri, MAX_SIZE);
        }
        if (imagePath == null) {
            return null;
        }
        File file = new File(imagePath);
        if (!file.exists()) {
            return null;
        }
        Bitmap bitmap = BitmapHelper.decodeScaledUri(this, Uri.fromFile(file), MAX_SIZE);
        // The file is decoded at the same cap and then rotated by its EXIF orientation.
        return BitmapHelper.fixOrientation(file, bitmap);
    }

    private void save() {
        if (imagePath == null) {
            Toast.makeText(this, "Unable to save the photo", Toast.LENGTH_SHORT).show();
            cancel();
            return;
        }
        Rect rect = cropView.getCropRect();
        // getCropRect clamps the rect to the source bounds, so this call gets coordinates inside
        // the bitmap.
        Bitmap cropped = Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
        // Overwrites the file at image-path, which on the file path is also the photo that was
        // loaded.
        try (OutputStream out = new FileOutputStream(imagePath)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            Toast.makeText(this, "Unable to save the photo", Toast.LENGTH_SHORT).show();
            cancel();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("image-path", imagePath));
        finish();
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    /**
     * Shows a bitmap fit-center with a crop frame of a fixed aspect; drag inside moves the frame,
     * drag near a corner resizes it. The frame is kept in bitmap pixels.
     */
    static class CropView extends View {
        private final Bitmap bitmap;
        private final int aspectX, aspectY;
        /**
         * Frame in source-bitmap pixels, kept inside the bitmap and at aspectX:aspectY by move and
         * resize.
         */
        private final RectF crop = new RectF();
        private final Matrix matrix = new Matrix();
        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint dimPaint = new Paint();
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;
        /**
         * Bitmap-to-view mapping set in onSizeChanged: view = offset + bitmap * scale; onDraw
         * applies it and onTouchEvent inverts it.
         */
        private float scale = 1f, offsetX, offsetY;
        private boolean moving, resizing;
        private float lastX, lastY;
        /**
         * Set on a corner press: the opposite corner that stays fixed, and the sign (+1 or -1) of
         * the direction from it to the dragged corner on each axis.
         */
        private float anchorX, anchorY, dirX, dirY;

        CropView(Context context, Bitmap bitmap, int aspectX, int aspectY) {
            super(context);
            this.bitmap = bitmap;
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            density = getResources().getDisplayMetrics().density;
            dimPaint.setColor(0x99000000);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(2 * density);
            framePaint.setColor(Color.WHITE);
            cornerPaint.setColor(Color.WHITE);

            // largest aspect frame centred in the bitmap
            float bw = bitmap.getWidth(), bh = bitmap.getHeight();
            // Example: 2000 x 1500 at 3:4 gives h = 2666.7, too tall, so h = 1500 and w = 1125,
            // and the frame starts at left 437.5, top 0.
            float w = bw, h = bw * aspectY / aspectX;
            if (h > bh) {
                h = bh;
                w = bh * aspectX / aspectY;
            }
            crop.set((bw - w) / 2f, (bh - h) / 2f, (bw + w) / 2f, (bh + h) / 2f);
        }

        // The frame in bitmap pixels, width:height = aspectX:aspectY up to rounding.
        Rect getCropRect() {
            int bw = bitmap.getWidth(), bh = bitmap.getHeight();
            // Height comes from the width through the same unit, so rounding the float frame
            // cannot break the aspect. Example: width 1125 at 3:4, unit 375, so 1125 x 1500; left
            // 437.5 rounds to 438 and is clamped so the rect fits in the bitmap.
            float unit = crop.width() / aspectX;
            int w = Math.max(1, Math.min(bw, Math.round(unit * aspectX)));
            int h = Math.max(1, Math.min(bh, Math.round(unit * aspectY)));
            int left = Math.max(0, Math.min(bw - w, Math.round(crop.left)));
            int top = Math.max(0, Math.min(bh - h, Math.round(crop.top)));
            return new Rect(left, top, left + w, top + h);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            float pad = 12 * density;
            // Fit-center inside a 12dp margin. Example: view 1080 x 1600 at density 3 (pad 36)
            // with a 2000 x 1500 bitmap: scale = min(1008/2000, 1528/1500) = 0.504, offsets 36 and
            // 422.
            float aw = Math.max(1f, w - 2 * pad), ah = Math.max(1f, h - 2 * pad);
            scale = Math.min(aw / bitmap.getWidth(), ah / bitmap.getHeight());
            offsetX = (w - bitmap.getWidth() * scale) / 2f;
            offsetY = (h - bitmap.getHeight() * scale) / 2f;
            matrix.setScale(scale, scale);
            matrix.postTranslate(offsetX, offsetY);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
            float l = offsetX + crop.left * scale, t = offsetY + crop.top * scale;
            float r = offsetX + crop.right * scale, b = offsetY + crop.bottom * scale;
            float il = offsetX, it = offsetY;
            float ir = offsetX + bitmap.getWidth() * scale, ib = offsetY + bitmap.getHeight() * scale;
            // Four bands dim the image outside the frame: full-width strips above and below it,
            // then the left and right parts between them.
            canvas.drawRect(il, it, ir, t, dimPaint);
            canvas.drawRect(il, b, ir, ib, dimPaint);
            canvas.drawRect(il, t, l, b, dimPaint);
            canvas.drawRect(r, t, ir, b, dimPaint);
            canvas.drawRect(l, t, r, b, framePaint);
            float radius = 6 * density;
            canvas.drawCircle(l, t, radius, cornerPaint);
            canvas.drawCircle(r, t, radius, cornerPaint);
            canvas.drawCircle(l, b, radius, cornerPaint);
            canvas.drawCircle(r, b, radius, cornerPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // finger position in bitmap pixels
            float x = (event.getX() - offsetX) / scale;
            float y = (event.getY() - offsetY) / scale;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    moving = resizing = false;
                    // 24dp touch tolerance converted to bitmap pixels, so corners stay as easy to
                    // hit at any zoom.
                    float slop = 24 * density / scale;
                    float[][] corners = {{crop.left, crop.top}, {crop.right, crop.top},
                            {crop.left, crop.bottom}, {crop.right, crop.bottom}};
                    // Corners are tested before the interior and the first hit wins, so a press
                    // near a corner resizes even inside the frame.
                    for (float[] c : corners) {
                        if (Math.abs(x - c[0]) <= slop && Math.abs(y - c[1]) <= slop) {
                            resizing = true;
                            anchorX = c[0] == crop.left ? crop.right : crop.left;
                            anchorY = c[1] == crop.top ? crop.bottom : crop.top;
                            dirX = Math.signum(c[0] - anchorX);
                            dirY = Math.signum(c[1] - anchorY);
                            break;
                        }
                    }
                    if (!resizing && crop.contains(x, y)) {
                        moving = true;
                    }
                    lastX = x;
                    lastY = y;
                    // Stops a scrolling parent from taking over the drag.
                    if ((moving || resizing) && getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // Returning false for a press outside the frame leaves the rest of that
                    // gesture to other views.
                    return moving || resizing;
                case MotionEvent.ACTION_MOVE:
                    if (moving) {
                        move(x - lastX, y - lastY);
                    } else if (resizing) {
                        resize(x, y);
                    }
                    lastX = x;
                    lastY = y;
                    invalidate();
                    return true;
                // Up, cancel and any other action end the drag.
                default:
                    moving = resizing = false;
                    return true;
            }
        }

        private void move(float dx, float dy) {
            float bw = bitmap.getWidth(), bh = bitmap.getHeight();
            // The step is clamped so the frame stops at the bitmap edges; e.g. with left 10 a step
            // of -30 becomes -10.
            dx = Math.max(-crop.left, Math.min(bw - crop.right, dx));
            dy = Math.max(-crop.top, Math.min(bh - crop.bottom, dy));
            crop.offset(dx, dy);
        }

        // Resizes about the anchored opposite corner, keeping the aspect and staying in the bitmap.
        private void resize(float x, float y) {
            float ratio = (float) aspectX / aspectY;
            // The width follows whichever axis the finger pulled further, the vertical one
            // converted to width. Example: 3:4, anchor (100,100), direction (+1,+1), finger
            // (400,300): 300 against 200 * 0.75 = 150, so w = 300 and h = 400.
            float w = Math.max((x - anchorX) * dirX, (y - anchorY) * dirY * ratio);
            float maxW = dirX > 0 ? bitmap.getWidth() - anchorX : anchorX;
            float maxH = dirY > 0 ? bitmap.getHeight() - anchorY : anchorY;
            w = Math.min(w, Math.min(maxW, maxH * ratio));
            // The minimum is 48dp on screen or 32 bitmap pixels of height, whichever is larger,
            // but never more than fits; a finger past the anchor gives a negative w that this
            // raises, so the frame does not flip.
            float minW = Math.min(Math.min(maxW, maxH * ratio), Math.max(48 * density / scale, 32f * ratio));
            w = Math.max(w, minW);
            float h = w / ratio;
            float cx = anchorX + dirX * w, cy = anchorY + dirY * h;
            crop.set(Math.min(anchorX, cx), Math.min(anchorY, cy), Math.max(anchorX, cx), Math.max(anchorY, cy));
        }
    }
}
