/*
 * Dialog that shows UBB-formatted text given at construction, with a close button that dismisses
 * it.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.essay.module.R;
import com.vallenix.android.ubb.UbbView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ScoreAnalysisCommentDialog extends BaseDialog {

    private String content;

    public ScoreAnalysisCommentDialog(Context context, DialogManager dialogManager, String content) {
        super(context, dialogManager, null);
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and then set as the whole dialog content, so the layout's root
        // fills the dialog.
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.essay_score_analysis_common_dialog, null);
        setContentView(view);
        UbbView ubbView = view.findViewById(R.id.comment);
        // Indents the text by 2 before the content is set.
        ubbView.setIndent(2);
        ubbView.setUbb(content);
        view.findViewById(R.id.close).setOnClickListener(this::onCloseClicked);
    }

    /**
     * Dismisses first, then reports the click to the analytics auto-track helper.
     */
    private void onCloseClicked(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
