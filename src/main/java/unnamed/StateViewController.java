/*
 * Switches among four views, content, loading, failed and empty, to match a LoadState, hiding all
 * of them before showing the chosen one. Initial loading, initial failure and an initial empty
 * result each show their own view, and every other state shows content. A click on the failed view
 * runs the retry action set through setRetryAction.
 */
package unnamed;

import android.view.View;

import com.vallenix.android.paging.LoadState;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public abstract class StateViewController {

    private final View loadingView;
    private final View failedView;
    private final View emptyView;

    protected final View contentView;

    private Runnable retryAction;

    public StateViewController(View contentView, View loadingView, View failedView, View emptyView) {
        this.contentView = contentView;
        this.loadingView = loadingView;
        this.failedView = failedView;
        this.emptyView = emptyView;
    }

    public void setRetryAction(Runnable retryAction) {
        this.retryAction = retryAction;
    }

    public void showState(LoadState state) {
        // A null state leaves the current views unchanged.
        if (state == null) {
            return;
        }

        switch (state) {
            case INIT_FAILED_WITHOUT_CACHE:
                showFailedView(failedView);
                break;
            case INIT_LOADING_WITHOUT_CACHE:
                showLoadingView(loadingView);
                break;
            case INIT_LOAD_FINISHED_WITHOUT_CONTENT:
                showEmptyView(emptyView);
                break;
            default:
                // 其它情况显示 content
                showContentView(contentView);
                break;
        }

    }

    protected void showEmptyView(View emptyView) {
        showOnly(emptyView);
        // Clearing the listener matters when the empty and failed views are the same object, so
        // the empty view doesn't keep the retry handler.
        emptyView.setOnClickListener(null);
    }

    protected void showFailedView(View failedView) {
        showOnly(failedView);
        failedView.setOnClickListener(this::onRetryClick);
    }

    private void onRetryClick(View view) {
        // With no retry action set, a click only records analytics.
        if (retryAction != null) {
            retryAction.run();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    protected void showLoadingView(View loadingView) {
        showOnly(loadingView);
    }

    protected void showContentView(View contentView) {
        showOnly(contentView);
    }

    private void showOnly(View top) {
        // All four views are hidden before top is shown, so when two roles share one view, that
        // view still ends up visible.
        contentView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        failedView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        top.setVisibility(View.VISIBLE);
    }

}
