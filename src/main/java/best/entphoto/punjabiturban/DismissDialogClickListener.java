/*
 * Click listener that closes its dialog 100 ms after a tap by posting a DismissDialogRunnable,
 * which reads the dialog field.
 */
package best.entphoto.punjabiturban;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final Dialog dialog;

    DismissDialogClickListener(Best_Photo_Image_EditorActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        new Handler().postDelayed(new DismissDialogRunnable(this), 100);
    }
}
