package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Local files behind uris.
 */
public class UriHelper {

    /**
     * The file of a file:// uri or of a content:// uri the media store knows, else null. A uri
     * with no scheme is taken as a file path.
     */
    public static File toFile(Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath() != null ? new File(uri.getPath()) : null;
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = AppRuntime.getInstance().getApplication().getContentResolver()
                .query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                return path != null ? new File(path) : null;
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
