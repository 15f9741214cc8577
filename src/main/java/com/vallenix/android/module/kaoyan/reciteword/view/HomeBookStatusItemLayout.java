/*
 * Row view that inflates a key/value item layout into itself and fills its two text fields from
 * plain strings.
 */
package com.vallenix.android.module.kaoyan.reciteword.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.kaoyan.reciteword.R;

import unnamed.ViewHelper;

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
        // Passing true attaches the inflated views as children of this layout, so the key and
        // value ids are found inside it.
        inflater.inflate(R.layout.kaoyan_reciteword_book_status_item, this, true);
    }

    public void setKeyValue(String key, String value) {
        // Each call wraps this view in a fresh ViewHelper and overwrites both texts.
        new ViewHelper(this)
                .setText(R.id.key, (CharSequence) key)
                .setText(R.id.value, (CharSequence) value);
    }
}
