/*
 * Receives the outcome of a route: success, or an error carrying a numeric code.
 */
package unnamed;

import com.vallenix.android.router.RouterException;

public interface RouterCallback {
    void onSuccess();
    void onError(RouterException e);
}
