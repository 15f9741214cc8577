/*
 * Butter Knife binding that looks up the activity's seven views by id in the source view and
 * assigns them to its fields; unbind later clears them.
 */
package com.vallenix.android.gwy.question.browse;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.gwy.question.R;
import com.vallenix.android.question.common.view.QuestionIndexView;

import butterknife.internal.Utils;

public class BaseBrowseActivity_ViewBinding implements Unbinder {
    private BaseBrowseActivity target;

    public BaseBrowseActivity_ViewBinding(BaseBrowseActivity target, View source) {
        this.target = target;

        // findRequiredView throws when the id is absent from the layout, and the message names the
        // field that failed.
        target.titleBar = Utils.findRequiredView(source, R.id.solution_bar, "field 'titleBar'");
        target.barDownloadView = Utils.findRequiredView(source, R.id.question_bar_download, "field 'barDownloadView'");
        target.progressView = Utils.findRequiredView(source, R.id.question_bar_progress, "field 'progressView'");
        target.favoriteView = Utils.findRequiredViewAsType(source, R.id.question_bar_favorite, "field 'favoriteView'", ImageView.class);
        target.moreView = Utils.findRequiredView(source, R.id.question_bar_more, "field 'moreView'");
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        // This id comes from the common question module's R class, not this module's.
        target.questionIndex = Utils.findRequiredViewAsType(source, com.vallenix.android.question.common.R.id.question_index,
                "field 'questionIndex'", QuestionIndexView.class);
    }

    @Override
    public void unbind() {
        // Clearing target first makes a second unbind call return at once.
        BaseBrowseActivity target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        target.titleBar = null;
        target.barDownloadView = null;
        target.progressView = null;
        target.favoriteView = null;
        target.moreView = null;
        target.viewPager = null;
        target.questionIndex = null;
    }

}
