package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a bank-card payment page: the older live app's {@code UnionpayActivity} shows the page and
 * answers 1 (paid) or 2 (failed) under the given request code.
 */
public class PayPageLauncher {

    public static void open(Activity activity, String url, int requestCode) {
        Intent intent = new Intent().setClassName(activity, "com.vallenix.truman.activity.UnionpayActivity");
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, requestCode);
    }
}
