/*
 * Connects the PairActivity fields to views in its layout using ButterKnife's helper Utils. The
 * constructor looks up each bound id in the source view and assigns it straight into the
 * activity's package-visible fields. unbind clears those fields and the stored target.
 */
package com.vallenix.android.smartpen.pair;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.smartpen.R;

import butterknife.internal.Utils;

public class PairActivity_ViewBinding implements Unbinder {

    private PairActivity target;

    /**
     * Each lookup throws if the id is not in the layout, and the typed variants also check the
     * view's class, so a layout change fails here at bind time.
     */
    public PairActivity_ViewBinding(PairActivity target, View source) {
        this.target = target;
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.tipTitleView = Utils.findRequiredViewAsType(source, R.id.pair_title, "field 'tipTitleView'", TextView.class);
        target.tipDescView = Utils.findRequiredViewAsType(source, R.id.pair_tip, "field 'tipDescView'", TextView.class);
        target.pairIconView = Utils.findRequiredViewAsType(source, R.id.pair_icon, "field 'pairIconView'", ImageView.class);
        target.pairSearchView = Utils.findRequiredView(source, R.id.pair_search, "field 'pairSearchView'");
        target.pairProgressView = Utils.findRequiredViewAsType(source, R.id.pair_search_progress, "field 'pairProgressView'", ImageView.class);
        target.pairTextView = Utils.findRequiredViewAsType(source, R.id.pair_search_text, "field 'pairTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        PairActivity target = this.target;
        // A second unbind throws, because target was already set to null by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.tipTitleView = null;
        target.tipDescView = null;
        target.pairIconView = null;
        target.pairSearchView = null;
        target.pairProgressView = null;
        target.pairTextView = null;
    }
}
