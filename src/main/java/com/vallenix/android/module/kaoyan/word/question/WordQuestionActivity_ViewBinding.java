/*
 * Connects WordQuestionActivity's title bar, progress label, two seek bars and three star images
 * to the inflated layout, looking each id up and casting it to the field's type. unbind releases
 * them all so the activity holds no views afterwards. The bars and stars are the views the fly
 * animation targets.
 */
package com.vallenix.android.module.kaoyan.word.question;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.kaoyan.word.R;

import butterknife.internal.Utils;

public class WordQuestionActivity_ViewBinding implements Unbinder {
    private WordQuestionActivity target;

    public WordQuestionActivity_ViewBinding(WordQuestionActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'progressView'", TextView.class);
        target.seekbarBack = Utils.findRequiredViewAsType(source, R.id.seekbar_back, "field 'seekbarBack'", SeekBar.class);
        target.seekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", SeekBar.class);
        target.star1 = Utils.findRequiredViewAsType(source, R.id.star1, "field 'star1'", ImageView.class);
        target.star2 = Utils.findRequiredViewAsType(source, R.id.star2, "field 'star2'", ImageView.class);
        target.star3 = Utils.findRequiredViewAsType(source, R.id.star3, "field 'star3'", ImageView.class);
    }

    @Override
    public void unbind() {
        WordQuestionActivity target = this.target;
        // target is read and cleared first, so a second unbind throws rather than nulling the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.progressView = null;
        target.seekbarBack = null;
        target.seekbar = null;
        target.star1 = null;
        target.star2 = null;
        target.star3 = null;
    }
}
