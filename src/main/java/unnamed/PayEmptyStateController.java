/*
 * Empty-state controller for pay screens that finds the refresh container, loading view and hint
 * view by id and, when empty, shows the given error text with the pay-failure icon.
 */
package unnamed;

import android.view.View;

import com.vallenix.android.business.pay.R;

public class PayEmptyStateController extends EmptyStateController {

    private final String errorMessage;

    public PayEmptyStateController(View view, String errorMessage) {
        super(view.findViewById(R.id.pull_refresh_container),
                view.findViewById(R.id.loading),
                view.findViewById(R.id.hint));
        this.errorMessage = errorMessage;
    }

    @Override
    protected void showEmptyView(View content) {
        // Text and icon are set after the base class has shown the empty view.
        super.showEmptyView(content);
        setTextWithIcon(content, errorMessage, R.drawable.pay_fail_icon);
    }
}
