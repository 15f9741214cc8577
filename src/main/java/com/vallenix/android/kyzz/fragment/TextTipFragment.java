/*
 * Inflates a title-and-description layout, fills it from the "title" and "desc" string arguments
 * when there are any, and exposes both views so that subclasses can change them after creation.
 */
package com.vallenix.android.kyzz.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.fragment.base.BaseFragment;

/** A page of text: the "title" and "desc" of its arguments, e.g. a chapter's name and description. */
public class TextTipFragment extends BaseFragment {

    private TextView titleView;
    private TextView descView;

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kyzz_fragment_text_tip, container, false);
        titleView = (TextView) view.findViewById(R.id.text_title);
        descView = (TextView) view.findViewById(R.id.text_desc);
        Bundle args = getArguments();
        // Without arguments both views keep whatever the layout gives them.
        if (args != null) {
            titleView.setText(args.getString("title"));
            descView.setText(args.getString("desc"));
        }
        return view;
    }

    /**
     * Null until innerCreateView has run.
     */
    protected TextView getTitleView() {
        return titleView;
    }

    protected TextView getDescView() {
        return descView;
    }
}
