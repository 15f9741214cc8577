/*
 * Shows a modal once every key point under a given title has been viewed, with a message naming
 * the title and two actions: review again or view all chapters. On creation it reports a page
 * switch for analytics, involving this dialog (page id "MedHandouts.finish") and the card page
 * "MedHandouts.card". Tapping the dialog body dismisses it. Each action button dismisses the
 * dialog first and then calls the matching listener method.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.yiliao.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class FinishDialog extends BaseDialog implements PageUtils.TrackedPage {

    /**
     * Kept here as well as passed to the base class so the two action callbacks can be called; it
     * must be non-null for those buttons.
     */
    private FinishDialogListener listener;
    private String title;

    public FinishDialog(Context context, DialogManager dialogManager, String title, FinishDialogListener listener) {
        super(context, dialogManager, listener);
        this.title = title;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FinishDialog This = FinishDialog.this;
        EventTracker2.reportPageSwitch(This, new PageUtils.TrackedPage(){

            @Override
            public String getPageId() {
                return "MedHandouts.card";
            }
        }, null);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.yiliao_keypoint_analysis_finish_dialog, null);
        // Tapping the root dismisses the dialog. The message is built as black "已看完", then the
        // title in quotes in blue, then black "的全部考点".
        view.setOnClickListener(v -> {
            onDismissClicked(v);
        });
        (new ViewBinder(view))
                .setText(R.id.content_text, new SpanUtils().append("已看完")
                        .setForegroundColor(getContext().getResources().getColor(R.color.new_text_black))
                        .append(String.format("“%s”", title)).setForegroundColor(getContext().getResources().getColor(R.color.fb_blue))
                        .append("的全部考点").setForegroundColor(getContext().getResources().getColor(R.color.new_text_black)).create())
                .setOnClickListener(R.id.review_again, v -> {
                    onReviewAgainClicked(v);
                })
                .setOnClickListener(R.id.all_chapter, v -> {
                    onAllChaptersClicked(v);
                });
        setContentView(view);

    }

    private void onDismissClicked(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onReviewAgainClicked(View v) {
        // Dismiss runs before the callback, so the listener acts while the dialog is already
        // closing.
        dismiss();
        listener.onReviewAgain();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onAllChaptersClicked(View v) {
        dismiss();
        listener.onViewAllChapters();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public String getPageId() {
        return "MedHandouts.finish";
    }

    public interface FinishDialogListener extends BaseDialog.DialogListener {
        void onReviewAgain();
        void onViewAllChapters();
    }
}
