package unnamed;

import android.content.Context;

/**
 * Opens links of the app's own schemes (such as tk://) that no route table holds.
 */
public interface SchemeHandler {
    /**
     * @return true when the link was handled
     */
    boolean handleUri(Context context, String uri);
}
