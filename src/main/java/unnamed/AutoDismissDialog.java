/*
 * Shows a hint dialog with an optional title and content, built through its Builder, and closes it
 * by itself when a duration is set. onCreate inflates the layout, sizes the root by the width
 * ratio and hides empty text views. For a positive duration it also starts a one-shot timer that
 * dismisses the dialog. startCountdown separately writes a per-second countdown into the title
 * view. All timer subscriptions share one CompositeDisposable that onStop disposes.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.vallenix.android.app.ui.R;
import com.vallenix.android.app.ui.dialog.DialogManager;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;
import io.reactivex.Single;

public class AutoDismissDialog extends BaseDialog{

    public static class Builder {
        private Context context;
        private DialogManager manager;
        private DialogListener listener;
        private int layoutRes;
        private int style;
        /**
         * 宽度屏占比, 0: 使用总体宽度, 1: 宽度铺满
         */
        private float widthRatio;

        private String title;
        private String content;
        private int backgroundRes;
        private long duration;
        private TimeUnit timeUnit;
        private boolean cancelable;

        /**
         * Defaults are the Fb_Dialog style, the hint_dialog_default layout, width ratio 0,
         * duration 0 so there is no auto-dismiss, and not cancelable.
         */
        public Builder(Context context, DialogManager manager) {
            this.style = R.style.Fb_Dialog;
            this.layoutRes = R.layout.hint_dialog_default;
            this.widthRatio = 0.0f;
            this.context = context;
            this.manager = manager;
        }

        public Builder setWidthRatio(float ratio) {
            // Clamps the ratio to 0..1, so -0.5 becomes 0 and 1.5 becomes 1.
            if (ratio < 0f) {
                widthRatio = 0f;
            } else if (ratio > 1.0f) {
                widthRatio = 1.0f;
            } else {
                widthRatio = ratio;
            }
            return this;
        }

        public Builder setListener(DialogListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * Duration and unit are set together, so the unit the timer needs arrives with the
         * duration; without this call the duration stays 0 and the timer is skipped.
         */
        public Builder setDuration(long duration, TimeUnit unit) {
            this.duration = duration;
            this.timeUnit = unit;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AutoDismissDialog build() {
            return new AutoDismissDialog(context, manager, listener,
                    style, layoutRes, widthRatio, title, content,
                    backgroundRes, duration, timeUnit,
                    cancelable);
        }
    }

    private int layoutRes;
    private float widthRatio;
    private String title;
    private String content;
    private int backgroundRes;
    private long duration;
    TimeUnit timeUnit;
    private boolean cancelable;
    private CompositeDisposable disposables;


    private AutoDismissDialog(
            Context context,
            DialogManager dialogManager,
            DialogListener listener,
            int style,
            int layoutRes,
            float widthRatio,
            String title,
            String content,
            int backgroundRes,
            long duration,
            TimeUnit unit,
            boolean cancelable
    ) {
        super(context, dialogManager, listener, style);
        this.layoutRes = layoutRes;
        this.widthRatio = widthRatio;
        this.title = title;
        this.content = content;
        this.backgroundRes = backgroundRes;
        this.duration = duration;
        this.timeUnit = unit;
        this.cancelable = cancelable;
        disposables = new CompositeDisposable();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(layoutRes);

        View root = findViewById(R.id.root_view);

        // Ratio 0 keeps the layout's own width; otherwise, for example, 0.8 on a 1080 px wide
        // screen makes the root 864 px wide.
        if (this.widthRatio > 0) {
            ViewGroup.LayoutParams params = root.getLayoutParams();
            params.width = (int)(ScreenUtils.getScreenWidth() * widthRatio);
            root.setLayoutParams(params);
        }

        ButterKnife.bind(this, root);

        // Zero keeps the layout's own background on the wrapper view.
        if (backgroundRes != 0) {
            root.findViewById(R.id.wrapper).setBackgroundResource(backgroundRes);
        }

        // Kept in a field so countdown updates can write into the same view.
        mainTextView = root.findViewById(R.id.main);
        // An empty title or content hides its view with GONE, so it takes no space.
        if (CollectionUtils2.isEmpty(title)) {
            mainTextView.setVisibility(View.GONE);
        } else {
            mainTextView.setText(title);
        }

        TextView subTextView = root.findViewById(R.id.content);
        if (CollectionUtils2.isEmpty(content)) {
            subTextView.setVisibility(View.GONE);
        } else {
            subTextView.setText(content);

        }
        // A zero or negative duration leaves the dialog open until it is dismissed elsewhere.
        if (duration > 0) {
            // Single.timer emits once after the delay; observing on MainScheduler.mainThread()
            // lets the callback dismiss the dialog from there.
            Disposable d = Single
                    .timer(duration, timeUnit)
                    .subscribeOn(IoScheduler.io())
                    .observeOn(MainScheduler.mainThread())
                    .subscribe(this::onCountdownFinished);
            disposables.add(d);
        }
    }

    private void onCountdownFinished(Long v) throws Exception {
        this.dismiss();
    }

    /**
     * 主操作提示文字
     */
    private TextView mainTextView;

    /**
     * Emits 0 to seconds-1, the first at once and then one per second, so for 3 the title reads
     * 3s, 2s, 1s; it never shows 0s and does not dismiss the dialog.
     */
    public void startCountdown(final int seconds) {
        Disposable d = Observable
                .intervalRange(0, seconds, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(v -> {
                    updateCountdown(seconds, v);
                });
        disposables.add(d);
    }

    private void updateCountdown(int total, Long v) throws Exception {
        // Ticks that arrive before onCreate has set the view are dropped.
        if (mainTextView == null) {
            return;
        }
        mainTextView.setText((total - v) + "s");
    }

    @Override
    protected void onStop() {
        // After dispose, the composite disposes anything added to it later, so timers started
        // after onStop stop at once.
        disposables.dispose();
        super.onStop();
    }
}
