/*
 * Shows a saved image from the "ImagePath" intent extra and lets the user share it, delete it, or
 * go back. Share and delete each wait 100 ms before acting. Delete asks for confirmation, removes
 * the file, then removes its media store row. Every exit, including a finished delete, runs
 * onBackPressed. That shows a non-cancelable progress dialog for one second, opens
 * Best_Photo_AppMy_WorkActivity, shows the interstitial if one has loaded, and finishes. The
 * interstitial starts loading in onCreate, so it has the whole time the user spends here to
 * arrive.
 */
package best.entphoto.punjabiturban;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.IOException;

public class Best_Photo_ShareDeleteImageActivity extends AppCompatActivity {

    Bitmap bitmap;
    ImageView shareButton, backButton, previewImage, deleteButton;
    String imagePath;

    /**
     * Holds the loaded interstitial, or null before loading ends or after a failed load;
     * showInterstitialAd checks it before use.
     */
    private InterstitialAd interstitialAd;

    /**
     * Requests an interstitial for the ad unit id in R.string.full. The result arrives later
     * through the callback, which sets the field on success and clears it on failure.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.full), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                Best_Photo_ShareDeleteImageActivity.this.interstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Best_Photo_ShareDeleteImageActivity.this.interstitialAd = null;
            }
        });
    }


    /**
     * Does nothing when no ad has loaded, so leaving the screen never waits for an ad.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(Best_Photo_ShareDeleteImageActivity.this);
        }
    }
    /**
     * Removes the media store entry whose _data column matches the file, after the file itself is
     * gone. It matches first on the canonical path, which resolves links and ".." parts, and falls
     * back to the absolute path when canonicalization throws. If no row matched and the absolute
     * path differs, it retries with that, e.g. for a file reached through a link whose real path
     * differs.
     */
    public static void deleteMediaFile(ContentResolver contentResolver, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            path = file.getAbsolutePath();
        }

        // "external" selects the files table of the primary external volume, which covers images
        // and other media alike.
        Uri filesUri = MediaStore.Files.getContentUri("external");
        int rowsDeleted = contentResolver.delete(filesUri, "_data=?", new String[]{path});

        // Zero rows means the canonical path was not the one the store recorded; the count from
        // the second delete is not checked.
        if (rowsDeleted == 0) {
            String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(path)) {
                contentResolver.delete(filesUri, "_data=?", new String[]{absolutePath});
            }
        }
    }



    /**
     * Replaces the default back behavior: the delay keeps the "Showing ads..." dialog up for 1000
     * ms before moving on, and setCancelable(false) stops the user from dismissing it meanwhile.
     */
    @Override
    public void onBackPressed()
    {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Showing ads...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        handler.postDelayed(() -> {
            progressDialog.dismiss();
            Intent intent = new Intent(Best_Photo_ShareDeleteImageActivity.this, Best_Photo_AppMy_WorkActivity.class);
            // If the task already holds Best_Photo_AppMy_WorkActivity, CLEAR_TOP closes the
            // activities above it, so back navigation does not return to this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            showInterstitialAd();
            finish();
        }, 1000);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display on while this screen is open; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.best_photo_activity_share);

        loadInterstitialAd();

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Must run before the image branch below, because it assigns previewImage, which
        // setImageBitmap uses.
        setupShareButton();

        // Without this extra no preview is set and the back and delete buttons get no listeners.
        imagePath = getIntent().getStringExtra("ImagePath");
        if (imagePath != null) {
            bitmap = BitmapFactory.decodeFile(imagePath);
            // Copies into a mutable ARGB_8888 bitmap at four bytes per pixel, e.g. 1080 by 1920
            // pixels takes about 8.3 MB.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            previewImage.setImageBitmap(bitmap);

            backButton = (ImageView) findViewById(R.id.btnBack);
            deleteButton = (ImageView) findViewById(R.id.img_delete);

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posted to the main looper with a 100 ms delay, so back navigation starts a
                    // tenth of a second after the tap.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onBackPressed();
                        }
                    }, 100);
                }

            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // The dialog is built anew on each tap. "No" has an empty listener, so
                            // it only closes the dialog.
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(Best_Photo_ShareDeleteImageActivity.this);
                            builder1.setMessage("Are you sure you want delete this file?");

                            builder1.setNegativeButton(
                                    "No",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });

                            builder1.setPositiveButton(
                                    "Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // deleteImage also leaves the screen through
                                            // onBackPressed, whatever the outcome.
                                            deleteImage();
                                        }
                                    });
                            AlertDialog alert11 = builder1.create();
                            alert11.show();

                        }
                    }, 100);

                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    /**
     * Deletes the file at imagePath, then its media store row, but only when the file delete
     * returned true. exists() short-circuits, so a missing file counts as a failure and
     * file.delete() is skipped. The toast reports the result, and the screen is left via
     * onBackPressed in both cases.
     */
    public void deleteImage() {
        File file = new File(imagePath);
        boolean deleted = file.exists() && file.delete();
        if (deleted) {
            deleteMediaFile(getApplicationContext().getContentResolver(), file);
        }
        Toast.makeText(getApplicationContext(), deleted ? "Delete Successfully.." : "Delete failed", Toast.LENGTH_SHORT).show();

        onBackPressed();
    }

    /**
     * Binds previewImage and the share button. A tap waits 100 ms, then builds an ACTION_SEND
     * intent with the image as a file URI stream plus a promotional text and opens it through the
     * system chooser.
     */
    void setupShareButton() {
        previewImage = (ImageView) findViewById(R.id.iv_image);
        shareButton = (ImageView) findViewById(R.id.btnShare);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The store link ends with getPackageName(), so it points at whichever
                        // package id the app is built with.
                        String message = "I edited my photo by using " + getResources().getString(R.string.app_name) + " app." +
                                "\nClick the link to download now http://play.google.com/store/apps/details?id=" + getPackageName();

                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                        startActivity(Intent.createChooser(shareIntent, "Share Image"));

                    }
                }, 100);

            }
        });
    }

}
