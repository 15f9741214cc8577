/*
 * ButterKnife view binding for BaseBlankFillingFragment. The constructor finds the root
 * FrameLayout and the content LinearLayout by id and stores them in the fragment's fields; unbind
 * clears them again.
 */
package com.vallenix.android.question.common.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.vallenix.android.question.common.R;

import butterknife.internal.Utils;

public class BaseBlankFillingFragment_ViewBinding implements Unbinder {
    private BaseBlankFillingFragment target;

    public BaseBlankFillingFragment_ViewBinding(BaseBlankFillingFragment baseBlankFillingFragment, View view) {
        this.target = baseBlankFillingFragment;
        // findRequiredViewAsType throws if the id is missing or the view has a different type, so
        // a mismatched layout fails at bind time.
        baseBlankFillingFragment.rootView = Utils.findRequiredViewAsType(view, R.id.writing_fragment_root, "field 'rootView'", FrameLayout.class);
        baseBlankFillingFragment.contentView = Utils.findRequiredViewAsType(view, R.id.writing_fragment_content, "field 'contentView'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        BaseBlankFillingFragment baseBlankFillingFragment = this.target;
        // A second unbind throws, because target is set to null after the first one.
        if (baseBlankFillingFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        baseBlankFillingFragment.rootView = null;
        baseBlankFillingFragment.contentView = null;
    }
}
