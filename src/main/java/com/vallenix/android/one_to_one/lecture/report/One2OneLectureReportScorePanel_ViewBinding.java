/*
 * Connects the annotated fields of One2OneLectureReportScorePanel to views in its inflated layout
 * and releases them again. The constructor looks each view up by id under source, checks its type
 * and assigns it to the matching field; unbind later nulls those same fields so the panel no
 * longer holds the views. ButterKnife.bind(this) in the panel creates an instance, and each
 * instance can be unbound once.
 */
package com.vallenix.android.one_to_one.lecture.report;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.one_to_one.R;

import butterknife.internal.Utils;

public class One2OneLectureReportScorePanel_ViewBinding implements Unbinder {
    /**
     * Held only between construction and unbind, which clears it so this object no longer
     * references the panel.
     */
    private One2OneLectureReportScorePanel target;

    public One2OneLectureReportScorePanel_ViewBinding(One2OneLectureReportScorePanel target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // quoted field name goes into that error message.
        target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", ImageView.class);
        target.nickNameView = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'nickNameView'", TextView.class);
        target.lectureNameView = Utils.findRequiredViewAsType(source, R.id.lecture_name, "field 'lectureNameView'", TextView.class);
        target.studyScoreContainer = Utils.findRequiredViewAsType(source, R.id.study_score_container,
                "field 'studyScoreContainer'", ViewGroup.class);
        target.forecastChangeView = Utils.findRequiredViewAsType(source, R.id.forecast_change, "field 'forecastChangeView'",
                One2OneLectureReportChangeView.class);
        target.forecastCircleScoreView = Utils.findRequiredViewAsType(source, R.id.forecast_circle_score,
                "field 'forecastCircleScoreView'", One2OneLectureReportScoreView.class);
        target.correctRatioChangeView = Utils.findRequiredViewAsType(source, R.id.correct_ratio_change,
                "field 'correctRatioChangeView'", One2OneLectureReportChangeView.class);
        target.correctRatioCircleScoreView = Utils.findRequiredViewAsType(source, R.id.correct_ratio_circle_score,
                "field 'correctRatioCircleScoreView'", One2OneLectureReportScoreView.class);
        target.progressView = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressView'", TextView.class);
        target.liveEpisodeView = Utils.findRequiredViewAsType(source, R.id.live_episode, "field 'liveEpisodeView'", TextView.class);
        target.liveEpisodeUnitView = Utils.findRequiredViewAsType(source, R.id.live_episode_unit,
                "field 'liveEpisodeUnitView'", TextView.class);
        target.learningView = Utils.findRequiredViewAsType(source, R.id.learning, "field 'learningView'", TextView.class);
        target.learningUnitView = Utils.findRequiredViewAsType(source, R.id.learning_unit, "field 'learningUnitView'", TextView.class);
    }

    /**
     * Guards against a second unbind, which would otherwise dereference the already cleared
     * target.
     */
    private boolean unbinded;

    @Override
    public void unbind() {
        if (unbinded) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        unbinded = true;
        // The target is copied to a local before the field is cleared so the nulling below can
        // still reach the panel.
        One2OneLectureReportScorePanel target = this.target;
        this.target = null;

        // Every field assigned in the constructor is nulled here; a binding added above needs a
        // matching line below.
        target.avatarView = null;
        target.nickNameView = null;
        target.lectureNameView = null;
        target.studyScoreContainer = null;
        target.forecastChangeView = null;
        target.forecastCircleScoreView = null;
        target.correctRatioChangeView = null;
        target.correctRatioCircleScoreView = null;
        target.progressView = null;
        target.liveEpisodeView = null;
        target.liveEpisodeUnitView = null;
        target.learningView = null;
        target.learningUnitView = null;
    }
}
