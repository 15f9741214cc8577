/*
 * Non-cancelable dialog that shows an optional title and content and dismisses itself after
 * durationMillis. Each text update restarts the countdown on a timer that fires on the main
 * thread. The Builder only sets content, so built dialogs get a null title and listener and the
 * 1000 ms default.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.video.R;

import java.util.concurrent.TimeUnit;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

public class VideoToastDialog extends BaseDialog {
    private String title;
    private String content;
    private long durationMillis;

    /**
     * Assigned in onCreate; calling updateText before the dialog is created would hit null views.
     */
    private TextView titleView, contentView;

    private VideoToastDialog(Context context, DialogManager dm,
                             BaseDialog.DialogListener listener,
                             String title, String content,
                             long durationMillis) {
        super(context, dm, listener, R.style.Fb_Dialog);
        this.title = title;
        this.content = content;
        this.durationMillis = durationMillis;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_toast_dialog);
        View rootView = findViewById(R.id.root_view);
        ButterKnife.bind(this, rootView);
        // Back and outside taps cannot close it; only the timer or an explicit dismiss does.
        setCancelable(false);

        titleView = rootView.findViewById(R.id.title);
        contentView = rootView.findViewById(R.id.content);
        updateText(title, content);
    }

    public void updateText(String title, String content) {
        this.title = title;
        titleView.setText(title);
        // A title that CollectionUtils2.isEmpty reports as empty is hidden with GONE, so it takes
        // no layout space.
        titleView.setVisibility(CollectionUtils2.isEmpty(title) ? View.GONE : View.VISIBLE);

        this.content = content;
        contentView.setText(content);
        contentView.setVisibility(CollectionUtils2.isEmpty(content) ? View.GONE : View.VISIBLE);

        // Every update restarts the countdown: updating every 500 ms with a 1000 ms duration keeps
        // the dialog up indefinitely.
        scheduleDismiss(durationMillis);
    }

    private Disposable dismissDisposable;

    /**
     * The previous timer is disposed first, so only the latest timer can dismiss the dialog.
     */
    private void scheduleDismiss(long dismissAfter) {
        if (dismissDisposable != null) {
            dismissDisposable.dispose();
        }

        // The timer runs on the IO scheduler and dismiss is delivered on the main thread.
        dismissDisposable = Single
                .timer(dismissAfter, TimeUnit.MILLISECONDS)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(this::onDismissTimeout);
    }

    private void onDismissTimeout(Long _t) throws Exception {
        dismiss();
    }

    public static class Builder {
        private Context context;
        private DialogManager dm;
        private BaseDialog.DialogListener listener;
        private String title;
        private String content;
        /**
         * No setter exists for title, listener or duration, so every built dialog shows only
         * content and closes after 1000 ms.
         */
        private long durationMillis = 1000;

        public Builder(Context context, DialogManager dm) {
            this.context = context;
            this.dm = dm;
        }

        public VideoToastDialog.Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public VideoToastDialog build() {
            return new VideoToastDialog(context, dm, listener, title,
                    content, durationMillis);
        }
    }
}
