package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/** Reports a sale page's way to its pay page, with the source the page was opened from. */
public class PayEntryTracker {

    public static void trackEntry(String payUrl, String source) {
        EventPropertyBuilder.obtain()
                .put("pay_url", payUrl)
                .put("source", source)
                .track("fb_pay_entry");
    }

    /**
     * The page's "source" extra, else its "fb_source" (the two names sale pages take it under);
     * null without an activity.
     */
    public static String getSource(Activity activity) {
        Intent intent = activity != null ? activity.getIntent() : null;
        if (intent == null) {
            return null;
        }
        String source = intent.getStringExtra("source");
        return !TextUtils.isEmpty(source) ? source : intent.getStringExtra("fb_source");
    }
}
