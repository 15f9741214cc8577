/*
 * A linear layout row that inflates a key and value pair of text views into itself. setKeyValue
 * then fills both views.
 */
package com.vallenix.android.module.kaoyan.reciteword.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.kaoyan.reciteword.R;

import unnamed.ViewBinder;

public class HomeBookStatusItemLayout extends FbLinearLayout {

    public HomeBookStatusItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeBookStatusItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeBookStatusItemLayout(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Passing true attaches the inflated views directly under this layout. That lets the
        // ViewBinder in setKeyValue find R.id.key and R.id.value as descendants.
        inflater.inflate(R.layout.kaoyan_reciteword_book_status_item, this, true);
    }

    /**
     * A new binder is created on each call, so the text can be set again any number of times.
     */
    public void setKeyValue(String key, String value) {
        new ViewBinder(this)
                .setText(R.id.key, key)
                .setText(R.id.value, value);
    }
}
