package unnamed;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.business.question.data.accessory.TranslationReasoningSVGAccessory;
import androidx.lifecycle.ViewModelProviders;

/**
 * Ties SVG downloads to a host view. Each load finds the view's activity and, only for a
 * FragmentActivity, gets the activity-scoped SvgDownloadViewModel and starts downloads.
 * loadSvgAccessory routes results through a DelegatingCallback that stops forwarding once the view
 * detaches; loadSvg passes the caller's callback straight through.
 */
public class TranslationSvgBinder implements View.OnAttachStateChangeListener {
    private final View hostView;
    /**
     * One holder per binder; each bindCallback replaces its delegate, so only the latest callback
     * gets results, even from earlier downloads.
     */
    private final DelegatingCallback callbackHolder = new DelegatingCallback();

    public TranslationSvgBinder(View hostView) {
        this.hostView = hostView;
        hostView.addOnAttachStateChangeListener(this);
    }

    public TaskCallback bindCallback(TaskCallback callback) {
        callbackHolder.setDelegate(callback);
        return callbackHolder;
    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Later results are dropped; attaching again does not restore the delegate.
        callbackHolder.setDelegate(null);
    }

    public void loadSvgAccessory(TranslationReasoningSVGAccessory accessory, TaskCallback callback) {
        Activity context = ContextUtils2.getActivity(hostView);
        // Any other or missing activity starts nothing, and the callback is never called.
        if (context instanceof FragmentActivity) {
            TaskCallback taskCallback = bindCallback(callback);
            SvgDownloadViewModel viewModel = ViewModelProviders.of(
                            ((FragmentActivity) context),
                            new SvgDownloadViewModel.ViewModelFactory())
                    .get(SvgDownloadViewModel.class);

            // Both lists share one callback, so it fires once per URL across both.
            viewModel.downloadAll(accessory.getMainSvgs(), taskCallback);
            viewModel.downloadAll(accessory.getFillingSvgs(), taskCallback);
        }
    }

    public void loadSvg(String svgUrl, TaskCallback callback) {
        Activity context = ContextUtils2.getActivity(hostView);
        if (context instanceof FragmentActivity) {
            SvgDownloadViewModel viewModel = ViewModelProviders.of(
                            ((FragmentActivity) context),
                            new SvgDownloadViewModel.ViewModelFactory())
                    .get(SvgDownloadViewModel.class);

            viewModel.download(svgUrl, callback);
        }
    }

    static class DelegatingCallback implements TaskCallback {
        private TaskCallback delegate;

        private DelegatingCallback() {}

        public void setDelegate(TaskCallback callback) {
            delegate = callback;
        }

        @Override
        public void onSuccess() {
            // Read once so the null check and the call use the same callback.
            TaskCallback current = delegate;
            if (current != null) {
                current.onSuccess();
            }
        }

        @Override
        public void onError(TaskFailure failure) {
            TaskCallback current = delegate;
            if (current != null) {
                current.onError(failure);
            }
        }
    }
}
