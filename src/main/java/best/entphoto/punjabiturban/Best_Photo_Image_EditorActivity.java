/*
 * Shows a photo and lets the user layer image stickers and text stickers over it in a frame
 * layout, set the opacity of the selected image sticker, change the selected text's color and
 * font, and swap the photo through the camera or gallery and a crop screen. Toolbar clicks start
 * child screens with request codes, and onActivityResult turns each result into a sticker, a text
 * edit or a new photo. Static fields hold the sticker container, the image sticker list and the
 * helper layouts, so they outlive one instance of this screen. The OK button hides every selection
 * handle and then runs SaveImageTask. That task renders the container, trims its transparent
 * edges, writes a PNG, registers it with the media store and opens the share screen.
 */
package best.entphoto.punjabiturban;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.croplib.Best_Photo_CropPhotoActivity;
import com.lanleTec.Best_Photo_ColorSeek;
import com.lanleTec.Best_Photo_ZoomableImageView;
import com.lanleTec.ImageTouchListener;
import com.lanleTec.StickerTextView;
import com.lanleTec.TextInfo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.stickers.Best_Photo_SingleFingerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements View.OnClickListener for the toolbar buttons that register with `this`, and
 * StickerTextView.TextViewListener so text stickers report touches and deletes back to this
 * screen.
 */
