/*
 * Lets the user pick one paper type from a list and remembers the choice. The constructor sets up
 * the layout and the close and submit buttons. It then starts from the saved selection, or the
 * first option when none is saved, and fills the options. Tapping an option moves the selection,
 * and submit saves it through GroupBuyHelper, dismisses, then calls the caller's listener. The
 * back key is consumed, so only close or submit leave the dialog.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.kaoyan.groupbuy.R;
import com.vallenix.android.module.kaoyan.groupbuy.home.PaperTypeData;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class PaperTypeDialog extends BaseDialog {

    /**
     * The selection that submit saves. It starts as the saved or first option and changes on each
     * option tap.
     */
    private PaperTypeData selectedPaperType;

    public PaperTypeDialog(
            Context context,
            DialogManager dialogManager,
            BaseDialog.DialogListener dialogListener,
            List<PaperTypeData> data,
            View.OnClickListener submitListener
    ) {
        super(context, dialogManager, dialogListener);
        setContentView(R.layout.kygroup_buy_home_test_paper_type_dialog);
        // Returning true for every back-key event consumes it, so back neither cancels nor
        // dismisses the dialog.
        setOnKeyListener((dialog, keyCode, event) -> isBackKey(dialog, keyCode, event));
        findViewById(R.id.close).setOnClickListener(this::onCloseClick);
        // With fewer than two options there is nothing to choose between, so the dialog dismisses
        // itself. Before show() that does nothing, so a single option is still shown and can be
        // submitted. With no option at all the constructor stops there and sets up nothing else.
        if (data == null || data.size() < 2) {
            dismiss();
            if (data == null || data.isEmpty()) {
                return;
            }
        }
        findViewById(R.id.submit).setOnClickListener(view -> onSubmitClick(submitListener, view));
        // previously saved selection
        PaperTypeData paperTypeData = GroupBuyHelper.loadTestPaper();
        if (paperTypeData == null) {
            paperTypeData = data.get(0);
        }
        this.selectedPaperType = paperTypeData;
        populateOptions(data, paperTypeData);
    }

    private void onCloseClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onSubmitClick(View.OnClickListener submitListener, View view) {
        if (selectedPaperType != null) {
            // record selected
            GroupBuyHelper.saveTestPaper(selectedPaperType);
        }
        // The choice is saved and the dialog dismissed before the caller's listener runs.
        dismiss();

        if (submitListener != null) {
            submitListener.onClick(view);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void populateOptions(List<PaperTypeData> data, PaperTypeData current) {
        final ViewGroup optionsLayout = findViewById(R.id.options_layout);
        optionsLayout.removeAllViews();
        int index = 0;
        for (PaperTypeData paperType : data) {
            TextView optionView = (TextView) LayoutInflater.
                    from(getContext()).inflate(R.layout.kygroup_buy_home_test_paper_type_item, null);
            optionView.setText(paperType.getTitle());
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    DimenUtils.dpToPx(125),
                    DimenUtils.dpToPx(50)
            );
            params.leftMargin = DimenUtils.dpToPx(7);
            params.rightMargin = DimenUtils.dpToPx(7);
            // Options at index 0 and 1 get no top margin. Every later option gets 15 dp.
            params.topMargin =  index > 1 ? DimenUtils.dpToPx(15) : 0;
            optionsLayout.addView(optionView, params);
            optionView.setSelected(paperType.getCourseId() == current.getCourseId());
            optionView.setOnClickListener(clickView -> onOptionClick(optionsLayout, paperType, clickView));
            index++;
        }
    }

    /**
     * Clears selection on every child except the tapped view, so exactly one option stays
     * highlighted.
     */
    private void onOptionClick(ViewGroup optionsLayout, PaperTypeData paperType, View clickView) {
        final int childCount = optionsLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = optionsLayout.getChildAt(i);
            child.setSelected(child == clickView);
        }
        selectedPaperType = paperType;
        SensorsDataAutoTrackHelper.trackViewOnClick(clickView);
    }

    private static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
