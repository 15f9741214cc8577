/*
 * Flow layout of text tags built from an array of items. A subclass supplies createAdapter, and
 * its TagAdapter subclass turns each item into a label. setItems clears the layout and adds one
 * styled TextView per item. Tapping a tag passes its item to the delegate, if one is set, and then
 * reports the click to the SensorsData tracking helper.
 */
package com.vallenix.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallenix.android.app.ui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.DensityUtils2;

public abstract class FlowLayout<T> extends FbFlowLayout {

    /**
     * Tag spacing used when the XML gives none, in place of the base layout's zero spacing.
     */
    private static final int  defaultHorizontalSpacing = DensityUtils2.dpToPx(20.0F);
    private static final int defaultVerticalSpacing = DensityUtils2.dpToPx(15.0F);
    private int tagTextColor;
    private float tagTextSize;
    private int tagBackground;
    private float tagHorizontalSpacing;
    private float tagVerticalSpacing;

    public interface ItemClickDelegate<T> {
        void onItemClick(T item);
    }

    private ItemClickDelegate<T> delegate;

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context) {
        super(context);
    }

    @Override
    protected void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.FlowLayout, 0, 0);
        tagTextColor = array.getResourceId(R.styleable.FlowLayout_tagTextColor, R.color.flowlayout_tag_item_text);
        tagTextSize = array.getDimension(R.styleable.FlowLayout_tagTextSize, getResources().getDimension(R.dimen.text_normal));
        tagBackground = array.getResourceId(R.styleable.FlowLayout_tagBackgroud, R.drawable.flowlayout_tag_item_bg);
        tagHorizontalSpacing = array.getDimension(R.styleable.FlowLayout_tagHorizontalSpacing, defaultHorizontalSpacing);
        tagVerticalSpacing = array.getDimension(R.styleable.FlowLayout_tagVerticalSpacing, defaultVerticalSpacing);
        // The dimensions are cut to whole pixels for the base layout's spacing.
        setHorizontalSpacing((int)tagHorizontalSpacing);
        setVerticalSpacing((int)tagVerticalSpacing);
    }

    /**
     * Each call drops every current child and rebuilds the tags from the new items.
     */
    public void setItems(T[] items) {
        setAdapter(createAdapter(items));
    }

    private void setAdapter(TagAdapter adapter) {
        this.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // convertView is always null, so getView builds a fresh view every time.
            addView(adapter.getView(i, null, this));
        }
    }

    public void setDelegate(ItemClickDelegate<T> delegate) {
        this.delegate = delegate;
    }

    protected abstract TagAdapter createAdapter(T[] items);

    /**
     * Inner class, so it reads the enclosing layout's tag styling and delegate.
     */
    public abstract class TagAdapter extends BaseAdapter {
        private final T[] items;

        public TagAdapter(T[] items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null array counts as zero items.
            return items == null ? 0 : items.length;
        }

        protected boolean isItemEnabled(int position) {
            return true;
        }

        @Override
        public T getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            T item = getItem(position);
            TextView textView = new TextView(getContext());
            // A disabled tag takes the disabled state of its colors and background, and Android
            // does not fire its click listener.
            textView.setEnabled(isItemEnabled(position));
            textView.setTextColor(getResources().getColorStateList(tagTextColor));
            textView.setBackgroundResource(tagBackground);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize);
            textView.setText(getLabel(item));
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The delegate is read at tap time, so setDelegate works before or after
                    // setItems.
                    if (delegate != null) {
                        delegate.onItemClick(item);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            return textView;
        }

        protected abstract CharSequence getLabel(T item);
    }
}
