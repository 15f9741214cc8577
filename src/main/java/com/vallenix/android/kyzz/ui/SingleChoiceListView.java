package com.vallenix.android.kyzz.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/** A list of which one row is chosen at a time; a tap chooses its row and tells the listener. */
public class SingleChoiceListView extends ListView {

    public interface OnChoiceChangedListener {
        void onChoiceChanged(int position);
    }

    private OnChoiceChangedListener onChoiceChangedListener;

    public SingleChoiceListView(Context context) {
        super(context);
        init();
    }

    public SingleChoiceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SingleChoiceListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setItemChecked(position, true, true);
            }
        });
    }

    public void setOnChoiceChangedListener(OnChoiceChangedListener listener) {
        this.onChoiceChangedListener = listener;
    }

    /** A row chosen from outside the list (e.g. by a view in the row) is told too. */
    @Override
    public void setItemChecked(int position, boolean value) {
        setItemChecked(position, value, true);
    }

    /** notify: the listener hears of the change (a choice restored in code need not be told). */
    public void setItemChecked(int position, boolean checked, boolean notify) {
        super.setItemChecked(position, checked);
        if (notify && checked && onChoiceChangedListener != null) {
            onChoiceChangedListener.onChoiceChanged(position);
        }
    }
}
