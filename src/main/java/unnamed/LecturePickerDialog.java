/*
 * Shows a dialog listing the given lectures, one row per lecture in list order, and marks selected
 * the row whose id equals currentId. Tapping a row dismisses the dialog and then passes that
 * lecture to the listener. The buy button is visible only when showBuy is set; it dismisses and
 * calls onBuyClick. Tapping the root outside the rows and the button only dismisses.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.vip_lecture.R;
import com.vallenix.android.module.vip_lecture.history.VIPLectureHistoryItemView;
import com.vallenix.android.module.vip_lecture.home.data.VIPLecture;

import java.util.List;

/**
 * The user's bought VIP lectures to switch between: one row per lecture (the current one
 * selected), a tapped row goes to the listener and closes the dialog; with showBuy a button to buy
 * another.
 */
public class LecturePickerDialog extends BaseDialog {

    public interface LecturePickerListener {
        void onItemClick(VIPLecture vipLecture);

        /**
         * Does nothing by default, so listeners that never show the buy button need not implement
         * it.
         */
        default void onBuyClick() {
        }
    }

    private final List<VIPLecture> lectures;
    private final long currentId;
    private final boolean showBuy;
    private final LecturePickerListener pickerListener;

    public LecturePickerDialog(Activity activity, DialogManager dialogManager, List<VIPLecture> lectures,
                               long currentId, boolean showBuy, LecturePickerListener pickerListener) {
        super(activity, dialogManager, null);
        this.lectures = lectures;
        this.currentId = currentId;
        this.showBuy = showBuy;
        this.pickerListener = pickerListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.vip_lecture_picker_dialog, null);
        setContentView(root);
        LinearLayout list = root.findViewById(R.id.lecture_list);
        for (VIPLecture lecture : lectures) {
            VIPLectureHistoryItemView row = new VIPLectureHistoryItemView(getContext());
            // Selection is an id match, so if no lecture matches currentId no row is selected.
            row.bindTitle(lecture.getTitle(), lecture.getId() == currentId);
            row.setOnClickListener(v -> {
                // Dismissed before the listener runs, so whatever the listener opens appears with
                // this dialog already closed.
                dismiss();
                pickerListener.onItemClick(lecture);
            });
            list.addView(row);
        }
        View buy = root.findViewById(R.id.buy);
        // GONE also takes the button out of the layout; its click listener is set either way.
        buy.setVisibility(showBuy ? View.VISIBLE : View.GONE);
        buy.setOnClickListener(v -> {
            dismiss();
            pickerListener.onBuyClick();
        });
        root.setOnClickListener(v -> dismiss());
    }
}
