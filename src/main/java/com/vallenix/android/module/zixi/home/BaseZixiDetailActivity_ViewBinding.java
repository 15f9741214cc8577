/*
 * Binds the views of a BaseZixiDetailActivity. The constructor looks up each id under the given
 * root view and stores the result in the matching activity field, and unbind releases the binding.
 * Utils.findRequiredView and findRequiredViewAsType throw when an id is absent or has the wrong
 * type, naming the field from the description string, so a layout missing any of these ids fails
 * at construction. The binding holds the activity only through target, which unbind clears.
 */
package com.vallenix.android.module.zixi.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.module.zixi.R;

import butterknife.internal.Utils;

public class BaseZixiDetailActivity_ViewBinding implements Unbinder {
    private BaseZixiDetailActivity target;

    /**
     * All lookups run against the same root view, so every id must exist in that one layout. Each
     * assignment is independent, so their order does not matter.
     */
    public BaseZixiDetailActivity_ViewBinding(BaseZixiDetailActivity baseZixiDetailActivity, View view) {
        this.target = baseZixiDetailActivity;
        baseZixiDetailActivity.topBg = Utils.findRequiredViewAsType(view, R.id.zixi_home_top_bg, "field 'topBg'", ImageView.class);
        baseZixiDetailActivity.titleBg = Utils.findRequiredViewAsType(view, R.id.zixi_title_bg, "field 'titleBg'", ImageView.class);
        baseZixiDetailActivity.topText = Utils.findRequiredViewAsType(view, R.id.zixi_time, "field 'topText'", TextView.class);
        baseZixiDetailActivity.roomTitle = Utils.findRequiredViewAsType(view, R.id.zixi_room_title, "field 'roomTitle'", TextView.class);
        // titleAnchor, roomLoadingView and commentEntry are bound as plain View, with no type
        // check.
        baseZixiDetailActivity.titleAnchor = Utils.findRequiredView(view, R.id.title_anchor, "field 'titleAnchor'");
        baseZixiDetailActivity.teacherName = Utils.findRequiredViewAsType(view, R.id.zixi_teacher_name, "field 'teacherName'", TextView.class);
        baseZixiDetailActivity.content = Utils.findRequiredViewAsType(view, R.id.content, "field 'content'", ConstraintLayout.class);
        baseZixiDetailActivity.roomLoadingView = Utils.findRequiredView(view, R.id.room_loading, "field 'roomLoadingView'");
        baseZixiDetailActivity.viewPager = Utils.findRequiredViewAsType(view, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        baseZixiDetailActivity.lessonDescView = Utils.findRequiredViewAsType(view, R.id.zixi_room_rule, "field 'lessonDescView'", TextView.class);
        baseZixiDetailActivity.lessonEnterGroup = Utils.findRequiredViewAsType(view, R.id.lesson_enter, "field 'lessonEnterGroup'", Group.class);
        baseZixiDetailActivity.lessonEnterView = Utils.findRequiredViewAsType(view, R.id.lesson_enter_btn, "field 'lessonEnterView'", TextView.class);
        baseZixiDetailActivity.commentEntry = Utils.findRequiredView(view, R.id.comment_entry, "field 'commentEntry'");
    }

    @Override
    public void unbind() {
        // unbind only drops the target reference and leaves the activity's view fields as they
        // are; a second call throws IllegalStateException.
        BaseZixiDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
    }
}
