/*
 * The constructor only stores its inputs, and the views are filled in onCreate from the stored
 * report, so the report must be non-null by the time the dialog is created.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.rank.model.UserDailyReport;

import java.util.Locale;

/**
 * Invites the user to share the day's report: shows the report's title, rank and finished tasks;
 * the share button closes the dialog and runs the callback, the close button only closes it.
 */
public class ShareHintDialog extends BaseDialog {

    public interface Callback {
        void onShare();
    }

    private final Callback callback;
    private final UserDailyReport report;

    public ShareHintDialog(Activity activity, DialogManager dialogManager, Callback callback, UserDailyReport report) {
        super(activity, dialogManager, null);
        this.callback = callback;
        this.report = report;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.jpb_share_hint_dialog, null);
        // The title falls back to the subtitle when the title is empty, and the content line is
        // the rank followed by finished over total tasks, e.g. 3, 5 and 8 give rank 3 and tasks
        // 5/8.
        setContentView(root);
        ((TextView) root.findViewById(R.id.share_hint_title)).setText(
                StringUtils.isEmpty(report.getTitle()) ? report.getSubTitle() : report.getTitle());
        ((TextView) root.findViewById(R.id.share_hint_content)).setText(String.format(Locale.CHINA,
                "第%d名，完成任务 %d/%d", report.getRank(), report.getFinishCount(), report.getTotalCount()));
        root.findViewById(R.id.share_hint_share).setOnClickListener(v -> {
            // Dismissing first means the callback runs with the dialog already closed, and a null
            // callback makes the share button behave like close.
            dismiss();
            if (callback != null) {
                callback.onShare();
            }
        });
        root.findViewById(R.id.share_hint_close).setOnClickListener(v -> dismiss());
    }
}
