/*
 * A TextView that acts as one level's dropdown. setData supplies the choices; a pick from the
 * popup or setSelectedPosition stores one and shows its name, and clearText resets it. Each tap
 * builds a new modal ListPopupWindow from the current data. A pick also calls the item listener
 * with this spinner's level, while the popup status listener hears when the popup shows, with
 * heights and screen position, and when it is dismissed.
 */
package com.vallenix.android.module.pk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.vallenix.android.gwy.mkds.data.JamEnrollPositionMeta;

import java.util.ArrayList;
import java.util.List;

/**
 * One level of the position chain. A tap opens the level's positions in a popup below; picking one
 * shows its name, marks the spinner selected and tells the item listener.
 */
public class PositionSpinner extends TextView {
    private int level;
    private List<JamEnrollPositionMeta> data = new ArrayList<>();
    private JamEnrollPositionMeta selectedPosition;
    private ItemSelectedListener itemSelectedListener;
    private PopupStatusListener popupStatusListener;
    private ListPopupWindow popupWindow;

    public PositionSpinner(Context context) {
        this(context, null);
    }

    public PositionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        // Every tap opens the popup, except when there is no data.
        setOnClickListener(v -> showPopup());
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setData(List<JamEnrollPositionMeta> data) {
        // Null becomes an empty list, so showPopup and setSelectedPosition can iterate with no
        // null check; any other list is kept as passed.
        this.data = data == null ? new ArrayList<>() : data;
    }

    public JamEnrollPositionMeta getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Selects the position with this id among the data, without telling the listener.
     */
    public void setSelectedPosition(long positionId) {
        // The first match wins; if no id matches, the current selection and text stay as they are.
        for (JamEnrollPositionMeta meta : data) {
            if (meta.getPositionId() == positionId) {
                select(meta);
                return;
            }
        }
    }

    public void clearText() {
        selectedPosition = null;
        setText("");
        // Clears the selected state that select set, so the view looks unselected again.
        setSelected(false);
    }

    public void setItemSelectedListener(ItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public void setPopupWindowStatusListener(PopupStatusListener listener) {
        this.popupStatusListener = listener;
    }

    private void select(JamEnrollPositionMeta meta) {
        selectedPosition = meta;
        setText(meta.getPositionName());
        setSelected(true);
    }

    private void showPopup() {
        // With no data, nothing opens and neither listener is called.
        if (data.isEmpty()) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (JamEnrollPositionMeta meta : data) {
            names.add(meta.getPositionName());
        }
        popupWindow = new ListPopupWindow(getContext());
        popupWindow.setAnchorView(this);
        popupWindow.setModal(true);
        popupWindow.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        popupWindow.setOnItemClickListener((parent, view, position, id) -> {
            // The click position indexes data directly, which works because names were built in
            // the same order.
            JamEnrollPositionMeta meta = data.get(position);
            select(meta);
            popupWindow.dismiss();
            if (itemSelectedListener != null) {
                itemSelectedListener.onItemSelected(level, meta);
            }
        });
        popupWindow.setOnDismissListener(() -> {
            if (popupStatusListener != null) {
                popupStatusListener.onPopupDismissed();
            }
        });
        popupWindow.show();
        if (popupStatusListener != null) {
            // location[1] receives the top edge of this view in screen coordinates.
            int[] location = new int[2];
            getLocationOnScreen(location);
            // If the popup has no list view, the content height is reported as 0.
            int contentHeight = popupWindow.getListView() == null ? 0 : popupWindow.getListView().getHeight();
            popupStatusListener.onPopupShown(contentHeight, getHeight(), location[1]);
        }
    }

    /**
     * Called only after a pick from the popup, never from setSelectedPosition.
     */
    public interface ItemSelectedListener {
        void onItemSelected(int level, JamEnrollPositionMeta itemMeta);
    }

    public interface PopupStatusListener {
        void onPopupShown(int contentViewHeight, int anchorViewHeight, int anchorViewLocationOnScreenY);

        void onPopupDismissed();
    }
}
