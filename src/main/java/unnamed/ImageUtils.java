/*
 * Resolves an image URI to a file path, and loads a file as a thumbnail bitmap of a fixed size.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageUtils {

    /**
     * The file path behind a file or media content URI, or null when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Other schemes are queried for the media DATA column, and the first row's value is the
        // path.
        Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closed in finally so the cursor is released even when reading the row throws.
            cursor.close();
        }
    }

    /**
     * The image file scaled and centre-cropped to width by height, or null when it cannot be
     * decoded.
     */
    public static Bitmap decodeScaledBitmap(String path, int width, int height) {
        // The full image is decoded before scaling, so memory use follows the source size.
        return ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path), width, height);
    }
}
