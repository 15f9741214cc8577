package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Hands a local file to the apps that take a shared file (a PDF viewer's share button): the file goes out
 * through the app's file provider, readable by the app the user picks.
 */
public class FileShareHelper {

    public static void shareFile(Activity activity, String path) {
        Uri uri = FileProviderUtils.getUriForFile(new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(path.toLowerCase().endsWith(".pdf") ? "application/pdf" : "*/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
