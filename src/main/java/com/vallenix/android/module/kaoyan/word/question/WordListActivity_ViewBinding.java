/*
 * Connects WordListActivity's progress label, two seek bars and pager fields to the inflated
 * layout by id, casting each to its field's type. unbind nulls all four and the target reference
 * so the activity stops holding views.
 */
package com.vallenix.android.module.kaoyan.word.question;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.module.kaoyan.word.R;

import butterknife.internal.Utils;

public class WordListActivity_ViewBinding implements Unbinder {
    private WordListActivity target;

    public WordListActivity_ViewBinding(WordListActivity target, View source) {
        this.target = target;

        target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'progressView'", TextView.class);
        target.seekbarBack = Utils.findRequiredViewAsType(source, R.id.seekbar_back, "field 'seekbarBack'", SeekBar.class);
        target.seekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", SeekBar.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", FbViewPager.class);
    }

    @Override
    public void unbind() {
        WordListActivity target = this.target;
        // Clearing target before the fields makes a repeated unbind throw here instead of running
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressView = null;
        target.seekbarBack = null;
        target.seekbar = null;
        target.viewPager = null;
    }
}
