/*
 * Click listener for one crown row: it stores the position as the editor's selected index, redraws
 * the list, and adds the sticker 50 ms later via StickerAddRunnable.
 */
package best.entphoto.punjabiturban;

import android.os.Handler;
import android.view.View;

class StickerClickListener implements View.OnClickListener {
    final Best_Photo_Image_EditorActivity.CrownListAdapter adapter;

    final int position;

    StickerClickListener(Best_Photo_Image_EditorActivity.CrownListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.adapter.editor.selectedCrownIndex = this.position;
        this.adapter.notifyDataSetChanged();

        new Handler().postDelayed(new StickerAddRunnable(this), 50);
    }
}
