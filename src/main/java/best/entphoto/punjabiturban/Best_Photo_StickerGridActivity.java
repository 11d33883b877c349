/*
 * Lets the user pick one sticker image from the app's internal stickers folder in a three-column
 * grid. onCreate configures the shared Universal Image Loader, fills stickerPaths with the sorted
 * file paths, and attaches StickerAdapter, which reads that list for both its count and its
 * binding. A tap decodes the chosen file at full size into the static selectedBitmap, sets
 * RESULT_OK and closes. Back closes with no result set, which Android reports as RESULT_CANCELED.
 * The result intent carries no data, so the pick is reachable only through selectedBitmap.
 */
package best.entphoto.punjabiturban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Best_Photo_StickerGridActivity extends AppCompatActivity {

    /**
     * Absolute file paths in sorted order; adapter positions index straight into this list.
     */
    ArrayList<String> stickerPaths = new ArrayList<String>();
    /**
     * Static, so the picked bitmap is still reachable after this activity finishes.
     */
    public static Bitmap selectedBitmap;

    RecyclerView recyclerView;
    com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    ImageView backButton;

    /**
     * Appends one path per entry in getFilesDir()/punjabiturban/stickers, then sorts them as plain
     * strings, so names order character by character: sticker10.png comes before sticker2.png. It
     * is called once from onCreate, so the list is not filled twice.
     */
    private void loadStickers() {
        File imagesFolder = new File(getFilesDir() + "/" + "punjabiturban" + "/" + "stickers");
        String[] files = imagesFolder.list();
        for (int i = 0; i < files.length; i++) {
            stickerPaths.add(imagesFolder.getAbsolutePath() + "/" + files[i]);
        }

        Collections.sort(stickerPaths);
    }

    /**
     * Configures the Universal Image Loader singleton. Thumbnails are cached in memory and on
     * disk, decoded as RGB_565 at two bytes per pixel (half of ARGB_8888), and faded in over 400
     * ms. WeakMemoryCache holds weak references, so cached thumbnails can be collected under
     * memory pressure.
     */
    private void initImageLoader() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(400));
        DisplayImageOptions options = builder.build();

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getApplicationContext());
        config.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache());
        config.defaultDisplayImageOptions(options);

        ImageLoaderConfiguration imageLoaderConfig = config.build();
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        imageLoader.init(imageLoaderConfig);
    }

    @Override
    public void onBackPressed() {
        // Finishes without setResult, so the caller gets RESULT_CANCELED and selectedBitmap is not
        // updated.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_photo_activity_add_sticker);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        recyclerView = (RecyclerView) findViewById(R.id.stckRecyclerView1);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        backButton = (ImageView) findViewById(R.id.btnBack);

        initImageLoader();
        // Must run before the adapter is created below, so the first layout sees the full list; no
        // notifyDataSetChanged is called afterwards.
        loadStickers();

        StickerAdapter adapter = new StickerAdapter(Best_Photo_StickerGridActivity.this);
        recyclerView.setAdapter(adapter);

        TextView tv = (TextView) findViewById(R.id.textViewTitle);
        tv.setText("Funny Stickers");

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onBackPressed();
                    }
                }, 100);

            }
        });

    }

    /**
     * Inner adapter that reads the enclosing activity's stickerPaths and imageLoader; it holds no
     * list of its own.
     */
    class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

        private LayoutInflater inflater;

        StickerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return stickerPaths.size();
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, int position) {
            String uri = Uri.fromFile(new File(stickerPaths.get(position))).toString();
            uri = Uri.decode(uri);

            // Loads asynchronously with the default options set in initImageLoader; a recycled
            // holder gets its image replaced.
            imageLoader.displayImage(uri, holder.thumbnail);
            holder.container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // After 50 ms the full-size file at the position captured at bind time is
                    // decoded on the main thread, unlike the thumbnail, which the loader fetches
                    // in the background.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                selectedBitmap = BitmapFactory.decodeFile(stickerPaths.get(position));
                                setResult(RESULT_OK);
                                finish();
                            } catch (Exception e) {

                                // Any failure is logged and the screen stays open; a null message
                                // is logged as "null-".
                                Log.e("err", e.getMessage() + "-");
                            }

                        }
                    }, 50);

                }
            });
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView adds the view to the grid
            // itself.
            View view = inflater.inflate(R.layout.best_photo_customstickergridtem, parent, false);
            StickerViewHolder holder = new StickerViewHolder(view);
            return holder;
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {

            ImageView thumbnail;
            RelativeLayout container;

            StickerViewHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.imageViewCategory);
                container = (RelativeLayout) itemView.findViewById(R.id.relparent);
            }
        }
    }
}
