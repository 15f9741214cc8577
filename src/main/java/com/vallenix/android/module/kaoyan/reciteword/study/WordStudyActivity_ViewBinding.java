/*
 * Binds each @BindView field of WordStudyActivity to its view in the given root, where
 * findRequiredViewAsType throws if an id is missing or of the wrong type. unbind nulls those
 * fields and the held activity, so it may run only once.
 */
package com.vallenix.android.module.kaoyan.reciteword.study;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.module.kaoyan.reciteword.R;
import com.vallenix.android.ui.RoundCornerButton;

import butterknife.internal.Utils;

public class WordStudyActivity_ViewBinding implements Unbinder {
    private WordStudyActivity activity;

    public WordStudyActivity_ViewBinding(WordStudyActivity activity, View view) {
        this.activity = activity;
        activity.titleBar = Utils.findRequiredViewAsType(view, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        activity.viewPager = Utils.findRequiredViewAsType(view, R.id.view_pager, "field 'viewPager'", FbViewPager.class);
        activity.knowBtn = Utils.findRequiredViewAsType(view, R.id.know_btn, "field 'knowBtn'", RoundCornerButton.class);
        activity.unknownBtn = Utils.findRequiredViewAsType(view, R.id.unknown_btn, "field 'unknownBtn'", RoundCornerButton.class);
        activity.nextBtn = Utils.findRequiredViewAsType(view, R.id.next_btn, "field 'nextBtn'", TextView.class);
    }

    @Override
    public void unbind() {
        WordStudyActivity activity = this.activity;
        // Once the held activity is cleared, a second call throws instead of quietly doing
        // nothing.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the binding stops holding the
        // activity even while its views are being released.
        this.activity = null;

        activity.titleBar = null;
        activity.viewPager = null;
        activity.knowBtn = null;
        activity.unknownBtn = null;
        activity.nextBtn = null;
    }
}
