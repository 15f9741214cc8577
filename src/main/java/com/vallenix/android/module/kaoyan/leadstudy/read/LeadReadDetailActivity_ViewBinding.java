/*
 * Butter Knife binding for LeadReadDetailActivity. The constructor looks up five views by id under
 * the source view and assigns them to the activity's package-visible fields, and unbind clears
 * those fields again.
 */
package com.vallenix.android.module.kaoyan.leadstudy.read;

import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.leadstudy.R;
import com.vallenix.android.module.kaoyan.leadstudy.read.view.FloatAudioView;
import com.vallenix.android.module.kaoyan.leadstudy.read.view.StableAudioView;

import butterknife.internal.Utils;

public class LeadReadDetailActivity_ViewBinding implements Unbinder {
    private LeadReadDetailActivity target;

    public LeadReadDetailActivity_ViewBinding(LeadReadDetailActivity target, View source) {
        this.target = target;
        // Fails when an id is missing or the view has a different type, with a message naming the
        // field.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
        target.stableAudioView = Utils.findRequiredViewAsType(source, R.id.stable_audio, "field 'stableAudioView'", StableAudioView.class);
        target.floatAudioView = Utils.findRequiredViewAsType(source, R.id.float_audio, "field 'floatAudioView'", FloatAudioView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    }

    @Override
    public void unbind() {
        LeadReadDetailActivity target = this.target;
        // unbind works once only; a second call throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field means the activity no longer holds these views after
        // unbinding.
        target.title = null;
        target.content = null;
        target.stableAudioView = null;
        target.floatAudioView = null;
        target.scrollView = null;
    }
}
