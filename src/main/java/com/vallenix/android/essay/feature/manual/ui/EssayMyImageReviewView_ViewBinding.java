/*
 * Assigns the review view's eight bound fields from a source view by id: the no-review text, the
 * review text, the teacher container, the avatar, the name, the brief, the update time and the
 * image grid. unbind nulls all of them after dropping the target reference.
 */
package com.vallenix.android.essay.feature.manual.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.essay.module.R;
import com.joooonho.SelectableRoundedImageView;

import butterknife.internal.Utils;

public class EssayMyImageReviewView_ViewBinding implements Unbinder {
    private EssayMyImageReviewView target;

    public EssayMyImageReviewView_ViewBinding(EssayMyImageReviewView target, View source) {
        this.target = target;

        // Each lookup fails with the quoted field name when the id is missing or the view is of a
        // different type, so the layout must provide all eight ids.
        target.noReviewView = Utils.findRequiredViewAsType(source, R.id.no_review, "field 'noReviewView'", TextView.class);
        target.reviewView = Utils.findRequiredViewAsType(source, R.id.review, "field 'reviewView'", TextView.class);
        target.teacherContainer = Utils.findRequiredViewAsType(source, R.id.teacher_container, "field 'teacherContainer'", ViewGroup.class);
        target.teacherAvatarView = Utils.findRequiredViewAsType(source, R.id.teacher_avatar, "field 'teacherAvatarView'", SelectableRoundedImageView.class);
        target.teacherNameView = Utils.findRequiredViewAsType(source, R.id.teacher_name, "field 'teacherNameView'", TextView.class);
        target.teacherBriefView = Utils.findRequiredViewAsType(source, R.id.teacher_brief, "field 'teacherBriefView'", TextView.class);
        target.updateTimeView = Utils.findRequiredViewAsType(source, R.id.update_time, "field 'updateTimeView'", TextView.class);
        target.myImagesReviewView = Utils.findRequiredViewAsType(source, R.id.my_images_review, "field 'myImagesReviewView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        EssayMyImageReviewView target = this.target;
        // A second unbind throws, because target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here, so the review view must not be bound
        // again after unbind without a new binding.
        target.noReviewView = null;
        target.reviewView = null;
        target.teacherContainer = null;
        target.teacherAvatarView = null;
        target.teacherNameView = null;
        target.teacherBriefView = null;
        target.updateTimeView = null;
        target.myImagesReviewView = null;
    }
}
