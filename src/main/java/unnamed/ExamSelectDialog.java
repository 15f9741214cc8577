package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.training_camp.buy.data.ProductSet;
import com.vallenix.android.training_camp.buy.pay.CampExamContent;

/**
 * The camp pay page's exam choice: the exams of the selected product set (with their
 * categories); a tap closes it and hands the exam on.
 */
public class ExamSelectDialog extends BaseDialog {
    private final ValueConsumer<CampExamContent> onSelected;
    private final ProductSet productSet;

    public ExamSelectDialog(Activity activity, DialogManager dialogManager,
                            ValueConsumer<CampExamContent> onSelected, ProductSet productSet) {
        super(activity, dialogManager, null);
        this.onSelected = onSelected;
        this.productSet = productSet;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A white panel with its rows, centred on a mask over the page.
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        if (productSet.getExamTypeContents() != null) {
            for (CampExamContent exam : productSet.getExamTypeContents()) {
                addRow(list, exam);
                if (exam.getExamCatContents() != null) {
                    for (CampExamContent cat : exam.getExamCatContents()) {
                        addRow(list, cat);
                    }
                }
            }
        }
        setPanelOnMask(list);
    }

    private void addRow(LinearLayout list, CampExamContent exam) {
        TextView row = new TextView(getContext());
        row.setText(exam.getTitle());
        // Selected blue, disabled (no product) grey, else dark.
        row.setTextColor(getContext().getResources().getColorStateList(R.color.selector_search_course));
        row.setPadding(0, DensityUtils.dp2px(10), 0, DensityUtils.dp2px(10));
        row.setSelected(exam.isSelected());
        row.setEnabled(exam.getContent() != null);
        row.setOnClickListener(v -> {
            dismiss();
            onSelected.accept(exam);
        });
        list.addView(row);
    }

    /** Shows the choice unless the page is already closing. */
    public void show(Activity activity) {
        if (!activity.isFinishing()) {
            show();
        }
    }
}
