/*
 * Shows the files from a folder named after the app on external storage as a two-column grid,
 * newest first, and lets the user open one or select several for deletion. loadImagePaths fills
 * the list once in onCreate, and the adapter and the activity share that list with the parallel
 * checkedStates list, whose index i holds the tick for path i. selectionMode is read by the
 * adapter on every bind and decides whether a tap opens the image or toggles its tick; the header
 * buttons switch it on and off. After a delete the activity restarts itself, so the list is read
 * from disk again.
 */
package best.entphoto.punjabiturban;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Best_Photo_AppMy_WorkActivity extends AppCompatActivity {

    RecyclerView imageList;
    TextView emptyText;
    ImageAdapter adapter;
    /**
     * Once onCreate has run this is the same list object as imagePathList, because loadImagePaths
     * returns that field.
     */
    ArrayList<String> imagePaths;
    ImageView backButton, selectButton, deleteButton, selectAllButton;
    /**
     * When true, rows show their checkbox and a row tap toggles its tick instead of opening the
     * image.
     */
    boolean selectionMode;
    /**
     * Filled by loadImagePaths, which only appends to it, so a second call would add each path
     * again.
     */
    ArrayList<String> imagePathList = new ArrayList<>();
    File files[];
    /**
     * Parallel to imagePaths, where index i is true when the image at index i is ticked. It must
     * keep the same size as imagePaths, or get(position) in the adapter throws.
     */
    ArrayList<Boolean> checkedStates = new ArrayList<>();
    SharedPreferences prefs;

    @Override
    public void onBackPressed() {
        // The delete button is visible only in selection mode, so its visibility serves as the
        // mode flag. Back first leaves selection mode with all ticks cleared, and only a second
        // back closes the screen.
        if (deleteButton.getVisibility() == View.VISIBLE) {
            if (imagePaths.size() > 0) {
                checkedStates.clear();
                // A fresh list replaces the old one. The adapter reads the field through the outer
                // activity on each bind, so it sees the new list after notifyDataSetChanged.
                checkedStates = new ArrayList<>();
                for (int i = 0; i < imagePaths.size(); i++) {
                    checkedStates.add(false);
                }
            }
            selectionMode = false;
            adapter.notifyDataSetChanged();
            selectButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_photo_activity_my_work);
        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
        prefs = getSharedPreferences("rateusprf", MODE_PRIVATE);
        prefs.edit();
        imageList = (RecyclerView) findViewById(R.id.lvImageList);
        imageList.setLayoutManager(new GridLayoutManager(Best_Photo_AppMy_WorkActivity.this, 2));
        emptyText = (TextView) findViewById(R.id.txnoimg);
        backButton = (ImageView) findViewById(R.id.imageViewBack);
        deleteButton = (ImageView) findViewById(R.id.deleteselectimg);
        selectButton = (ImageView) findViewById(R.id.selectsavedimg);
        selectAllButton = (ImageView) findViewById(R.id.selectallimg);
        imagePaths = new ArrayList<String>();
        imagePaths = loadImagePaths();
        // One false tick per path keeps checkedStates aligned with the list. The adapter is
        // created only when there is at least one image.
        if (imagePaths.size() > 0) {
            for (int i = 0; i < imagePaths.size(); i++) {
                checkedStates.add(false);
            }
            adapter = new ImageAdapter(Best_Photo_AppMy_WorkActivity.this, imagePaths);
            imageList.setAdapter(adapter);
            imageList.setVisibility(View.VISIBLE);
            selectButton.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            imageList.setVisibility(View.GONE);
            selectButton.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each header button acts after a 100 ms delay posted through a Handler bound to
                // the main thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Gathers the paths whose tick is set. For example, ticks [false, true,
                        // true] over paths [a, b, c] give selectedPaths [b, c].
                        final ArrayList<String> selectedPaths = new ArrayList<>();
                        boolean imageSelected = false;
                        for (int i = 0; i < checkedStates.size(); i++) {
                            if (checkedStates.get(i)) {
                                selectedPaths.add(imagePaths.get(i));
                                imageSelected = true;
                            }
                        }
                        if (imageSelected) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Best_Photo_AppMy_WorkActivity.this);
                            builder.setMessage("Do you want to delete selected photos ?");
                            builder.setCancelable(false);
                            // Only the button labelled Yes carries a handler, so the one labelled
                            // No just closes the dialog.
                            builder.setPositiveButton("No", null);
                            builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Starts true and is ANDed with each delete result, so one
                                    // failed delete switches the toast to the partial message.
                                    // Files that no longer exist are skipped and do not count as
                                    // failures.
                                    boolean deleted = true;
                                    for (int j = 0; j < selectedPaths.size(); j++) {
                                        File selectedFile = new File(selectedPaths.get(j));
                                        if (selectedFile.exists()) {
                                            deleted &= selectedFile.delete();
                                            // Asks the media scanner to rescan the removed path so
                                            // the media store can drop its entry; the completion
                                            // callback does nothing.
                                            MediaScannerConnection.scanFile(Best_Photo_AppMy_WorkActivity.this, new String[]{selectedFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                                @Override
                                                public void onScanCompleted(String path, Uri uri) {

                                                }
                                            });
                                        }
                                    }
                                    Toast.makeText(Best_Photo_AppMy_WorkActivity.this, deleted ? "Photos are deleted" : "Some photos could not be deleted", Toast.LENGTH_SHORT).show();
                                    // Restart the activity to reload the list
                                    finish();
                                    // Zero animations on both sides of the restart make the reload
                                    // look like an in-place refresh.
                                    overridePendingTransition(0, 0);
                                    startActivity(getIntent());
                                    overridePendingTransition(0, 0);
                                }
                            });
                            builder.create().show();
                        } else {
                            Toast.makeText(Best_Photo_AppMy_WorkActivity.this, "Photo is not selected", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 100);
            }
        });
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Enters selection mode without changing any ticks; rebinding makes every
                        // row show its checkbox.
                        Best_Photo_AppMy_WorkActivity.this.selectionMode = true;
                        adapter.notifyDataSetChanged();
                        selectButton.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.VISIBLE);
                        selectAllButton.setVisibility(View.VISIBLE);
                    }
                }, 100);
            }
        });
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Sets every tick to true and enters selection mode; nothing happens when
                        // the list is empty.
                        if (imagePaths.size() > 0) {
                            checkedStates.clear();
                            checkedStates = new ArrayList<>();
                            for (int i = 0; i < imagePaths.size(); i++) {
                                checkedStates.add(true);
                            }
                            Best_Photo_AppMy_WorkActivity.this.selectionMode = true;
                            adapter.notifyDataSetChanged();
                            selectButton.setVisibility(View.GONE);
                            deleteButton.setVisibility(View.VISIBLE);
                            selectAllButton.setVisibility(View.VISIBLE);
                        }
                    }
                }, 100);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Goes through onBackPressed so the arrow first leaves selection mode,
                        // just as the system back key does.
                        onBackPressed();
                    }
                }, 100);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Collects every entry directly inside the app_name folder under the external storage root,
     * with no filter on file type, and creates the folder if it is missing. listFiles returns null
     * on error, which leaves the list empty.
     */
    ArrayList<String> loadImagePaths() {
        File folder = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        if (folder.isDirectory()) {
            files = folder.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    imagePathList.add(files[i].getAbsolutePath());
                }
            }
        }
        if (imagePathList.size() > 0) {
            // Newest files first
            Collections.sort(imagePathList, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    File f1 = new File(o1);
                    File f2 = new File(o2);
                    if (f1.lastModified() > f2.lastModified()) {
                        return -1;
                    } else if (f1.lastModified() < f2.lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }
        return imagePathList;
    }

    /**
     * Binds each shared path to a grid cell that shows its thumbnail and, in selection mode, a
     * checkbox backed by checkedStates. The context argument is not stored.
     */
    class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

        ArrayList<String> paths = new ArrayList<>();

        public ImageAdapter(Context context, ArrayList<String> paths) {
            this.paths = paths;
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            // Checkbox visibility follows the activity's mode on every bind, so
            // notifyDataSetChanged is enough to show or hide all of them.
            if (Best_Photo_AppMy_WorkActivity.this.selectionMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            // The position is stored as the checkbox's view id so its click listener can tell
            // which tick to flip.
            holder.checkBox.setId(position);
            holder.thumbnail.setId(position);
            // Taps on the area around the checkbox are forwarded as a checkbox click.
            holder.checkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.checkBox.performClick();
                }
            });
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // CheckBox toggles its own visible state before calling this listener. The
                    // code then flips the matching entry in checkedStates so the two agree.
                    final int clickedPosition = v.getId();
                    if (Best_Photo_AppMy_WorkActivity.this.checkedStates.get(clickedPosition)) {
                        Best_Photo_AppMy_WorkActivity.this.checkedStates.set(clickedPosition, false);
                    } else {
                        Best_Photo_AppMy_WorkActivity.this.checkedStates.set(clickedPosition, true);
                    }
                }
            });
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Outside selection mode, a tap opens
                            // Best_Photo_ShareDeleteImageActivity with the path under ImagePath
                            // and from set to adpt, then finishes this screen. imagePathList is
                            // the same list as paths, so position picks the tapped file.
                            if (!Best_Photo_AppMy_WorkActivity.this.selectionMode) {
                                Intent i = new Intent(getApplicationContext(), Best_Photo_ShareDeleteImageActivity.class);
                                i.putExtra("ImagePath", imagePathList.get(position));
                                i.putExtra("from", "adpt");
                                startActivity(i);
                                finish();
                            } else {
                                // In selection mode, a tap flips the tick and rebinds so the
                                // checkbox redraws with the new state.
                                if (Best_Photo_AppMy_WorkActivity.this.checkedStates.get(position)) {
                                    Best_Photo_AppMy_WorkActivity.this.checkedStates.set(position, false);
                                } else {
                                    Best_Photo_AppMy_WorkActivity.this.checkedStates.set(position, true);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }, 100);
                }
            });
            // Glide loads the file path into the thumbnail. Any exception thrown while starting
            // the load is only printed, so the rest of the bind still runs.
            try {
                Glide.with(Best_Photo_AppMy_WorkActivity.this).load(paths.get(position)).into(holder.thumbnail);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // setChecked does not fire the click listener, so restoring the tick from
            // checkedStates here leaves the list unchanged. It also keeps a recycled view from
            // showing the previous row's tick.
            holder.checkBox.setChecked(Best_Photo_AppMy_WorkActivity.this.checkedStates.get(position));
            holder.position = position;
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.best_photo_row_image, parent, false);
            return new ImageViewHolder(itemView);
        }

        /**
         * Looks up the cell's views once per inflated row; position is rewritten on each bind.
         */
        class ImageViewHolder extends RecyclerView.ViewHolder {

            ImageView thumbnail;
            LinearLayout checkContainer;
            CheckBox checkBox;
            int position;
            RelativeLayout parentLayout;

            public ImageViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.savedimg);
                checkContainer = view.findViewById(R.id.chklinparent);
                checkBox = view.findViewById(R.id.chkview);
                parentLayout = view.findViewById(R.id.relparent);
            }
        }
    }
}
