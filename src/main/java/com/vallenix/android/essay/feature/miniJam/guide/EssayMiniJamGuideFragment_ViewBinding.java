/*
 * Fills the guide dialog's four @BindView fields by looking each view up by id in the inflated
 * layout and checking its type; a missing or mistyped view makes the lookup fail instead of
 * leaving a field null. unbind clears those fields and the stored target so the dialog no longer
 * holds the views.
 */
package com.vallenix.android.essay.feature.miniJam.guide;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.essay.module.R;

import butterknife.internal.Utils;

public class EssayMiniJamGuideFragment_ViewBinding implements Unbinder {
    private EssayMiniJamGuideFragment target;

    public EssayMiniJamGuideFragment_ViewBinding(EssayMiniJamGuideFragment essayMiniJamGuideFragment, View view) {
        this.target = essayMiniJamGuideFragment;
        // The quoted field names only appear in the error message produced when a required view
        // cannot be found or cast.
        essayMiniJamGuideFragment.guideTitleView = Utils.findRequiredViewAsType(view, R.id.guide_title_view, "field 'guideTitleView'", TextView.class);
        essayMiniJamGuideFragment.guideContentView = Utils.findRequiredViewAsType(view, R.id.guide_content_view, "field 'guideContentView'", TextView.class);
        essayMiniJamGuideFragment.guideConfirmView = Utils.findRequiredViewAsType(view, R.id.guide_confirm_view, "field 'guideConfirmView'", Button.class);
        essayMiniJamGuideFragment.guideDoNotRemindView = Utils.findRequiredViewAsType(view, R.id.guide_do_not_remind_view, "field 'guideDoNotRemindView'", TextView.class);
    }

    @Override
    public void unbind() {
        EssayMiniJamGuideFragment target = this.target;
        // After the first unbind the target is null, so any later call returns here and does
        // nothing.
        if (target == null) {
            return;
        }
        // The target is cleared before the fields so that a repeated unbind takes the early return
        // above.
        this.target = null;
        target.guideTitleView = null;
        target.guideContentView = null;
        target.guideConfirmView = null;
        target.guideDoNotRemindView = null;
    }
}
