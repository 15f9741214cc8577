/*
 * Fluent helper that looks up views under one root by id and sets text, click listeners or
 * visibility on them.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

class ViewBinder2 {
    private final View rootView;

    private ViewBinder2(View rootView) {
        this.rootView = rootView;
    }

    public static ViewBinder2 of(View rootView) {
        return new ViewBinder2(rootView);
    }

    /**
     * Each setter skips silently when the id is not found, and setText2 also skips views that
     * aren't TextViews. Every setter returns this for chaining.
     */
    public ViewBinder2 setText2(int viewId, String text) {
        View maybeTextView = rootView.findViewById(viewId);
        if (maybeTextView instanceof TextView) {
            ((TextView)maybeTextView).setText(text);
        }
        return this;
    }

    public ViewBinder2 setOnClick(int viewId, View.OnClickListener listener) {
        View maybeButton = rootView.findViewById(viewId);
        if (maybeButton != null) {
            maybeButton.setOnClickListener(listener);
        }
        return this;
    }

    public ViewBinder2 setVisibility(int viewId, int visibility) {
        View maybeView = rootView.findViewById(viewId);
        if (maybeView != null) {
            maybeView.setVisibility(visibility);
        }
        return this;
    }
}
