/*
 * Connects the activity's layout views to its fields. The constructor looks up each required view
 * by id under the given root, casts it to the field's type and assigns it. unbind clears every one
 * of those fields and drops the activity reference, so the binding can be released only once.
 */
package com.vallenix.android.module.kaoyan.subjectlecture.detail;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.subjectlecture.R;

import butterknife.internal.Utils;

public class KaoyanSubjectLectureDetailActivity_ViewBinding implements Unbinder {
    private KaoyanSubjectLectureDetailActivity target;

    /**
     * Each lookup names its field, so a missing or wrongly typed view fails at once with that
     * field in the error rather than surfacing later as a null field.
     */
    public KaoyanSubjectLectureDetailActivity_ViewBinding(KaoyanSubjectLectureDetailActivity target, View source) {
        this.target = target;

        target.rootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'rootContainer'", ConstraintLayout.class);
        target.videoArea = Utils.findRequiredViewAsType(source, R.id.video_area, "field 'videoArea'", ConstraintLayout.class);
        target.videoTopBarContainer = Utils.findRequiredViewAsType(source, R.id.video_top_bar_container, "field 'videoTopBarContainer'", ViewGroup.class);
        target.bottomBarContainer = Utils.findRequiredViewAsType(source, R.id.video_bottom_bar_container, "field 'bottomBarContainer'", ViewGroup.class);
        target.moreMenuContainer = Utils.findRequiredViewAsType(source, R.id.video_more_menu_container, "field 'moreMenuContainer'", ViewGroup.class);
        target.qualitySwitchContainer = Utils.findRequiredViewAsType(source, R.id.video_quality_switch_container, "field 'qualitySwitchContainer'", ViewGroup.class);
        target.endArea = Utils.findRequiredViewAsType(source, R.id.end_area, "field 'endArea'", ViewGroup.class);
        target.contentArea = Utils.findRequiredViewAsType(source, R.id.content_area, "field 'contentArea'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        KaoyanSubjectLectureDetailActivity target = this.target;
        // A cleared target means unbind already ran, so a second call throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootContainer = null;
        target.videoArea = null;
        target.videoTopBarContainer = null;
        target.bottomBarContainer = null;
        target.moreMenuContainer = null;
        target.qualitySwitchContainer = null;
        target.endArea = null;
        target.contentArea = null;
    }
}
