/*
 * Dialog letting the user pick ascending or descending order for a question list page. onCreate
 * reads the saved order for the page, highlights it and wires the two options. Choosing one saves
 * it through FavoriteOrderPrefs and refreshes the highlight. The OrderChangeListener is notified
 * only when the choice differs from the order read at creation, and the dialog then dismisses.
 * Every click goes through SensorsData click tracking, and each highlight refresh logs an
 * analytics event whose id depends on the page.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.api.ListCategoriesApi;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class QuestionTreeOrderDialog extends BaseDialog {

    public interface OrderChangeListener extends BaseDialog.DialogListener {
        void onOrderChange(String order);
    }

    private String page;
    private String courseId;

    TextView ascView;
    TextView descView;

    public QuestionTreeOrderDialog(Context context, DialogManager dialogManager,
                                   OrderChangeListener orderChangeListener, String courseId,
                                   String page) {
        super(context, dialogManager, orderChangeListener);
        this.courseId = courseId;
        this.page = page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = ViewUtils.inflateView(getContext(), R.layout.question_tree_order_dialog, null);
        setContentView(contentView);

        // Tapping the root view outside the content dismisses the dialog.
        contentView.setOnClickListener(this::onDismissClick);
        // Giving the content background its own click listener makes it consume taps, so taps on
        // the content do not reach the root's dismiss handler.
        contentView.findViewById(R.id.dialog_content_bg).setOnClickListener(v -> calledFromLambda(v));

        contentView.findViewById(R.id.close).setOnClickListener(this::onCloseClick);

        // Read once; both click handlers compare against this value, not against anything saved
        // later.
        final String order = FavoriteOrderPrefs.loadOrder(page);

        ascView = contentView.findViewById(R.id.order_asc);
        descView = contentView.findViewById(R.id.order_desc);

        ascView.setOnClickListener(v -> onAscClick(order, v));
        descView.setOnClickListener(v -> onDescClick(order, v));

        // Also logs an event for the order shown when the dialog opens.
        updateOrderViews(order);
    }

    private static void calledFromLambda(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onDismissClick(View view) {
        this.dismiss();

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCloseClick(View view) {
        this.dismiss();

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onAscClick(String order, View view) {
        FavoriteOrderPrefs.saveOrder(page, "asc");
        updateOrderViews("asc");

        // The cast relies on the listener given to the constructor being the OrderChangeListener;
        // picking the order already in effect saves again but does not notify.
        if (listener != null && !"asc".equals(order)) {
            ((OrderChangeListener) listener).onOrderChange("asc");
        }

        this.dismiss();

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onDescClick(String order, View view) {
        FavoriteOrderPrefs.saveOrder(page, "desc");
        updateOrderViews("desc");

        if (listener != null && !"desc".equals(order)) {
            ((OrderChangeListener) listener).onOrderChange("desc");
        }

        this.dismiss();

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void updateOrderViews(String order) {
        // Pages other than the error, collect and notes filter names keep the event id at 0.
        long eventId = 0;
        if (ListCategoriesApi.Filter.ERROR.name.equals(page)) {
            eventId = 10010416L;
        } else if (ListCategoriesApi.Filter.COLLECT.name.equals(page)) {
            eventId = 10010418L;
        } else if (ListCategoriesApi.Filter.NOTES.name.equals(page)) {
            eventId = 10010420L;
        }

        // Any value other than "asc", including null, is shown as descending, which matches the
        // "desc" default in FavoriteOrderPrefs.
        if ("asc".equals(order)) {
            EventLogger.logEventWithId(eventId,"course", courseId, "page", page, "order", "新添加在最前");

            ascView.setSelected(true);
            ascView.setTypeface(Typeface.DEFAULT_BOLD);

            descView.setSelected(false);
            descView.setTypeface(Typeface.DEFAULT);
        } else {
            EventLogger.logEventWithId(eventId,"course", courseId, "page", page, "order", "新添加在最后");

            ascView.setSelected(false);
            ascView.setTypeface(Typeface.DEFAULT);

            descView.setSelected(true);
            descView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }
}
