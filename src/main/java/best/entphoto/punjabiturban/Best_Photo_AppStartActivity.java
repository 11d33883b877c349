/*
 * Runs the start screen: camera, gallery and my-work buttons, an overflow menu, a native ad, and a
 * rate-or-exit flow on back press. Camera and gallery taps go through three steps in order. First
 * they check runtime permissions. Then they make sure the bundled asset zip has been copied and
 * extracted into internal storage. Then they launch the picker, whose image goes to the crop
 * activity and, decoded into a static bitmap, on to the editor. The permission callback and the
 * unzip task both re-enter startRequestedAction with the same action code once they finish.
 * Rate-dialog state lives in the "apprater" preferences, so after the user taps rate now, back
 * presses show only the exit dialog.
 */
package best.entphoto.punjabiturban;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.croplib.Best_Photo_CropPhotoActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.VideoOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Best_Photo_AppStartActivity extends AppCompatActivity implements View.OnClickListener {


    Dialog rateDialog;
    ImageView myCreationButton;
    Uri imageUri;

    ImageView cameraButton;
    ImageView galleryButton;

    ImageView laterButton;
    ImageView rateNowButton;

    /**
     * Holds the decoded crop result. It is set in onActivityResult just before the editor activity
     * starts, and being static it outlives this activity instance.
     */
    public static Bitmap selectedBitmap;
    /**
     * Set to true right before the camera or gallery intent is launched.
     */
    public static boolean pickingImage;
    /**
     * Chosen once in onCreate. The camera writes its photo to this file, and its path is passed as
     * "image-path" to the crop activity for both camera and gallery results.
     */
    public static File captureFile;
    /**
     * Set to true only when the user confirms in the exit dialog, just before finishAffinity.
     */
    public static boolean exitConfirmed;
    PopupWindow popupWindow;

    private com.google.android.gms.ads.nativead.NativeAd nativeAd;

    com.nostra13.universalimageloader.core.ImageLoader imageLoader;

    TextView exitAdText;
    /**
     * Mirrors the "show_never" preference. It is reloaded on every back press and incremented by
     * each rate-now tap in the back-press rate dialog.
     */
    int showNeverCount;
    int showRateCount;
    /**
     * Per instance, not persisted: once the rate dialog has appeared, later back presses in the
     * same activity instance go to the exit dialog.
     */
    boolean rateDialogShown = false;

    boolean neverShowRate = false;

    /**
     * Routes all three start-screen image buttons to this activity's onClick, which tells them
     * apart by view id.
     */
    private void initViews() {

        cameraButton = findViewById(R.id.btncamera);
        galleryButton = findViewById(R.id.btngallery);
        myCreationButton = findViewById(R.id.mycreation);


        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        myCreationButton.setOnClickListener(this);


    }

    /**
     * The transparent window background lets the custom layout's own shape show. Yes closes every
     * activity in the task through finishAffinity; no only dismisses.
     */
    private void showExitDialog() {

         final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.exit_dialog);
        ImageView yesButton = (ImageView) dialog.findViewById(R.id.yes);
        ImageView noButton = (ImageView) dialog.findViewById(R.id.no);

        yesButton.setOnClickListener(view -> {
            dialog.dismiss();
            exitConfirmed = true;
            finishAffinity();
        });
        noButton.setOnClickListener(view -> dialog.dismiss());
        dialog.show();

    }

    /**
     * Sets up the shared Universal Image Loader singleton. onDestroy clears both of its caches.
     */
    private void initImageLoader() {

        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, so a 1000x1000 image takes
        // about 2 MB instead of 4 MB, at the cost of alpha.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(100))
                .build();
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache())
                .defaultDisplayImageOptions(options);
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        imageLoader.init(config.build());

    }

    /**
     * Reached only from showRateOrExitDialog, and only while rateDialogShown is false. Setting the
     * flag first makes the next back press in this instance show the exit dialog.
     */
    private void showRateDialog() {

        rateDialogShown = true;
         rateDialog = new Dialog(this);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so only the two buttons can close it.
        rateDialog.setCancelable(false);
        rateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        rateDialog.setContentView(R.layout.best_photo_rateus);
        laterButton = (ImageView) rateDialog.findViewById(R.id.laterButton);
        rateNowButton = (ImageView) rateDialog.findViewById(R.id.ratenowButton);
        // Later changes no preferences, so the rate dialog can appear again in a new activity
        // instance.
        laterButton.setOnClickListener(view -> {
            rateDialog.dismiss();
        });

        rateNowButton.setOnClickListener(view -> {

            // The count is persisted under "show_never". On the first tap the count goes from 0 to
            // 1, which also stores "shownever" as true, so showRateOrExitDialog skips straight to
            // the exit dialog from then on.
            showNeverCount++;
            SharedPreferences prefs = getSharedPreferences("apprater", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("show_never", showNeverCount);
            if (showNeverCount == 1) {
                editor.putBoolean("shownever", true);

            }
            // apply queues the preference write asynchronously, so leaving for the store page does
            // not wait on disk.
            editor.apply();             rateApp();
            rateDialog.dismiss();

        });
        rateDialog.show();
    }

    /**
     * Requests one native ad for the ad unit in R.string.native_id. On success it replaces the
     * placeholder text inside fl_adplaceholder with the filled ad view.
     */
    private void loadNativeAd() {
        String adIds = getString(R.string.native_id);

        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(this, adIds);
        builder.forNativeAd(nativeAd -> {
            // The placeholder text is hidden as soon as any ad arrives, even if the ad is then
            // discarded below.
            exitAdText.setVisibility(View.GONE);
            // The activity may be finishing or recreating when the callback fires. Destroying the
            // ad here releases it, since no view will hold it.
            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                nativeAd.destroy();
                return;
            }
            // Release the previously shown ad before replacing it
            if (Best_Photo_AppStartActivity.this.nativeAd != null) Best_Photo_AppStartActivity.this.nativeAd.destroy();
            Best_Photo_AppStartActivity.this.nativeAd = nativeAd;

            FrameLayout frameLayout =
                    findViewById(R.id.fl_adplaceholder);
            // Inflated without a parent, then added to the frame after population.
            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
            populateNativeAdView(nativeAd, adView);
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
        });

        // Video assets start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        com.google.android.gms.ads.nativead.NativeAdOptions.Builder adOptions = new com.google.android.gms.ads.nativead.NativeAdOptions.Builder().setVideoOptions(videoOptions);

        builder.withNativeAdOptions(adOptions.build());

        com.google.android.gms.ads.AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError) {
                // On failure the error is only logged, so exitAdText stays visible in the
                // placeholder.
                Log.e("NativeAd", String.format("domain: %s, code: %d, message: %s", loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage()));
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Binds each ad asset to its view in ad_unified. Optional assets that the ad lacks are hidden
     * rather than left with stale text.
     */
    private void populateNativeAdView(com.google.android.gms.ads.nativead.NativeAd nativeAd, NativeAdView adView) {
        // Set the media view.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        // Each asset view must be registered with the NativeAdView before its content is set,
        // because the getters below read these registrations back.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // The icon uses GONE, which frees its layout space. The other optional assets use
        // INVISIBLE, which keeps their space so the layout does not shift.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called last, after every asset is filled, so that the SDK associates this ad with the
        // fully populated view.
        adView.setNativeAd(nativeAd);
    }


    /**
     * Decides what back does. On a fresh install every preference is 0/false, so the first back
     * press shows the rate dialog and the second shows the exit dialog. After a rate-now tap,
     * "shownever" is true and every back press shows the exit dialog directly.
     */
    public void showRateOrExitDialog() {

        SharedPreferences prefs = getSharedPreferences("apprater", MODE_PRIVATE);
        showNeverCount = prefs.getInt("show_never", 0);
        showRateCount = prefs.getInt("show_rate", 0);
        neverShowRate = prefs.getBoolean("shownever", false);
        if (neverShowRate || rateDialogShown) {

            showExitDialog();

        } else {

            // With showNeverCount at least 1 and showRateCount at least 2, neither dialog is shown
            // and back does nothing.
            if (showNeverCount < 1 || showRateCount < 2) {

                showRateDialog();

            }
        }
    }
    /**
     * Copies a stream into getFilesDir()/fileName in 1 KB chunks. It returns the file, or null if
     * reading or writing throws.
     */
    File saveStreamToFile(InputStream input, String fileName) {

        File file = new File(this.getFilesDir() + "/" + fileName);
        // Try-with-resources closes both the caller's input stream and the output, on success and
        // on failure alike.
        try (input; OutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[1024];
            int read = 0;
            // read returns -1 at end of stream, which ends the loop. Each pass writes only the
            // bytes actually read, so a final partial chunk is not padded.
            while ((read = input.read(buffer)) > 0) {
                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e("error", e.getMessage());
            return null;
        }
        return file;
    }
    /**
     * Copies asset fileName to getFilesDir()/zipName, then extracts it into getFilesDir(). It
     * returns true only when extractAll completes. A failure to open the asset or a zip error
     * returns false.
     */
    boolean unzipFromAssets(String fileName, String folderName, String zipName) {
        AssetManager assetManager = getAssets();
        try {
            InputStream inputStream = assetManager.open(fileName);
            File zipFile = saveStreamToFile(inputStream, zipName);
            try {
                net.lingala.zip4j.core.ZipFile zip = new net.lingala.zip4j.core.ZipFile(zipFile);
                if (zip.isEncrypted()) {
                    // For encrypted archives the folderName argument doubles as the password.
                    zip.setPassword(folderName);
                }
                zip.extractAll(this.getFilesDir() + "/");
                return true;
            } catch (net.lingala.zip4j.exception.ZipException e) {
                Log.e("error", e.getMessage());
                // Removing the copied zip makes startRequestedAction see no marker file, so the
                // next tap runs extraction again.
                new File(this.getFilesDir() + "/" + zipName).delete(); // extract again next time
            }
        } catch (IOException e) {
            Log.e("error", e.getMessage());
            return false;
        }
        return false;
    }
    /**
     * Performs action 101 (camera) or 102 (gallery). The first time, it defers to UnzipTask, which
     * calls back here with the same id after a successful extraction; by then the zip exists, so
     * the switch runs.
     */
    void startRequestedAction(int id) {
        File zipFile = new File(this.getFilesDir() + "/" + "punjabiturban.zip");
        // The copied zip in internal storage serves as the marker that assets were already
        // extracted.
        if (!zipFile.exists()) {
            UnzipTask task = new UnzipTask("punjabiturban.zip", "punjabi_phota", "punjabiturban.zip", id);
            task.execute();
            return;
        }
        switch (id) {
            case 101:
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                pickingImage = true;
                Intent intent1 = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
                startActivityForResult(intent1, 1);
                break;

            case 102:
                pickingImage = true;
                // Request code 2 marks a gallery pick in onActivityResult.
                Intent intent2 = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent2, 2);
                break;


        }


    }


    /**
     * Ends the activity whenever any action mode started in it finishes.
     */
    @Override
    public void onActionModeFinished(ActionMode mode) {
        finish();
    }

    /**
     * Chains three results. Camera (1) and gallery (2) both open the crop activity with request
     * code 505. The crop result (505) is decoded and handed to the editor. Any result other than
     * RESULT_OK is ignored.
     */
    @Override
    protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {

        // Defaults to the camera capture file. Case 505 replaces it with the path the crop
        // activity returns.
        String path = captureFile.getPath();
        Intent intent;

        if (_resultCode == RESULT_OK) {

            switch (_requestCode) {

                case 1:
                    // Cleared for camera results so that AppState does not keep a URI from an
                    // earlier gallery pick.
                    AppState.defaultUri = null;
                    intent = new Intent(Best_Photo_AppStartActivity.this, Best_Photo_CropPhotoActivity.class);
                    intent.putExtra("image-path", path);
                    // Asks the crop activity for a 3:4 aspect ratio.
                    intent.putExtra("aspectX", 3);
                    intent.putExtra("aspectY", 4);
                    intent.putExtra("isFromMain", true);
                    startActivityForResult(intent, 505);
                    break;

                case 2:
                    imageUri = _data.getData();
                    // For gallery picks the picked content URI is shared through AppState,
                    // alongside the same capture-file path extra.
                    AppState.defaultUri = imageUri;
                    intent = new Intent(Best_Photo_AppStartActivity.this, Best_Photo_CropPhotoActivity.class);
                    intent.putExtra("image-path", path);
                    intent.putExtra("aspectX", 3);
                    intent.putExtra("aspectY", 4);
                    intent.putExtra("isFromMain", true);
                    startActivityForResult(intent, 505);
                    break;

                case 505:
                    // The crop activity returns the cropped file's path under the same
                    // "image-path" key. A missing path skips the editor.
                    path = _data.getStringExtra("image-path");
                    if (path != null) {
                        // BitmapFactory.decodeFile returns null when the file cannot be decoded.
                        selectedBitmap = BitmapFactory.decodeFile(path);
                        startActivity(new Intent(Best_Photo_AppStartActivity.this,
                                Best_Photo_Image_EditorActivity.class));
                    }

                    break;

                default:
                    break;
            }
        }


    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly. It always goes through the rate or exit
        // dialog.
        showRateOrExitDialog();
    }

    /**
     * Shows the pressed image at once, then runs the action 100 ms later from the main-thread
     * Handler, so the pressed state is briefly visible. The runnable also restores the normal
     * image, including when the permission check stops it.
     */
    @Override
    public void onClick(View v) {
        Handler handler = new Handler();
        Runnable rb;
        switch (v.getId()) {
            case R.id.btncamera:
                cameraButton.setImageResource(R.drawable.camera_presed);
                 rb = () -> {
                    cameraButton.setImageResource(R.drawable.camera_unpresed);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        // On Android 6.0 and later, a missing permission triggers a request and
                        // stops here. onRequestPermissionsResult resumes with the same code 101.
                        if (!checkAndRequestPermissions(101)) {
                            return;
                        }
                    }

                    startRequestedAction(101);
                };

                break;

            case R.id.btngallery:
                galleryButton.setImageResource(R.drawable.gallery_presed);
                 rb = () -> {
                    galleryButton.setImageResource(R.drawable.gallery_unpresed);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!checkAndRequestPermissions(102)) {
                            return;
                        }
                    }
                    startRequestedAction(102);

                };
                break;

            case R.id.mycreation:
                myCreationButton.setImageResource(R.drawable.mywork_presed);
                 rb = () -> {
                    myCreationButton.setImageResource(R.drawable.mywork_unpresed);
                    Intent intent;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Code 103 has no startRequestedAction branch. The permission callback
                        // opens the my-work screen itself.
                        if (!checkAndRequestPermissions(103)) {
                            return;
                        } else {
                            intent = new Intent(getApplicationContext(),
                                    Best_Photo_AppMy_WorkActivity.class);
                        }
                    } else {
                        intent = new Intent(getApplicationContext(),
                                Best_Photo_AppMy_WorkActivity.class);
                    }
                    startActivity(intent);
                };

                break;
            default:

            
                // Returning here is required because rb is unassigned for any other view id, and
                // postDelayed below needs it definitely assigned.
                return;
        }
        handler.postDelayed(rb, 100);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_photo_activity_app_start);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Must be looked up before loadNativeAd, because the ad callback hides this view.
        exitAdText = findViewById(R.id.tv_nativeexit);
        loadNativeAd();

        // Keeps the screen on while this activity is in front. onStop and onDestroy clear the
        // flag.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Uses the external storage root when it is mounted, otherwise internal storage, so a
        // capture target always exists.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            captureFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        } else {
            captureFile = new File(getFilesDir(), "temp.jpg");
        }
        initViews();
        initImageLoader();

        ImageView option_more = findViewById(R.id.more);
        option_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Handler handler = new Handler();
                // The overflow popup is built from scratch on every tap of the more button, 100 ms
                // after the tap, and each menu item also acts after a further 100 ms.
                handler.postDelayed(() -> {

                    popupWindow = new PopupWindow(Best_Photo_AppStartActivity.this);
                    // PopupWindow needs a background drawable for outside touches to dismiss it on
                    // older platforms.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    LayoutInflater layoutInflater = getLayoutInflater();
                    View view = layoutInflater.inflate(R.layout.best_photo_app_pop_window, null);
                    popupWindow.setContentView(view);
                    LinearLayout shareAppItem = (LinearLayout) view.findViewById(R.id.tuf);

                    LinearLayout rateItem = (LinearLayout) view.findViewById(R.id.rate);

                    LinearLayout privacyItem = (LinearLayout) view.findViewById(R.id.pp);

                    shareAppItem.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Handler handler = new Handler();
                            handler.postDelayed(() -> {
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent
                                        .putExtra(
                                                Intent.EXTRA_TEXT,"Try this awesome application "+getResources().getString(R.string.app_name)+" .click the link to download now "
                                                        + "http://play.google.com/store/apps/details?id="
                                                        + getPackageName());
                                sendIntent.setType("text/plain");
                                startActivity(Intent.createChooser(sendIntent, "Share using"));
                                popupWindow.dismiss();
                            }, 100);
                        }
                    });
                    rateItem.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Handler handler = new Handler();
                            handler.postDelayed(() -> {
                                popupWindow.dismiss();
                                // Unlike the back-press rate dialog, this one hides the later
                                // button, stays cancelable, and records nothing in the "apprater"
                                // preferences.
                                final Dialog rateDialog = new Dialog(Best_Photo_AppStartActivity.this);
                                rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                rateDialog.setContentView(R.layout.best_photo_rateus);

                                ImageView laterButton = (ImageView) rateDialog.findViewById(R.id.laterButton);
                                ImageView rateNowButton = (ImageView) rateDialog.findViewById(R.id.ratenowButton);
                                laterButton.setVisibility(View.GONE);
                                rateNowButton.setOnClickListener(new android.view.View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        rateNowButton.setImageResource(R.drawable.ratenow_presed);
                                        new Handler().postDelayed(() -> {
                                            rateDialog.dismiss();
                                            startActivity(new Intent(
                                                    Intent.ACTION_VIEW,
                                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));

                                        }, 100);
                                    }
                                });
                                rateDialog.show();
                            }, 100);
                        }
                    });
                    privacyItem.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Handler handler = new Handler();
                            handler.postDelayed(() -> {
                                popupWindow.dismiss();
                                startActivity(new Intent(Best_Photo_AppStartActivity.this,
                                        Best_Photo_PrivacyActivity.class));
                            }, 100);
                        }
                    });
                    // Focusable plus outside-touchable means a tap outside or back dismisses the
                    // popup.
                    popupWindow.setFocusable(true);
                    popupWindow.setWindowLayoutMode(android.view.WindowManager.LayoutParams.WRAP_CONTENT,
                            android.view.WindowManager.LayoutParams.WRAP_CONTENT);
                    popupWindow.setOutsideTouchable(true);
                    // Anchored under the more button, shifted 20 px down.
                    popupWindow.showAsDropDown(v, 0, 20);

                }, 100);

            }
        });

    }

    /**
     * Releases what this activity owns: clears the keep-screen-on flag, empties the image loader's
     * memory and disk caches, and destroys the current native ad.
     */
    @Override
    protected void onDestroy() {
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();

        if (imageLoader != null) {
            imageLoader.clearMemoryCache();
            imageLoader.clearDiskCache();
        }

        if (nativeAd != null) {
            nativeAd.destroy();
        }

    }

    /**
     * Resumes the action that checkAndRequestPermissions interrupted, keyed by the same request
     * code. When a required permission is still missing, it offers the settings screen instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted, so nothing is resumed and no
        // dialog is shown.
        if (grantResults == null || grantResults.length <= 0) {
            return;
        }
        switch (requestCode) {
            case 101:
                // Rechecks the live permission state rather than reading grantResults. The camera
                // action needs both storage and camera.
                int storagePermission101 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int cameraPermission101 = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                if (storagePermission101 != PackageManager.PERMISSION_GRANTED || cameraPermission101 != PackageManager.PERMISSION_GRANTED) {
                    showPermissionSettingsDialog();
                } else {
                    startRequestedAction(101);
                }

                break;
            case 102:
                // Gallery (102) and my work (103) need only storage here, even though the request
                // also asked for camera.
                int storagePermission102 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (storagePermission102 != PackageManager.PERMISSION_GRANTED) {
                    showPermissionSettingsDialog();
                } else {
                    startRequestedAction(102);
                }

                break;
            case 103:
                int storagePermission103 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (storagePermission103 != PackageManager.PERMISSION_GRANTED) {
                    showPermissionSettingsDialog();
                } else {
                    startActivity(new Intent(getApplicationContext(),
                            Best_Photo_AppMy_WorkActivity.class));
                }

                break;

        }

    }

    @Override
    protected void onStop() {
        // Drops keep-screen-on as soon as the activity is no longer visible.
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();


    }

    /**
     * Runs asset extraction off the main thread behind a blocking progress dialog, then re-enters
     * startRequestedAction with requestCode.
     */
    class UnzipTask extends AsyncTask<String, String, String> {
        String fileName;
        String folderName;
        String zipName;
        Boolean success = false;
        ProgressDialog progressDialog;
        int requestCode;

        UnzipTask(String _fileName, String _folderName, String _zipName, int _requestCode) {
            fileName = _fileName;
            folderName = _folderName;
            zipName = _zipName;
            requestCode = _requestCode;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs on a worker thread. The result is kept in the success field for onPostExecute,
            // and the String return is unused.
            success = unzipFromAssets(fileName, folderName, zipName);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // On success the marker zip now exists, so this call goes straight to launching the
            // camera or gallery.
            if (success) {
                startRequestedAction(requestCode);
            } else {
                Toast.makeText(Best_Photo_AppStartActivity.this, "File Not Found", Toast.LENGTH_SHORT).show();
            }
            // Dismissed on both outcomes, after the next step has already been started.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Best_Photo_AppStartActivity.this);
            progressDialog.setMessage("Please wait");
            // Non-cancelable, so the user cannot act on the screen while extraction runs.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

    }
    /**
     * Offers the only route left once a permission was refused: this app's system details screen.
     * There is no negative button; back or an outside tap closes the dialog.
     */
    void showPermissionSettingsDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Permission Required");
        builder.setMessage("This app may not work correctly without the requested permission. Open the app setting screen to modify app permission");
        builder.setPositiveButton("Open Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                intent.setData(uri);
                // NEW_TASK makes the settings screen open in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        builder.create().show();
    }
    /**
     * Always checks both storage and camera, whatever the request code, and requests only the
     * missing ones. For example, with storage granted and camera denied it requests [CAMERA] and
     * returns false. It returns true only when both are granted.
     */
    boolean checkAndRequestPermissions(int _requestCode) {
        int permissionStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }


        if (!listPermissionsNeeded.isEmpty()) {
            String[] arr = new String[listPermissionsNeeded.size()];
            arr = listPermissionsNeeded.toArray(arr);
            ActivityCompat.requestPermissions(Best_Photo_AppStartActivity.this,
                    arr,
                    _requestCode);
            return false;
        }
        return true;
    }

    /**
     * Opens this app's Play Store page as an http link, which the store app or a browser handles.
     */
    public void rateApp() {
        startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(
                        "http://play.google.com/store/apps/details?id="
                                + getPackageName())));
    }

}
