/*
 * onCreate inflates the layout and keeps lecture_list, and show records whether to mark the
 * current class, shows the dialog and then requests the course's classes. The response is observed
 * on the main scheduler, and showItems rebuilds one row per class. Tapping a row dismisses the
 * dialog before handing that class to the callback.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.module.jingpinban.common.PrimeLectureItem;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.List;

/**
 * The user's coaching classes of a course to switch to: loads them, lists their titles (the
 * current class marked when asked) and hands the tapped one to the callback.
 */
public class PrimeLectureSelector extends BaseDialog {

    private final ValueConsumer<PrimeLectureItem> callback;
    private LinearLayout list;
    /**
     * markCurrent and currentId are set by show before the request, so showItems reads the values
     * of the latest call.
     */
    private boolean markCurrent;
    private long currentId;

    public PrimeLectureSelector(Activity activity, DialogManager dialogManager, ValueConsumer<PrimeLectureItem> callback) {
        super(activity, dialogManager, null);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.jpb_prime_lecture_selector, null);
        setContentView(root);
        list = root.findViewById(R.id.lecture_list);
        root.findViewById(R.id.close).setOnClickListener(v -> dismiss());
    }

    /** Shows the dialog and loads the classes of the course; currentId is the user lecture shown now. */
    public void show(boolean markCurrent, long currentId, String tiCourse) {
        this.markCurrent = markCurrent;
        this.currentId = currentId;
        // The dialog is shown before the request, so onCreate has normally set up list by the time
        // rows arrive.
        show();
        // Observed on the main scheduler because showItems changes views.
        JPBKeApi.getApi().getPrimeLectureItems(tiCourse, 0, 100)
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserverNew<BaseRsp<List<PrimeLectureItem>>>() {
                    @Override
                    public void onData(BaseRsp<List<PrimeLectureItem>> rsp) {
                        showItems(rsp.getData());
                    }
                });
    }

    private void showItems(List<PrimeLectureItem> items) {
        // If data arrives before list exists, or the response has no data, the rows are left as
        // they are.
        if (list == null || items == null) {
            return;
        }
        // Old rows are cleared, so a later show does not duplicate them.
        list.removeAllViews();
        for (PrimeLectureItem item : items) {
            TextView row = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.jpb_prime_lecture_selector_item, list, false);
            row.setText(item.getTitle());
            // With markCurrent false, no row is marked even when its id matches currentId.
            boolean current = markCurrent && item.getId() == currentId;
            row.setSelected(current);
            row.setTextColor(current ? 0xFF3C7CFC : 0xFF3C464F);
            row.setOnClickListener(v -> {
                // The dialog is dismissed before the callback runs, so the callback may open
                // another screen or dialog.
                dismiss();
                callback.accept(item);
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
