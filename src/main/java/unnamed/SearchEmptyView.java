/*
 * Shows the search screen's empty state. It builds the base EmptyStateController from three views
 * looked up by id and restyles the empty view as a top-aligned icon with blank text.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.vallenix.android.module.ti.R;

public class SearchEmptyView extends EmptyStateController {
    public SearchEmptyView(View contentView) {
        // All three ids are looked up inside contentView, so the layout passed in must contain the
        // refresh container, loading and hint views.
        super(contentView.findViewById(R.id.pull_refresh_container),
                contentView.findViewById(R.id.loading),
                contentView.findViewById(R.id.hint));
    }

    @Override
    protected void showEmptyView(View emptyView) {
        super.showEmptyView(emptyView);
        setTextWithIcon(emptyView, "", R.drawable.ti_result_empty);
        // The cast requires the empty view to sit in a FrameLayout; any other parent's layout
        // params would throw ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                emptyView.getLayoutParams();
        layoutParams.gravity = Gravity.TOP;
        // The top padding is 25 dp, converted to pixels for the current screen density.
        emptyView.setPadding(0, DensityUtils.dp2px(25.0F), 0, 0);
        // Setting the params again makes the gravity change take effect in layout.
        emptyView.setLayoutParams(layoutParams);
    }
}
