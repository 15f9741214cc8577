/*
 * Inflates the adapter_lecture_search_box layout into this view, binds its searchView child and
 * exposes that child through a getter so callers can work with it.
 */
package com.vallenix.android.ke.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.ke.R;

public class LectureSearchBox extends FbLinearLayout {
    @BindView(R.id.searchView)
    View searchView;

    public LectureSearchBox(Context context) {
        super(context);
    }

    @Override // com.vallenix.android.common.ui.container.FbLinearLayout
    public void init(Context context, LayoutInflater layoutInflater, AttributeSet attributeSet) {
        super.init(context, layoutInflater, attributeSet);
        // The layout must be inflated before ButterKnife.bind, which looks the id up among the new
        // children.
        layoutInflater.inflate(R.layout.adapter_lecture_search_box, this, true);
        ButterKnife.bind(this);
    }

    public View getSearchView() {
        return this.searchView;
    }
}
