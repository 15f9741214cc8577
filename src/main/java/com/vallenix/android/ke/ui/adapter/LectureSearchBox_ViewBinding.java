/*
 * Binds and later clears the single searchView field of LectureSearchBox with ButterKnife; unbind
 * works once and throws on a repeat.
 */
package com.vallenix.android.ke.ui.adapter;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.ke.R;

import butterknife.internal.Utils;

public class LectureSearchBox_ViewBinding implements Unbinder {
    private LectureSearchBox target;

    public LectureSearchBox_ViewBinding(LectureSearchBox lectureSearchBox, View view) {
        this.target = lectureSearchBox;
        // Uses findRequiredView without a cast because the field is a plain View; a missing id
        // still throws.
        lectureSearchBox.searchView = Utils.findRequiredView(view, R.id.searchView, "field 'searchView'");
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        LectureSearchBox lectureSearchBox = this.target;
        if (lectureSearchBox == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        lectureSearchBox.searchView = null;
    }
}
