/*
 * Asks the bridge listener held by ViewHost whether a URL load should be taken over. It answers
 * false when no listener is set.
 */
package unnamed;

import android.content.Context;

public class WebUrlInterceptor {
  public interface UrlOverrideListener {
    boolean shouldOverrideUrlLoading(Context context, String url);
  }

  public static boolean shouldOverrideUrl(Context context, String url) {
    if (ViewHost.getBridgeListener() == null) {
      return false;
    }
    return ViewHost.getBridgeListener().shouldOverrideUrlLoading(context, url);
  }
}
