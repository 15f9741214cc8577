/*
 * Connects WordDetailFragment's two view fields to a root view: the constructor looks each id up
 * and casts it to the field's type, and unbind later clears both so the fragment holds no views.
 */
package com.vallenix.android.module.kaoyan.word.question;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.word.R;
import com.vallenix.android.module.kaoyan.wordbase.view.WordView;

import butterknife.internal.Utils;

public class WordDetailFragment_ViewBinding implements Unbinder {
    private WordDetailFragment target;

    public WordDetailFragment_ViewBinding(WordDetailFragment target, View source) {
        this.target = target;

        target.wordView = Utils.findRequiredViewAsType(source, R.id.word_view, "field 'wordView'", WordView.class);
        target.nextBtn = Utils.findRequiredViewAsType(source, R.id.next_btn, "field 'nextBtn'", TextView.class);
    }

    @Override
    public void unbind() {
        WordDetailFragment target = this.target;
        // target is read and cleared before the fields, so a second unbind finds it null and
        // throws instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wordView = null;
        target.nextBtn = null;
    }
}
