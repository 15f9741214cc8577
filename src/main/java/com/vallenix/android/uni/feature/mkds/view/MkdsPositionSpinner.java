package com.vallenix.android.uni.feature.mkds.view;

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
 * One level of the mock-exam position chain. A tap opens the level's positions in a popup below;
 * picking one shows its name, marks the spinner selected (isSelected) and tells the item listener.
 */
public class MkdsPositionSpinner extends TextView {
    private int level;
    private List<JamEnrollPositionMeta> data = new ArrayList<>();
    private JamEnrollPositionMeta selectedPosition;
    private OnItemSelectedListener itemSelectedListener;
    private PopupWindowStatusListener popupStatusListener;
    private ListPopupWindow popupWindow;

    public MkdsPositionSpinner(Context context) {
        this(context, null);
    }

    public MkdsPositionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setOnClickListener(v -> showPopup());
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setData(List<JamEnrollPositionMeta> data) {
        this.data = data == null ? new ArrayList<>() : data;
        reset();
    }

    public JamEnrollPositionMeta getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Back to the hint, with nothing selected.
     */
    public void reset() {
        selectedPosition = null;
        setText("");
        setSelected(false);
    }

    public void setItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public void setPopupWindowStatusListener(PopupWindowStatusListener listener) {
        this.popupStatusListener = listener;
    }

    private void select(JamEnrollPositionMeta meta) {
        selectedPosition = meta;
        setText(meta.getPositionName());
        setSelected(true);
    }

    private void showPopup() {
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
            int[] location = new int[2];
            getLocationOnScreen(location);
            int popupHeight = popupWindow.getListView() == null ? 0 : popupWindow.getListView().getHeight();
            popupStatusListener.onPopupShown(level, location[1] + getHeight(), popupHeight);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int level, JamEnrollPositionMeta item);
    }

    public interface PopupWindowStatusListener {
        /**
         * top is the spinner's bottom on screen, where the popup starts; height is the popup's.
         */
        void onPopupShown(int position, int top, int height);

        void onPopupDismissed();
    }
}
