/*
 * Loads photos as bitmaps no larger than needed and turns file photos upright. Decoding first
 * reads only the bounds, picks a power-of-two sample from them, then decodes again;
 * decodeScaledUri also scales the result down exactly, and fixOrientation can follow either
 * decoder.
 */
package best.entphoto.punjabiturban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes photos scaled down to a wanted size and turns them upright by their EXIF orientation.
 */
public class BitmapHelper {

    // Decodes the image at the uri so that its larger side is at most maxSize; null if unreadable.
    public static Bitmap decodeScaledUri(Context context, Uri uri, int maxSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Bounds pass: with inJustDecodeBounds no pixels are decoded, only outWidth and
            // outHeight; the stream is consumed, so a second one is opened below.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int larger = Math.max(options.outWidth, options.outHeight);
            // Zero or negative bounds mean the data could not be read as an image.
            if (larger <= 0) {
                return null;
            }
            int sample = 1;
            // Doubles the sample while the result would still reach maxSize. Example: larger 5000,
            // maxSize 2048: 5000/2 = 2500 reaches it so sample 2, 5000/4 = 1250 does not, so the
            // decode is about 2500 and the exact scale below brings it to 2048.
            while (maxSize > 0 && larger / (sample * 2) >= maxSize) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            // With maxSize 0 or less the bitmap is returned at its sampled size, which is then
            // full size since the sample stayed 1.
            if (bitmap == null || maxSize <= 0) {
                return bitmap;
            }
            larger = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (larger > maxSize) {
                float f = (float) maxSize / larger;
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                        Math.max(1, Math.round(bitmap.getWidth() * f)), Math.max(1, Math.round(bitmap.getHeight() * f)), true);
                // createScaledBitmap can hand back the same bitmap, which must not be recycled.
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
            return bitmap;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    // Decodes the file with the largest power-of-two sample that keeps it at least reqWidth x reqHeight.
    public static Bitmap decodeScaledFile(File file, int reqHeight, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        // Either size 0 or less keeps sample 1. Example: 4000 x 3000 with both sizes 1000: halves
        // 2000 and 1500, sample 2 still fits, sample 4 gives 750 below 1000, so the decode is 2000
        // x 1500.
        if (reqHeight > 0 && reqWidth > 0) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            while (halfHeight / sample >= reqHeight && halfWidth / sample >= reqWidth) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    // Rotates the bitmap by the file's EXIF orientation (90/180/270); otherwise returns it as is.
    public static Bitmap fixOrientation(File file, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int degrees;
        try {
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                // Normal, unknown, mirrored and transposed orientations leave the bitmap
                // unchanged.
                default:
                    return bitmap;
            }
        } catch (IOException e) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
