/*
 * Adds the crown picked in the editor's list as a new sticker. It decodes the file at the
 * listener's position from the editor's crownPaths and inflates a sticker view into the shared
 * stickerContainer. It then registers the view in the static stickerList and makes it the selected
 * and current sticker, with only its controls shown.
 */
package best.entphoto.punjabiturban;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.stickers.Best_Photo_SingleFingerView;

class StickerAddRunnable implements Runnable {
    final StickerClickListener listener;

    StickerAddRunnable(StickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Bitmap bitmap = BitmapFactory.decodeFile(this.listener.adapter.editor.crownPaths.get(this.listener.position));
        // inflating with a root attaches the sticker to the container and returns the container
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(this.listener.adapter.editor).inflate(R.layout.best_photo_image_sticker, Best_Photo_Image_EditorActivity.stickerContainer);

        // The new sticker is the container's last child. Its tag is the list size before adding,
        // so the tag equals its list index: with two stickers present, it gets tag 2 and
        // selectedStickerIndex becomes 2.
        this.listener.adapter.editor.selectedSticker = (Best_Photo_SingleFingerView) frameLayout.getChildAt(frameLayout.getChildCount() - 1);
        this.listener.adapter.editor.selectedSticker.setTag(Best_Photo_Image_EditorActivity.stickerList.size());
        Best_Photo_Image_EditorActivity.stickerList.add(this.listener.adapter.editor.selectedSticker);
        Best_Photo_Image_EditorActivity.selectedStickerIndex = Best_Photo_Image_EditorActivity.stickerList.size() - 1;
        this.listener.adapter.editor.selectedSticker.setDrawable(new BitmapDrawable(bitmap));
        // The opacity comes from the shared AppState value, which defaults to 1.
        this.listener.adapter.editor.selectedSticker.setStickerAlpha(AppState.stickerAlpha);

        for (int i = 0; i < Best_Photo_Image_EditorActivity.stickerList.size(); i++) {
            Best_Photo_Image_EditorActivity.stickerList.get(i).hideControls();
        }
        if (this.listener.adapter.editor.selectedSticker != null) {
            this.listener.adapter.editor.selectedSticker.hideControls();
        }
        this.listener.adapter.editor.selectedSticker.showControls();
        Best_Photo_Image_EditorActivity.currentSticker = this.listener.adapter.editor.selectedSticker;

    }
}
