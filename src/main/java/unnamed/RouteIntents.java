/*
 * Turns a matching RouteMeta and URI into an explicit Intent for the route's target class,
 * carrying URI parameters as string extras.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vallenix.android.router.model.RouteMeta;

import java.net.URI;
import java.util.Map;
import java.util.Set;

public class RouteIntents {

    public static Intent buildIntent(Context context, URI uri, RouteMeta routeMeta) {
        // Null means the URI does not fit this route.
        if (!routeMeta.matchUri(uri)) {
            return null;
        }
        Intent intent = new Intent(context, routeMeta.getTargetClass());

        Map<String, Object> map = routeMeta.getUriParams(uri);
        Set<String> keys = map.keySet();
        for (String key : keys) {
            // Every value goes in as a string; BundleInjector later parses it back into typed
            // fields.
            intent.putExtra(key, map.get(key).toString());
        }

        // Only the path is stored, without scheme, host or query.
        intent.putExtra("com.vallenix.android.router.url", uri.getPath());
        if (!map.containsKey("from")) {
            intent.putExtra("from", context.getClass().getSimpleName());
        }

        // pure context requires FLAG_ACTIVITY_NEW_TASK intent
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }
}
