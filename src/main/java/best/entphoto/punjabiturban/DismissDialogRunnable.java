/*
 * Runnable that DismissDialogClickListener posts; it dismisses the dialog held by that listener.
 */
package best.entphoto.punjabiturban;

class DismissDialogRunnable implements Runnable {
    final DismissDialogClickListener listener;

    DismissDialogRunnable(DismissDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.dialog.dismiss();
    }
}