public class Best_Photo_Image_EditorActivity extends AppCompatActivity
        implements View.OnClickListener, StickerTextView.TextViewListener {
    /**
     * Parent of both image stickers and StickerTextView children; getEditorBitmap renders this
     * view, so whatever it draws is what gets saved.
     */
    public static FrameLayout stickerContainer;
    public static LinearLayout textHelperLayout;
    /**
     * Image stickers in the order they were added; each one's tag is its index at insertion. Being
     * static it would keep stale views from an earlier instance, which is why onCreate clears it.
     */
    public static ArrayList<Best_Photo_SingleFingerView> stickerList = new ArrayList<>();
    /**
     * Index in stickerList of the image sticker added most recently.
     */
    public static int selectedStickerIndex;
    /**
     * The image sticker the opacity seek bar acts on; it is set whenever a new sticker is added in
     * onActivityResult.
     */
    public static Best_Photo_SingleFingerView currentSticker;
    /**
     * Filled in onPreExecute with the rendered container, then replaced in doInBackground by its
     * trimmed copy before it is written.
     */
    public static Bitmap savedBitmap = null;
    /**
     * Checked by the text result (request 502): when true, the returned text settings update the
     * bordered text sticker instead of adding a new one, and the flag is then reset to false.
     */
    public static boolean editingExistingText = false;
    public static LinearLayout bottomLayout;
    public static LinearLayout opacitySliderLayout;
    Uri imageUri;
    int selectedCrownIndex;
    Bitmap workingBitmap;
    ImageView photoImageView;
    Bitmap editedBitmap;
    int bitmapWidth;
    int bitmapHeight;
    ImageView backButton;
    ImageView okButton;
    ImageView addTextButton;
    ImageView addStickerButton;
    ImageView crownButton;
    ImageView opacityButton;
    ImageView galleryButton;
    ImageView closeCrownButton;
    Animation sliderAnimation;
    SeekBar opacitySeekBar;
    Best_Photo_SingleFingerView selectedSticker;
    /**
     * Set by the toolbar buttons; OK saves only when it is true, and back asks for confirmation
     * before finishing when it is true.
     */
    boolean hasEdits;
    RecyclerView fontRecyclerView;
    FontListAdapter fontAdapter;
    Best_Photo_ColorSeek textColorSeek;
    RelativeLayout crownLayout;
    RelativeLayout seekbarCloseLayout;
    RecyclerView crownRecyclerView;
    String savedImagePath;
    File savedImageFile;
    com.nostra13.universalimageloader.core.DisplayImageOptions displayImageOptions;
    String appName;
    File tempPhotoFile;
    File tempPhotoFile2;
    DisplayMetrics displayMetrics;
    int screenHeight;
    int screenWidth;
    /**
     * Position in the font list to highlight; -1 highlights nothing.
     */
    int selectedFontIndex = -1;
    /**
     * Position on the color seek bar that matches the selected text's color; -1 when no palette
     * entry matched.
     */
    int selectedColorIndex = -1;
    /**
     * Text color palette; a color seek position is an index into this array, onCreate sets the
     * seek maximum to its length, and the text result maps an incoming color back to an index by
     * parsing each entry.
     */
    String[] colorHexes = new String[]{"#E64A19", "#FF7043", "#FF6F00", "#FFEB3B", "#FFF59D", "#AEEA00", "#C6FF00", "#00C853",
            "#69F0AE", "#9E9D24", "#D4E157", "#1B5E20", "#4CAF50", "#A5D6A7", "#00695C", "#00897B", "#4DB6AC", "#00838F",
            "#00BCD4", "#4DD0E1", "#1565C0", "#2196F3", "#BBDEFB", "#1A237E", "#3F51B5", "#7986CB", "#4527A0", "#673AB7",
            "#B39DDB", "#4A148C", "#8E24AA", "#BA68C8", "#AD1457", "#E91E63", "#F06292", "#D50000", "#F44336", "#212121",
            "#616161", "#9E9E9E", "#FFFFFF", "#3E2723", "#6D4C41", "#8D6E63",};
    /**
     * Absolute paths of the crown images, sorted; CrownListAdapter reads this field directly at
     * bind time.
     */
    ArrayList<String> crownPaths = new ArrayList<>();
    private Uri savedImageUri;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private InterstitialAd interstitialAd;
    String adLogTag = "Full_ads";
    /**
     * Applies a color picked on the seek bar to the selected text sticker; calls with isInside
     * false are ignored, and any exception ends the update quietly.
     */
    Best_Photo_ColorSeek.ColorSeekListener colorSeekListener = new Best_Photo_ColorSeek.ColorSeekListener() {
        @Override
        public void onStartTrackingTouch(Best_Photo_ColorSeek colorSeek) {
        }

        @Override
        public void onProgressChanged(Best_Photo_ColorSeek colorSeek, int color, boolean isInside) {
            try {
                if (!isInside) {
                    return;
                }
                // Stored so a later text edit or touch can restore the seek bar to the same
                // position.
                selectedColorIndex = colorSeek.getProgress();
                int count = stickerContainer.getChildCount();
                int i = 0;
                while (i < count) {
                    View view = stickerContainer.getChildAt(i);
                    // A visible border marks the selected text sticker, because onTouchDown turns
                    // the border on for only the touched one.
                    if (view instanceof StickerTextView && ((StickerTextView) view).getBorderVisibility()) {
                        ((StickerTextView) view).applyTextColor(color);
                        ((StickerTextView) view).setTextColorPos(selectedColorIndex);
                        view.invalidate();
                    }
                    i += 1;
                }
            } catch (Exception ex) {
                return;
            }
        }

        @Override
        public void onStopTrackingTouch(Best_Photo_ColorSeek colorSeek) {
        }
    };

    /**
     * Finds the editor views and wires the OK, back, toolbar and opacity handlers. It must run
     * after setContentView; onCreate calls it last, and it is also where opacitySliderLayout is
     * assigned.
     */
    private void initViews() {
        LinearLayout ll_container = findViewById(R.id.ll_container);
        stickerContainer = (FrameLayout) findViewById(R.id.flEditor);
        photoImageView = (ImageView) findViewById(R.id.ivPhotoImage);
        // The starting photo comes from a static bitmap held by the start screen.
        photoImageView.setImageBitmap(Best_Photo_AppStartActivity.selectedBitmap);
        photoImageView.setOnTouchListener(new ImageTouchListener());
        okButton = (ImageView) findViewById(R.id.btnOk);
        // The button is disabled at once to block a second tap. It is enabled again when there is
        // nothing to save, when an exception occurs, or when SaveImageTask fails.
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                okButton.setEnabled(false);
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    public void run() {
                        try {
                            if (hasEdits) {
                                // Hides the handles of every image sticker so they are not part of
                                // the rendered image.
                                if (stickerList.size() > 0) {
                                    int i = 0;
                                    while (i < stickerList.size()) {
                                        (stickerList.get(i)).hideControls();
                                        selectedSticker.hideControls();
                                        i += 1;
                                    }
                                }
                                // Clears every text sticker's selection border for the same
                                // reason; a failure here does not stop the save.
                                try {
                                    int count = stickerContainer.getChildCount();
                                    int i = 0;
                                    for (; i < count; i += 1) {
                                        View view = stickerContainer.getChildAt(i);
                                        if (view instanceof StickerTextView) {
                                            ((StickerTextView) view).setBorderVisibility(false);
                                        }
                                    }
                                } catch (Exception e) {
                                }
                                // Returning leaves OK disabled; SaveImageTask either finishes the
                                // screen or enables the button again.
                                new SaveImageTask().execute();
                                return;
                            }
                            Toast.makeText(Best_Photo_Image_EditorActivity.this, "Edit photo to save", Toast.LENGTH_SHORT).show();
                            okButton.setEnabled(true);
                        } catch (Exception e2) {
                            okButton.setEnabled(true);
                            Toast.makeText(getApplicationContext(), "Try again", Toast.LENGTH_SHORT).show();
                            String msg = e2.getMessage();
                            Log.e("err", msg + "-");
                        }
                    }
                };
                // Runs the save 100 ms later, after the pressed state of the button has been
                // drawn.
                handler.postDelayed(runnable, 100);
            }
        });
        backButton = (ImageView) findViewById(R.id.imageViewBack);
        // Delays the back press by 100 ms and sends it through onBackPressed, so the button closes
        // the same layers one at a time as the system back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    public void run() {
                        onBackPressed();
                    }
                };
                handler.postDelayed(runnable, 100);
            }
        });
        crownButton = (ImageView) findViewById(R.id.btnCrown);
        crownButton.setOnClickListener(this);
        opacityButton = (ImageView) findViewById(R.id.btnOpacity);
        opacityButton.setOnClickListener(this);
        galleryButton = (ImageView) findViewById(R.id.btnGallery);
        closeCrownButton = (ImageView) findViewById(R.id.closecrownmenu);
        galleryButton.setOnClickListener(this);
        closeCrownButton.setOnClickListener(this);
        Best_Photo_ZoomableImageView zoomableImageView = (Best_Photo_ZoomableImageView) findViewById(R.id.ZoomableImageView);
        seekbarCloseLayout = (RelativeLayout) findViewById(R.id.ib_seekbar_Close);
        seekbarCloseLayout.setOnClickListener(this);
        opacitySliderLayout = (LinearLayout) findViewById(R.id.Include_opacitySliderview);
        LinearLayout ll_slider_view = (LinearLayout) findViewById(R.id.ll_slider_view);
        opacitySeekBar = (SeekBar) findViewById(R.id.slider_view_seek_bar);
        // SeekBar's maximum already defaults to 100, so setting progress 100 before setMax still
        // leaves the bar full.
        opacitySeekBar.setProgress(100);
        opacitySeekBar.setMax(100);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (currentSticker != null) {
                    // Maps progress 0..100 to alpha 0.0..1.0; for example, progress 40 gives 0.4.
                    // Only currentSticker is changed.
                    currentSticker.setStickerAlpha(progress / 100f );
                }
            }
        });
    }

    /**
     * Flips the opacity slider between visible and gone and plays the matching open or close
     * animation for 200 ms. The visibility is set first so the opening animation has a visible
     * view to run on.
     */
    private void toggleOpacityMenu() {
        int animationResource;
        if (opacitySliderLayout.getVisibility() == View.GONE) {
            opacitySliderLayout.setVisibility(View.VISIBLE);
            animationResource = R.anim.open_menu;
        } else {
            opacitySliderLayout.setVisibility(View.GONE);
            animationResource = R.anim.close_menu;
        }
        sliderAnimation = AnimationUtils.loadAnimation(this, animationResource);
        sliderAnimation.setDuration(200L);
        opacitySliderLayout.startAnimation(sliderAnimation);
    }
    /**
     * Builds a title-less dialog with close, camera and gallery buttons. Each of the two source
     * buttons shows its pressed image, then after 100 ms restores it, dismisses the dialog and
     * starts the capture (request 1) or the pick (request 2).
     */
    private void showChoosePhotoDialog() {
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.best_photo_choose_photo_popup);
        ImageView close_popup = (ImageView) d.findViewById(R.id.close_popup);
        final ImageView camera_btn = (ImageView) d.findViewById(R.id.btnCamera);
        final ImageView gallery_btn = (ImageView) d.findViewById(R.id.btnGallery);
        close_popup.setOnClickListener(new DismissDialogClickListener(this, d));
        camera_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                camera_btn.setImageResource(R.drawable.camera_presed);
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    public void run() {
                        camera_btn.setImageResource(R.drawable.camera_unpresed);
                        d.dismiss();
                        Intent takePictureIntent;
                        // Uses temp.jpg on external storage when it is mounted, otherwise in the
                        // app's files directory; onActivityResult later reads this same field's
                        // path.
                        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                        } else {
                            tempPhotoFile = new File(getFilesDir(), "temp.jpg");
                        }
                        takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Passes a plain file URI to the camera; onCreate installs an empty
                        // StrictMode VM policy, which keeps file-URI exposure from being flagged.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));
                        startActivityForResult(takePictureIntent, 1);
                    }
                };
                handler.postDelayed(runnable, 100);
            }
        });
        gallery_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gallery_btn.setImageResource(R.drawable.gallery_presed);
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    public void run() {
                        gallery_btn.setImageResource(R.drawable.gallery_unpresed);
                        d.dismiss();
                        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        pickIntent.setType("image/*");
                        // The gallery result arrives under request code 2 with the picked URI as
                        // the intent data.
                        startActivityForResult(pickIntent, 2);
                    }
                };
                handler.postDelayed(runnable, 100);
            }
        });
        d.show();
    }
    /**
     * Returns the folder named after the app under external storage, creating it when absent, and
     * falls back to the storage root if mkdirs fails. onCreate calls it for its side effect, so
     * that the folder used by createOutputPath exists.
     */
    private File getAppFolder() {
        File storageDir;
        File appFolder;
        storageDir = Environment.getExternalStorageDirectory();
        if (storageDir == null) {
            return Environment.getExternalStorageDirectory();
        }
        appFolder = new File(storageDir, appName);
        if (appFolder.exists()) {
            return appFolder;
        }
        if (!appFolder.mkdirs()) {
            return Environment.getExternalStorageDirectory();
        }
        return appFolder;
    }

    /**
     * Sets up the shared image loader singleton with disk caching, exact scaling, ARGB_4444
     * bitmaps at 2 bytes per pixel and a weak memory cache. It must run before getInstance is used
     * to show crown thumbnails.
     */
    private void initImageLoader() {
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder normalBuilder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        normalBuilder.cacheOnDisk( true);
        normalBuilder.imageScaleType( com.nostra13.universalimageloader.core.assist.ImageScaleType.NONE);
        normalBuilder.delayBeforeLoading( 0);
        normalBuilder.bitmapConfig( Bitmap.Config.ARGB_4444);
        normalBuilder.build();
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder exactBuilder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        exactBuilder.cacheOnDisk( true);
        exactBuilder.imageScaleType( com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY);
        exactBuilder.bitmapConfig( Bitmap.Config.ARGB_4444);
        // Only this exact-scaling option set is kept and becomes the loader's default.
        displayImageOptions = exactBuilder.build();
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder( this);
        configBuilder.defaultDisplayImageOptions( displayImageOptions);
        // A weak-reference memory cache lets the runtime reclaim cached thumbnails under memory
        // pressure.
        configBuilder.memoryCache( new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache());
        ImageLoaderConfiguration config = configBuilder.build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init( config);
    }

    /**
     * Requests an interstitial using the ad unit id from a string resource. The callback stores
     * the ad, or clears the field on failure, so showInterstitialAd sees only a loaded ad. It is
     * called on every resume.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.full), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                Log.i(adLogTag, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Log.i(adLogTag, adError.getMessage());
                interstitialAd = null;
            }
        });
    }

    /**
     * Shows the loaded interstitial; when none is ready it only logs, so the caller's navigation
     * goes on either way.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }

    // Crops the transparent border off the bitmap.
    public static Bitmap trimBitmap(Bitmap bitmap) {
        // Finds the first and last columns and rows holding a pixel whose ARGB value is not 0,
        // scanning with getPixel. A transparent pixel with non-zero color bits still counts as
        // content. Example: in a 10x10 bitmap with content only in columns 3..6 and rows 2..8, the
        // result is a 4x7 crop starting at (3,2).
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        int startWidth = -1;
        for (int x = 0; x < width && startWidth == -1; x++) {

            for (int y = 0; y < height; y++) {
                if (bitmap.getPixel(x, y) != 0) {
                    startWidth = x;
                    break;
                }
            }
        }
        int endWidth = 0;
        for (int x = width - 1; x >= 0 && endWidth == 0; x--) {
            for (int y = 0; y < height; y++) {
                if (bitmap.getPixel(x, y) != 0) {
                    endWidth = x;
                    break;
                }
            }
        }
        int startHeight = -1;
        for (int y = 0; y < height && startHeight == -1; y++) {
            for (int x = 0; x < width; x++) {
                if (bitmap.getPixel(x, y) != 0) {
                    startHeight = y;
                    break;
                }
            }
        }
        int endHeight = 0;
        for (int y = height - 1; y >= 0 && endHeight == 0; y--) {
            for (int x = 0; x < width; x++) {
                if (bitmap.getPixel(x, y) != 0) {
                    endHeight = y;
                    break;
                }
            }
        }
        // The bounds are inclusive, hence +1; columns 3 through 6 give a width of 4.
        int newWidth = endWidth - startWidth + 1;
        int newHeight = endHeight - startHeight + 1;
        return Bitmap.createBitmap(bitmap, startWidth, startHeight, newWidth, newHeight);
    }
    /**
     * Registers the saved PNG in two ways: a media-store insert carrying the file path and MIME
     * type, then a media-scanner broadcast with the file URI. The insert uses the savedImagePath
     * field while the broadcast uses the parameter; SaveImageTask sets both to the same file.
     */
    private void scanMediaFile(File savedImageFile) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, savedImagePath);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        try {
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (IllegalArgumentException e) { // Android 10+ MediaStore refuses _data; the file is saved, the scan below lists it
        }
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri fileContentUri = Uri.fromFile(savedImageFile);
        mediaScanIntent.setData(fileContentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Lists the files in the crowns folder under the app's files directory, stores their absolute
     * paths sorted as strings (so "crown10.png" comes before "crown2.png"), and attaches a new
     * adapter. crownRecyclerView must be assigned before this is called.
     */
    void loadCrownList() {
        try {
            crownPaths.clear();
        } catch (Exception e) {
        }
        // A fresh list replaces the cleared one; the adapter reads whatever list the field holds
        // when it binds.
        crownPaths = new ArrayList<String>();
        File crownsDir = new File(getFilesDir() + "/punjabiturban/best_photo_crowns/");
        String[] files = crownsDir.list();
        for (int i = 0; i < files.length; i++) {
            crownPaths.add(crownsDir.getAbsolutePath() + "/" + files[i]);
        }
        Collections.sort(crownPaths);

        CrownListAdapter crownListAdapter = new CrownListAdapter(Best_Photo_Image_EditorActivity.this);
        crownRecyclerView.setAdapter(crownListAdapter);

    }

    /**
     * Scales by the system display density and truncates; for example, 100 dp at density 2.625
     * gives 262 px.
     */
    int dpToPx(Context context, int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void onStateChanged(View view, String state) {
    }

    @Override
    public void onDoubleTapped() {
    }

    /**
     * Runs after a text sticker is deleted; the text helper bar stays open only while some
     * remaining text sticker still shows its selection border.
     */
    @Override
    public void onDeleted() {
        try {
            boolean textViewFound = false;
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                View view = stickerContainer.getChildAt(i);
                if ((view instanceof StickerTextView) && ((StickerTextView) view).getBorderVisibility()) {
                    textViewFound = true;
                }
            }
            if (!textViewFound) {
                textHelperLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String path2 = tempPhotoFile.getPath();
        Intent intent2;
        if (resultCode == RESULT_OK) {
            int i;
            switch (requestCode) {
                case 1:
                    // The camera route clears AppState.defaultUri and sends the temp file path
                    // with a 3:4 aspect to the crop screen, whose result returns as request 505.
                    AppState.defaultUri = null;
                    intent2 = new Intent( this, Best_Photo_CropPhotoActivity.class);
                    intent2.putExtra( "image-path", path2);
                    intent2.putExtra( "aspectX", 3);
                    intent2.putExtra( "aspectY", 4);
                    intent2.putExtra("isFromMain", true);
                    startActivityForResult(intent2, 505);
                    return;
                case 2:
                    // The gallery route stores the picked URI in both AppState fields before
                    // opening the crop screen, also under request 505.
                    imageUri = intent.getData();
                    AppState.defaultUri = AppState.alternateUri = imageUri;
                    intent2 = new Intent(getApplicationContext(), Best_Photo_CropPhotoActivity.class);
                    intent2.putExtra( "image-path", path2);
                    intent2.putExtra( "aspectX", 3);
                    intent2.putExtra( "aspectY", 4);
                    intent2.putExtra( "isFromMain2", true);
                    startActivityForResult(intent2, 505);
                    return;
                // Reloads the working photo, from AppState.alternateUri when it is set, otherwise
                // from temp2.jpg with its orientation applied; any failure on the URI path leaves
                // the current image unchanged.
                case 98:
                    if (AppState.alternateUri != null) {
                        imageUri = AppState.alternateUri;
                        try {
                            workingBitmap = BitmapHelper.decodeScaledUri(getApplicationContext(), imageUri, screenHeight);
                            bitmapWidth = workingBitmap.getWidth();
                            bitmapHeight = workingBitmap.getHeight();
                            // Scaling to its own width and height keeps the size; the copy then
                            // yields a mutable ARGB_8888 bitmap to edit.
                            workingBitmap = Bitmap.createScaledBitmap(workingBitmap, bitmapWidth, bitmapHeight, false);
                            workingBitmap = workingBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            editedBitmap = workingBitmap;
                            // Clearing the image first makes the view drop its old bitmap before
                            // the new one is set.
                            photoImageView.setImageBitmap(null);
                            photoImageView.setImageBitmap(editedBitmap);
                            return;
                        } catch (Exception e2) {
                            return;
                        }
                    }
                    workingBitmap = BitmapHelper.decodeScaledFile(tempPhotoFile2, screenHeight, screenWidth);
                    workingBitmap = BitmapHelper.fixOrientation(tempPhotoFile2, workingBitmap);
                    bitmapWidth = workingBitmap.getWidth();
                    bitmapHeight = workingBitmap.getHeight();
                    workingBitmap = Bitmap.createScaledBitmap(workingBitmap, bitmapWidth, bitmapHeight, false);
                    workingBitmap = workingBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    editedBitmap = workingBitmap;
                    photoImageView.setImageBitmap(editedBitmap);
                    return;
                case 501:
                    // With a non-null root, inflate attaches the layout to stickerContainer and
                    // returns that container, so its last child is the sticker just added.
                    FrameLayout frame2 = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.best_photo_image_sticker, stickerContainer);
                    selectedSticker = (Best_Photo_SingleFingerView) frame2.getChildAt(frame2.getChildCount() - 1);
                    // The tag is the sticker's index; with two stickers already listed, the new
                    // one gets tag 2 and selectedStickerIndex becomes 2.
                    selectedSticker.setTag(stickerList.size());
                    stickerList.add(selectedSticker);
                    selectedStickerIndex = stickerList.size() - 1;
                    // The sticker image is the static bitmap left by the sticker grid screen.
                    selectedSticker.setDrawable(new BitmapDrawable(Best_Photo_StickerGridActivity.selectedBitmap));
                    i = 0;
                    // Hides every handle and then shows only the new sticker's, so it becomes the
                    // one the opacity slider changes.
                    while (i < stickerList.size()) {
                        (stickerList.get(i)).hideControls();
                        i += 1;
                    }
                    if (selectedSticker != null) {
                        selectedSticker.hideControls();
                    }
                    selectedSticker.showControls();
                    currentSticker = selectedSticker;
                    return;
                case 502:
                    try {
                        // Builds the text settings from the returned extras, with defaults for
                        // missing keys; for example, width and height fall back to 100 dp
                        // converted to pixels.
                        Bundle extras = intent.getExtras();
                        TextInfo baseTextInfo = new TextInfo();
                        baseTextInfo.setXPos( extras.getInt( "X", 0));
                        baseTextInfo.setYPos( extras.getInt( "Y", 0));
                        baseTextInfo.setWidth( extras.getInt("wi", dpToPx( this, 100)));
                        baseTextInfo.setHeight( extras.getInt("he", dpToPx( this, 100)));
                        baseTextInfo.setText( extras.getString("text", ""));
                        baseTextInfo.setFontName( extras.getString("fontName", "font18.ttf"));
                        baseTextInfo.setTextColor( extras.getInt("tColor", Color.parseColor("#4149b6")));
                        baseTextInfo.setTextColorPos( extras.getInt("tColorpos", -1));
                        baseTextInfo.setTextAlpha( extras.getInt("tAlpha", 100));
                        baseTextInfo.setShadowColor( extras.getInt("shadowColor", 0));
                        baseTextInfo.setShadowProg( extras.getInt("shadowProg", 3));
                        baseTextInfo.setBgColor( extras.getInt("bgColor", 0));
                        baseTextInfo.setBgDrawable( extras.getString("bgDrawable", "0"));
                        baseTextInfo.setBgAlpha( extras.getInt("bgAlpha", 255));
                        baseTextInfo.setRotation( extras.getFloat("rotation", 0.0f));
                        baseTextInfo.setCornerRadius( extras.getInt("bkgcornorprog", 20));
                        baseTextInfo.setGradientPos( extras.getInt("grdpos", -1));
                        try {
                            // Finds the palette entry equal to the returned color; the last match
                            // wins, and with no match selectedColorIndex keeps its previous value.
                            int textcolor = extras.getInt("tColor", Color.parseColor("#4149b6"));
                            i = 0;
                            while (i < colorHexes.length) {
                                if (Color.parseColor(colorHexes[i]) == textcolor) {
                                    selectedColorIndex = i;
                                }
                                i++;
                            }
                            textColorSeek.setProgress( selectedColorIndex);
                        } catch (Exception e3) {
                        }
                        try {
                            // Matches the font name without regard to case; if nothing matches,
                            // the previous font index and scroll position stay.
                            String[] fontItems = getResources().getStringArray(R.array.fonts_array);
                            String fontname = extras.getString("fontName", "font18.ttf");
                            i = 0;
                            while (i < fontItems.length) {
                                if (fontname.equalsIgnoreCase(fontItems[i])) {
                                    selectedFontIndex = i;
                                }
                                i++;
                            }
                            if (selectedFontIndex >= 0) {
                                fontAdapter.notifyDataSetChanged();
                                fontRecyclerView.scrollToPosition( selectedFontIndex);
                            }
                        } catch (Exception e4) {
                        }
                        // When editing, the returned settings are applied to every text sticker
                        // that shows its selection border.
                        if (editingExistingText) {
                            int j;
                            View view;
                            i = 0;
                            while (i < stickerContainer.getChildCount()) {
                                try {
                                    int count = stickerContainer.getChildCount();
                                    j = 0;
                                    while (j < count) {
                                        view = stickerContainer.getChildAt(j);
                                        if ((view instanceof StickerTextView) && ((StickerTextView) view).getBorderVisibility()) {
                                            ((StickerTextView) view).setEditedTextInfo(baseTextInfo);
                                        }
                                        j++;
                                    }
                                } catch (Exception e5) {
                                }
                                i++;
                            }
                            editingExistingText = false;
                        } else {
                            // A new text sticker is added to the container before its settings are
                            // applied, reports events to this screen, and starts selected with its
                            // border shown and the text helper bar open.
                            StickerTextView textSticker = new StickerTextView(this);
                            stickerContainer.addView(textSticker);
                            textSticker.setTextInfo(baseTextInfo);
                            textSticker.setListener( this);
                            textSticker.setBorderVisibility(true);
                            textHelperLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        String msg = ex.getMessage();
                        Log.e("err", msg + "-");
                        return;
                    }
                    try {
                        // Keeps the sticker container drawn above its sibling views.
                        stickerContainer.bringToFront();
                    } catch (Exception e6) {
                    }
                    return;
                case 505:
                    // The crop screen returns a file path; it is decoded into the start screen's
                    // static bitmap and shown. A null path leaves the current photo.
                    String path = intent.getStringExtra("image-path");
                    if (path != null) {
                        Best_Photo_AppStartActivity.selectedBitmap = BitmapFactory.decodeFile(path);
                        photoImageView.setImageBitmap(Best_Photo_AppStartActivity.selectedBitmap);
                    }
                    return;
                default:
                    return;
            }
        }
    }


    @Override
    public void onBackPressed() {
        if (opacitySliderLayout.getVisibility() == View.VISIBLE) {
            opacitySliderLayout.setVisibility(View.GONE);
            sliderAnimation = AnimationUtils.loadAnimation(this, R.anim.close_menu);
            sliderAnimation.setDuration(200L);
            opacitySliderLayout.startAnimation(sliderAnimation);
            bottomLayout.setVisibility(View.VISIBLE);
        } else if (textHelperLayout.getVisibility() == View.VISIBLE) {
            textHelperLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            if (crownRecyclerView.getVisibility() == View.VISIBLE) {
                // performClick goes through onClick's closecrownmenu branch, which hides the crown
                // list 100 ms later.
                closeCrownButton.performClick();
            } else {
                if (hasEdits) {
                    AlertDialog.Builder builder = new AlertDialog.Builder( this);
                    builder.setMessage("Do you want to discard all changes ?");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    builder.setNegativeButton("No", null);
                    builder.create().show();
                    return;
                }
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Handler handler;
        Runnable runnable;
        switch (v.getId()) {
            case R.id.btnOpacity:
                hasEdits = true;
                // Opacity applies only while a sticker shows its controls.
                boolean isOpacityApply = false;
                try {
                    // Opacity is offered when any image sticker in the list currently shows its
                    // controls.
                    if (selectedSticker != null && stickerList.size() > 0) {
                        for (int i = 0; i < stickerList.size(); i++) {
                            if (stickerList.get(i).getControlsVisibility() == View.VISIBLE)
                                isOpacityApply = true;
                        }
                    }
                } catch (Exception e) {
                }

                if (isOpacityApply) {
                    bottomLayout.setVisibility(View.GONE);
                    toggleOpacityMenu();
                } else
                    Toast.makeText(this, "Select sticker to apply opacity", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btnCrown:
                hasEdits = true;
                opacitySliderLayout.setVisibility(View.GONE);
                crownLayout.setVisibility(View.VISIBLE);
                crownRecyclerView.setVisibility(View.VISIBLE);
                break;
            case R.id.btnaddsticker:
                // A non-cancelable dialog is shown for one second; the sticker grid then opens
                // under request 501, with the interstitial, if loaded, shown over it.
                final ProgressDialog pd = new ProgressDialog(Best_Photo_Image_EditorActivity.this);
                pd.setMessage("Showing ads...");
                pd.setCancelable(false);
                pd.show();

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        pd.dismiss();
                        hasEdits = true;
                        Intent in1 = new Intent(Best_Photo_Image_EditorActivity.this, Best_Photo_StickerGridActivity.class);
                        startActivityForResult(in1, 501);
                        showInterstitialAd();
                    }
                }, 1000);
                break;
            case R.id.btnaddtext:
                hasEdits = true;
                // The text editor's result comes back under request 502.
                Intent intent = new Intent( Best_Photo_Image_EditorActivity.this, Best_Photo_AddTextActivity.class);
                startActivityForResult(intent, 502);
                break;
            case R.id.btnGallery:
                // Hides the opacity slider and opens the photo source dialog after 100 ms.
                hasEdits = true;
                handler = new Handler();
                runnable = new Runnable() {
                    public void run() {
                        opacitySliderLayout.setVisibility(View.GONE);
                        showChoosePhotoDialog();
                    }
                };
                handler.postDelayed(runnable, 100);

                break;
            case R.id.closecrownmenu:
                handler = new Handler();
                runnable = new Runnable() {
                    public void run() {
                        if (crownRecyclerView.getVisibility() == View.VISIBLE) {
                            crownRecyclerView.setVisibility(View.GONE);
                            crownLayout.setVisibility(View.GONE);
                        }
                    }
                };
                handler.postDelayed(runnable, 100);
                break;
            case R.id.ib_seekbar_Close:
                handler = new Handler();
                runnable = new Runnable() {
                    public void run() {
                        if (opacitySliderLayout.getVisibility() == View.VISIBLE) {
                            opacitySliderLayout.setVisibility(View.GONE);
                            sliderAnimation = AnimationUtils.loadAnimation( Best_Photo_Image_EditorActivity.this, R.anim.close_menu);
                            sliderAnimation.setDuration(200);
                            opacitySliderLayout.startAnimation(sliderAnimation);
                        }
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                };
                handler.postDelayed(runnable, 100);

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.best_photo_image_editor_activity);
        // Drops stickers kept in the static list by an earlier instance of this screen.
        stickerList.clear();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics( displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        initImageLoader();
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        addTextButton = (ImageView) findViewById(R.id.btnaddtext);
        addStickerButton = (ImageView) findViewById(R.id.btnaddsticker);
        addTextButton.setOnClickListener( this);
        addStickerButton.setOnClickListener( this);
        appName = getResources().getString(R.string.app_name);
        getAppFolder();
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        crownLayout = (RelativeLayout) findViewById(R.id.crownsrel);
        crownRecyclerView = (RecyclerView) findViewById(R.id.crownsrecylist);
        LinearLayoutManager crownRecylistLayoutManager = new LinearLayoutManager( Best_Photo_Image_EditorActivity.this, LinearLayoutManager.HORIZONTAL, false);
        loadCrownList();
        crownRecyclerView.setLayoutManager(crownRecylistLayoutManager);
        textColorSeek = (Best_Photo_ColorSeek) findViewById(R.id.textcolorseek);
        // The color seek bar's maximum equals the number of palette entries, so a progress value
        // can serve as a palette index.
        textColorSeek.setMax(colorHexes.length);
        textColorSeek.setColorSeekListener(colorSeekListener);
        textHelperLayout = (LinearLayout) findViewById(R.id.texthelper);
        fontRecyclerView = (RecyclerView) findViewById(R.id.fontlistview);
        LinearLayoutManager fontLayoutManager = new LinearLayoutManager( Best_Photo_Image_EditorActivity.this, LinearLayoutManager.HORIZONTAL, false);
        fontRecyclerView.setLayoutManager(fontLayoutManager);
        fontAdapter = new FontListAdapter( Best_Photo_Image_EditorActivity.this);
        fontRecyclerView.setAdapter(fontAdapter);
        // Picks external storage when it is mounted, otherwise the files directory, for both temp
        // photo files; the camera dialog picks the temp.jpg location again the same way.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempPhotoFile2 = new File(Environment.getExternalStorageDirectory(), "temp2.jpg");
        } else {
            tempPhotoFile2 = new File(getFilesDir(), "temp2.jpg");
        }
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        } else {
            tempPhotoFile = new File(getFilesDir(), "temp.jpg");
        }
        initViews();
    }
    @Override
    protected void onDestroy() {
        // Drops the keep-screen-on flag that onCreate added.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        // Requests a new interstitial on every resume, so an ad used while away is replaced.
        loadAd();
        super.onResume();
    }

    @Override
    protected void onStop() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }
    @Override
    public void onTouchDown(View startingView) {
        try {
            int cnts = stickerContainer.getChildCount();
            for (int d = 0; d < cnts; d++) {
                View v = stickerContainer.getChildAt(d);
                if (v instanceof StickerTextView) {
                    ((StickerTextView) v).setBorderVisibility(false);
                }
            }
        } catch (Exception e) {
        }
        try {
            ((StickerTextView) startingView).setBorderVisibility(true);
        } catch (Exception e2) {
        }
        opacitySliderLayout.setVisibility(View.GONE);
        crownLayout.setVisibility(View.GONE);
        textHelperLayout.setVisibility(View.VISIBLE);
        try {
            if (selectedSticker != null && stickerList.size() > 0) {
                for (int i = 0; i < stickerList.size(); i++) {
                    (stickerList.get(i)).hideControls();
                    selectedSticker.hideControls();
                }
            }
        } catch (Exception e3) {
        }
        try {
            selectedColorIndex = ((StickerTextView) startingView).getTextColorPos();
            if (selectedColorIndex > -1) {
                textColorSeek.setProgress(selectedColorIndex);
            } else {
                textColorSeek.setProgress(0);
            }
        } catch (Exception e4) {
        }
        try {
            int cnts = stickerContainer.getChildCount();
            String[] fontItems = getResources().getStringArray(R.array.fonts_array);
            int d2 = 0;
            while (d2 < cnts) {
                View v2 = stickerContainer.getChildAt(d2);
                // Only the first bordered text sticker sets the font highlight; if its font is not
                // in the array, the index becomes -1 and the list scrolls to the start.
                if ((v2 instanceof StickerTextView) && ((StickerTextView) v2).getBorderVisibility()) {
                    String fontName = ((StickerTextView) v2).getCurrentTextFont();
                    boolean fontFound = false;
                    for (int i2 = 0; i2 < fontItems.length; i2++) {
                        if (fontName.equalsIgnoreCase(fontItems[i2])) {
                            selectedFontIndex = i2;
                            fontFound = true;
                        }
                    }
                    if (!fontFound) {
                        selectedFontIndex = -1;
                    }
                    fontAdapter.notifyDataSetChanged();
                    if (selectedFontIndex >= 0) {
                        fontRecyclerView.scrollToPosition( selectedFontIndex);
                    } else {
                        fontRecyclerView.scrollToPosition( 0);
                    }
                    // Setting the counter to the child count ends the loop after the first match.
                    d2 = cnts;
                }
                d2++;
            }
        } catch (Exception e5) {
        }
    }
    @Override
    public void onTouchUp(View endingView) {
    }
    /**
     * Renders the sticker container through its drawing cache and returns a bitmap made from it,
     * then destroys the cache. It draws views, so it must be called on the UI thread.
     */
    public Bitmap getEditorBitmap() {
        stickerContainer.postInvalidate();
        stickerContainer.setDrawingCacheEnabled(true);
        stickerContainer.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(stickerContainer.getDrawingCache());
        stickerContainer.destroyDrawingCache();
        return bitmap;
    }
    /**
     * The pre-execute step shows a progress dialog and renders the container on the UI thread. The
     * background step trims the image, writes the PNG and registers it. The post-execute step, on
     * success, waits one second, opens the share screen with the file path, shows the ad and
     * finishes; on failure it enables OK again.
     */
    class SaveImageTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        /**
         * Remains false unless the file is written and registered without an exception.
         */
        boolean saveSuccess;

        SaveImageTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Best_Photo_Image_EditorActivity.this);
            pd.setCancelable(false);
            pd.setMessage("Saving image...");
            pd.show();
            try {
                savedBitmap = getEditorBitmap(); // views are drawn on the UI thread
            } catch (Exception e) {
                savedBitmap = null;
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The name carries a millisecond timestamp, so an existing file is deleted only if two
            // saves fall in the same millisecond.
            savedImagePath =  createOutputPath();
            savedImageFile = new File(savedImagePath);
            if (savedImageFile.exists()) {
                savedImageFile.delete();
            }
            try {
                savedImageUri = Uri.parse("file://" + savedImageFile.getPath());
                savedBitmap = trimBitmap(savedBitmap);
                try (FileOutputStream out = new FileOutputStream(savedImageFile)) {
                    // PNG is lossless, so the quality argument 100 does not change the output.
                    savedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                }
                scanMediaFile(savedImageFile);
                saveSuccess = true;
            } catch (Exception e) {
                saveSuccess = false;
                // On failure any partly written file is removed, and onPostExecute shows "Try
                // again".
                savedImageFile.delete();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            this.pd.dismiss();
            if (this.saveSuccess) {
                final ProgressDialog pd1 = new ProgressDialog( Best_Photo_Image_EditorActivity.this);
                pd1.setMessage("Showing ads...");
                pd1.setCancelable(false);
                pd1.show();

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        pd1.dismiss();
                        Intent in = new Intent(getApplicationContext(), Best_Photo_ShareDeleteImageActivity.class);
                        // The share screen receives the saved file's absolute path under the
                        // ImagePath key.
                        in.putExtra("ImagePath", savedImageFile.getAbsolutePath());
                        startActivity(in);
                        showInterstitialAd();
                        finish();
                    }
                }, 1000);
                return;
            }
            okButton.setEnabled(true);
            Toast.makeText(getApplicationContext(), "Try again", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Builds the output path in the app-named folder that getAppFolder creates; for example, with
     * app name X at time 12345 ms it ends in X/Crown_12345.png.
     */
    public String createOutputPath() {
        return Environment.getExternalStorageDirectory() + "/" + this.appName + "/Crown_" + System.currentTimeMillis() + ".png";
    }

    /**
     * Shows each crown path as a thumbnail loaded through the shared image loader; each item's
     * click is handled by a StickerClickListener built with this adapter and the item position.
     */
    class CrownListAdapter extends RecyclerView.Adapter<CrownListAdapter.CrownViewHolder> {
        final Best_Photo_Image_EditorActivity editor = Best_Photo_Image_EditorActivity.this;
        private LayoutInflater inflater;

        public class CrownViewHolder extends RecyclerView.ViewHolder {
            ImageView crownImage;
            RelativeLayout crownItemLayout;


            CrownViewHolder(View itemView) {
                super(itemView);
                this.crownImage = (ImageView) itemView.findViewById(R.id.imageViewCategory);
                this.crownItemLayout = (RelativeLayout) itemView.findViewById(R.id.relparent);
            }
        }

        CrownListAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public CrownViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CrownViewHolder(this.inflater.inflate( R.layout.best_photo_crownitem, parent, false));
        }

        @Override
        public void onBindViewHolder(CrownViewHolder holder, int position) {
            // Holders are recycled, so the item background is reset on every bind.
            holder.crownItemLayout.setBackgroundResource(R.drawable.crownrectfill);
            File imgFile = new File( crownPaths.get(position));
            // Uri.decode turns escapes back into characters, for example %20 into a space, before
            // the string is handed to the image loader.
            String imageUri = Uri.decode(Uri.fromFile(imgFile).toString());
            imageLoader.displayImage(imageUri, holder.crownImage);
            holder.crownItemLayout.setOnClickListener( new StickerClickListener( this, position));

        }

        @Override
        public int getItemCount() {
            return crownPaths.size();
        }
    }

    /**
     * Lists the font asset names from a string array resource and previews each in its own
     * typeface. Tapping one highlights it and, 100 ms later, applies it to the text sticker that
     * shows a border.
     */
    class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.FontViewHolder> {
        Context context;
        String[] fontNames;

        class FontViewHolder extends RecyclerView.ViewHolder {
            TextView fontText;
            LinearLayout fontItemLayout;

            public FontViewHolder(View itemView) {
                super(itemView);
                this.fontText = (TextView) itemView.findViewById(R.id.grid_text);
                this.fontItemLayout = (LinearLayout) itemView.findViewById(R.id.sellin);
            }
        }

        public FontListAdapter(Context c) {
            this.context = c;
            this.fontNames = getResources().getStringArray(R.array.fonts_array);
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FontViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.best_photo_fontitem, parent, false));
        }

        @Override
        public void onBindViewHolder(FontListAdapter.FontViewHolder holder, int position) {
            // The highlight follows selectedFontIndex, which this adapter, onTouchDown and the
            // text result all set before calling notifyDataSetChanged.
            if (selectedFontIndex == position) {
                holder.fontItemLayout.setBackgroundResource(R.drawable.fontitempress);
                holder.fontText.setTextColor(Color.BLACK);
            } else {
                holder.fontItemLayout.setBackgroundResource( R.drawable.fontitem);
                holder.fontText.setTextColor(Color.parseColor("#ffffff"));
            }
            // The array entry is used as the asset path; a new Typeface is created on every bind.
            holder.fontText.setTypeface(Typeface.createFromAsset(this.context.getAssets(), this.fontNames[position]));
            holder.fontItemLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Stores the tapped position and rebinds every item, so the old highlight
                    // clears and the new one shows.
                    selectedFontIndex = position;
                    notifyDataSetChanged();

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {

                                int cnts = stickerContainer.getChildCount();
                                for (int d = 0; d < cnts; d++) {
                                    View v = stickerContainer.getChildAt(d);
                                    if (v instanceof StickerTextView) {
                                        if (((StickerTextView) v).getBorderVisibility()) {
                                            ((StickerTextView) v).applyFont(fontNames[position]);
                                            v.invalidate();
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }, 100);
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.fontNames.length;
        }
    }


}
