package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * content: URIs for the app's files, through the FileProvider the manifest declares, so other
 * apps (camera, share targets, viewers) can be granted access to them.
 */
public class FileProviderUtils {

    public static Uri getUriForFile(File file) {
        Context context = AppRuntime.getInstance().getApplication();
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
