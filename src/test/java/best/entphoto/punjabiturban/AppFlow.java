package best.entphoto.punjabiturban;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

// Test helper: walks the app from its launcher the way a user does.
class AppFlow {

    // Launcher activity from the manifest, the 3 s splash, then the start screen.
    static Best_Photo_AppStartActivity startScreen() {
        // Makes external storage report as mounted, so the app's storage checks pass.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The list is static and lives for the whole JVM, and the Uri ids are taken from its size,
        // so each test has to start from an empty list.
        MediaScanner.scanned.clear();
        // Registers MediaScanner under the media store's authority, so media-store calls in the
        // app reach it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        // Granted up front, so no runtime permission request interrupts the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The launch intent comes from the package manager, so the splash activity gets the same
        // intent a launcher would send.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(Best_Photo_SplashActivity.class, launch).setup().get();
        // Under Robolectric's paused looper, delayed posts run only when the clock is advanced
        // like this.
        idle(3000);
        Best_Photo_AppStartActivity start = next(splash, Best_Photo_AppStartActivity.class);
        // Clears the splash's queue, so later lookups of started activities do not find the start
        // screen again.
        shadowOf(splash).clearNextStartedActivities();
        return start;
    }

    // Builds the activity that `from` started last, checking its class.
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Pops the most recent started intent; with none, getComponent fails on null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void idle(long millis) {
        // Advances the main looper's clock and runs every task that falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // Fingers at window coordinates x0, y0, x1, y1, ..., dispatched through the window.
    static void touch(Activity activity, int action, float... xy) {
        // Each x, y pair is one pointer with id 0, 1, ...; touch(a, ACTION_DOWN, 10, 20) is one
        // finger at (10, 20), and an odd trailing value is dropped by the integer division.
        var props = new MotionEvent.PointerProperties[xy.length / 2];
        var coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < props.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta and button state, device, edge flags, source and flags are 0, and both
        // precisions are 1.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, props.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        // Lets work that the touch posts run before the next call.
        idle(10);
    }

    // Idles the main looper until the condition holds (AsyncTasks finish on a background thread).
    static void waitFor(BooleanSupplier condition) {
        // Up to 200 rounds of 100 ms of looper time, about 20 s in all, each followed by 20 ms of
        // real sleep so background threads get wall-clock time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so a condition that becomes true in the last round
        // still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    // A real image file: left half `left`, right half `right`.
    static File writeImage(File file, int width, int height, int left, int right) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(left);
        Canvas canvas = new Canvas(bitmap);
        // For a width of 300 the clip starts at x = 150, so columns 0 to 149 keep `left` and 150
        // to 299 get `right`.
        canvas.clipRect(width / 2, 0, width, height);
        canvas.drawColor(right);
        // The result of mkdirs is not checked; a missing folder shows up as a failure to open the
        // stream.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The format follows the file name: .png is written as PNG, anything else as JPEG at
            // quality 100, which is still lossy.
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    static File externalStorage() {
        return Environment.getExternalStorageDirectory();
    }

    static boolean isRed(int pixel) {
        // Thresholds rather than exact values, so JPEG and scaling artefacts still count.
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    static boolean isBlue(int pixel) {
        return Color.blue(pixel) > 200 && Color.red(pixel) < 60 && Color.green(pixel) < 60;
    }

    // Android's media provider, as far as Intent uses it: targeting SDK 29, a file:// camera output is scanned
    // and the camera gets the content Uri that the scan gives.
    public static class MediaScanner extends ContentProvider {
        /**
         * Static, so it outlives every test instance; startScreen clears it.
         */
        static final List<String> scanned = new ArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned.add(arg); // the file's path
            Bundle out = new Bundle();
            // The id is the number of scans so far: the first scan gets id 1, the second id 2.
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), scanned.size()));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
