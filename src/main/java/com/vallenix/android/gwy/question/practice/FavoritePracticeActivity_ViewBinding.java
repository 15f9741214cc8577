/*
 * ButterKnife view binding for FavoritePracticeActivity. The constructor looks up six views by id
 * in the source view and assigns them to the activity's annotated fields. findRequiredViewAsType
 * throws if a view is missing or has the wrong type, naming the field in the message. unbind
 * clears the same fields and drops the reference to the activity.
 */
package com.vallenix.android.gwy.question.practice;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.gwy.question.R;
import com.vallenix.android.question.common.view.QuestionIndexView;

import butterknife.internal.Utils;

public class FavoritePracticeActivity_ViewBinding implements Unbinder {
	private FavoritePracticeActivity target;

	public FavoritePracticeActivity_ViewBinding(FavoritePracticeActivity target, View source) {
		this.target = target;

		target.progressView = Utils.findRequiredViewAsType(source, R.id.question_bar_progress, "field 'progressView'", ImageView.class);
		target.scratchView = Utils.findRequiredViewAsType(source, R.id.question_bar_scratch, "field 'scratchView'", ImageView.class);
		target.favoriteView = Utils.findRequiredViewAsType(source, R.id.question_bar_favorite, "field 'favoriteView'", ImageView.class);
		target.menuView = Utils.findRequiredViewAsType(source, R.id.question_bar_more, "field 'menuView'", ImageView.class);
		target.viewPager = Utils.findRequiredViewAsType(source, R.id.solution_view_pager, "field 'viewPager'", ViewPager.class);
		target.questionIndex = Utils.findRequiredViewAsType(source, R.id.question_index, "field 'questionIndex'", QuestionIndexView.class);
	}

	@Override
	public void unbind() {
		FavoritePracticeActivity target = this.target;
		// A second unbind fails here, because the first call set target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.progressView = null;
		target.scratchView = null;
		target.favoriteView = null;
		target.menuView = null;
		target.viewPager = null;
		target.questionIndex = null;
	}
}
