/*
 * Supplies a configurer that hides a view as INVISIBLE, keeping its layout space; null views are
 * ignored.
 */
package unnamed;

import android.view.View;

public class ViewVisibilityUtil {

    private static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static CreateButtonConfigurer createListener() {
        // Each call returns a new lambda that hides the view it is given.
        return view -> hide(view);
    }

    private static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }
}
