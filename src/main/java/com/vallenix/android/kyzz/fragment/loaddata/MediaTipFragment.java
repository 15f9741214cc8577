/*
 * Reuses the text tip page and replaces its title and description with the audio help strings.
 */
package com.vallenix.android.kyzz.fragment.loaddata;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.fragment.TextTipFragment;

/** The help page of a solution's audio section (its question-mark button). */
public class MediaTipFragment extends TextTipFragment {

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the view first and the title and description are set after it, so
        // these strings are what the page shows.
        View view = super.innerCreateView(inflater, container, savedInstanceState);
        getTitleView().setText(R.string.media_tip_title);
        getDescView().setText(R.string.media_tip_desc);
        return view;
    }
}
