/*
 * Builds a bottom popup menu from text rows plus an optional separate cancel row. Rows are
 * collected with addItem or appendItem, and show builds the popup views again on each call. The
 * popup is a full-screen layout aligned to the bottom that holds a rounded white card of rows, a
 * 10 dp gap and the cancel row. While the popup is up, the host activity's window is dimmed to 0.6
 * alpha, and the dismiss listener restores it to 1. Row taps go to the ItemClickListener and
 * cancel taps to the View.OnClickListener.
 */
package unnamed;

import androidx.core.widget.PopupWindowCompat;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Space;
import android.widget.TextView;

import com.vallenix.android.app.ui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.LinkedList;
import java.util.List;

public class BottomSheet {

    public interface ItemClickListener {
        void onItemClicked(int index, BottomSheetItem item);

    }

    /**
     * Holds a row's view, created once by createItem; show fills in index from the row's position.
     */
    public static class BottomSheetItem {
        private int index;
        private String text;
        private View view;
        public int textColor;
    }

    private boolean dismissOnClick;
    private View.OnClickListener clickListener;
    private ItemClickListener itemClickListener;
    private List<BottomSheetItem> items;
    private BottomSheetItem cancelItem;

    public BottomSheet() {
        items = new LinkedList<>();
        // Cancel clicks dismiss the popup unless setOnClickListener is called with dismissOnClick
        // false.
        dismissOnClick = true;
    }

    public BottomSheet setCancelText(String cancelText) {
        BottomSheetItem item = createItem(cancelText);
        TextView text = item.view.findViewById(R.id.text);
        // The cancel text is recolored to fb_black.
        text.setTextColor(AppContext.get().getResources().getColor(R.color.fb_black));
        return setCancelItem(item);
    }

    public BottomSheet setCancelItem(BottomSheetItem item) {
        cancelItem = item;
        return this;
    }

    public BottomSheet setOnClickListener(View.OnClickListener listener) {
        return setOnClickListener(listener, true);
    }

    /**
     * The listener and the dismiss flag apply only to the cancel row, not to the rows in items.
     */
    public BottomSheet setOnClickListener(View.OnClickListener listener, boolean dismissOnClick) {
        clickListener = listener;
        this.dismissOnClick = dismissOnClick;
        return this;
    }

    public BottomSheet setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    public BottomSheet appendItem(BottomSheetItem item) {
        items.add(item);
        return this;
    }

    public BottomSheet addItem(String text) {
        return appendItem(createItem(text));
    }

    public BottomSheet addItemWithColor(String text, int color) {
        BottomSheetItem item = createItem(text);
        item.textColor = color;
        return appendItem(item);
    }

    private BottomSheetItem createItem(String text) {
        // Views are inflated against the application context with no parent and are reused by
        // every later show call.
        View view = LayoutInflater.from(AppContext.get()).inflate(R.layout.bottom_sheet_item, null, false);
        TextView textView = view.findViewById(R.id.text);
        textView.setText(text);
        BottomSheetItem item = new BottomSheetItem();
        item.text = text;
        item.view = view;
        return item;
    }

    public void show(View anchor) {
        // No rows means nothing is shown, even if a cancel row was set.
        if (CollectionUtils2.isEmpty(items)) {
            return;
        }
        LinearLayout layout = new LinearLayout(anchor.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.BOTTOM);
        layout.setPadding(DensityUtils2.toPx(15), DensityUtils2.toPx(15), DensityUtils2.toPx(15), DensityUtils2.toPx(15));

        PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        LinearLayout innerLayout = new LinearLayout(anchor.getContext());
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        Drawable drawable = AppContext.get().getResources().getDrawable(R.drawable.shape_list_divider);
        innerLayout.setDividerDrawable(drawable);
        innerLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setCornerRadius(DensityUtils2.toPx(8));
        backgroundDrawable.setColor(Color.WHITE);
        innerLayout.setBackground(backgroundDrawable);


        // Indexes are reassigned on each show, so they match the row's current position in items.
        for (int i = 0; i < items.size(); i++) {
            BottomSheetItem item = items.get(i);
            item.index = i;
            // A row view kept from an earlier show may still sit in that popup's card; it must be
            // removed from there first, since addView throws for a view that already has a parent.
            detachFromParent(item.view);
            innerLayout.addView(item.view);
            // Row click handlers are attached only if the item listener is set before show.
            if (itemClickListener != null) {
                item.view.setOnClickListener(view -> onItemClick(popup, item, view));
            }
        }
        layout.addView(innerLayout);
        if (cancelItem != null) {
            cancelItem.view.setOnClickListener(v -> onCancelClick(popup, v));
            cancelItem.view.setBackground(backgroundDrawable);
            Space space = new Space(anchor.getContext());
            space.setLayoutParams(new LinearLayout.LayoutParams(0, DensityUtils2.toPx(10)));
            layout.addView(space);
            detachFromParent(cancelItem.view);
            layout.addView(cancelItem.view);
        }

        // Taps that reach the outer full-screen layout, such as those around the card, dismiss the
        // popup.
        layout.setOnClickListener(v -> onLayoutClick(popup, v));
        popup.setAnimationStyle(R.style.BottomSheet_Popup);
        popup.setOnDismissListener(() -> onDismiss(anchor));
        PopupWindowCompat.showAsDropDown(popup, anchor, 0, -200, Gravity.BOTTOM);
        // Dimming happens after the popup is shown; onDismiss sets the alpha back to 1.
        setBackgroundAlpha(anchor, 0.6f);
    }

    private void onItemClick(PopupWindow popup, BottomSheetItem item, View view) {
        // The popup is dismissed first, then the listener gets the row's index and item.
        popup.dismiss();
        itemClickListener.onItemClicked(item.index, item);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static void onLayoutClick(PopupWindow popup, View view) {
        popup.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCancelClick(PopupWindow popup, View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
        if (dismissOnClick) {
            popup.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onDismiss(View anchor) {
        setBackgroundAlpha(anchor, 1f);
    }

    private static void detachFromParent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void setBackgroundAlpha(View anchor, float bgAlpha) {
        // Without an activity behind the anchor, the window alpha is left unchanged.
        Activity activity = ContextUtils2.getActivity(anchor);
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha;
        window.setAttributes(lp);
    }

}
