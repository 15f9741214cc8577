package com.wx.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.List;

import unnamed.BaseItemAdapter;

/**
 * Stand-in for the WheelView library (com.wx.wheelview, not served): a vertical list of values with
 * one selected, whose rows come from the given adapter. The style and skin are kept but drawn as a
 * plain list.
 */
public class WheelView<T> extends ListView {

    public enum Skin {
        Common, Holo, None
    }

    /** The wheel's look, under the library's field names (a selected-row and line colours, sizes). */
    public static class WheelViewStyle {
        public int a;
        public int b;
        public int c;
        public int d;
        public int e;
        public int f;
        public int g;
        public float h;
    }

    private BaseItemAdapter<T> adapter;
    private List<T> data;
    private int selection = -1;
    private WheelViewStyle style;
    private Skin skin = Skin.None;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    {
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener((parent, view, position, id) -> setSelection(position));
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
    }

    public void setWheelAdapter(BaseItemAdapter<T> adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
    }

    public void setWheelData(List<T> data) {
        this.data = data;
        if (adapter != null) {
            adapter.setItems(data);
        }
        selection = data == null || data.isEmpty() ? -1 : 0;
    }

    @Override
    public void setSelection(int position) {
        selection = position;
        if (position >= 0) {
            setItemChecked(position, true);
            super.setSelection(position);
        }
    }

    public int getCurrentPosition() {
        return selection;
    }

    public Object getSelectionItem() {
        return data == null || selection < 0 || selection >= data.size() ? null : data.get(selection);
    }
}
