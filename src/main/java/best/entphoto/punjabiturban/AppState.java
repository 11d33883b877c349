/*
 * Static shared state: two image URIs and sticker alpha, default opaque.
 */
package best.entphoto.punjabiturban;

import android.net.Uri;

public class AppState {
    public static Uri defaultUri;
    public static Uri alternateUri;
    public static float stickerAlpha=1f;

}
