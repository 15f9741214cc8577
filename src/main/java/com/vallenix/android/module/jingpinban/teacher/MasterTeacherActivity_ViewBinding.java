/*
 * Butter Knife binding for MasterTeacherActivity. The constructor finds the tab layout, pager and
 * arrow by id in the given view and assigns them to the activity's fields. unbind clears those
 * fields and drops the activity reference, so a second unbind throws IllegalStateException.
 */
package com.vallenix.android.module.jingpinban.teacher;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallenix.android.module.jingpinban.R;

public class MasterTeacherActivity_ViewBinding implements Unbinder {
    private MasterTeacherActivity target;

    public MasterTeacherActivity_ViewBinding(MasterTeacherActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is absent or the view has another type, naming
        // the field in its message.
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", AvatarTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.selectArrow = Utils.findRequiredView(source, R.id.select_arrow, "field 'selectArrow'");
    }

    @Override
    public void unbind() {
        MasterTeacherActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewPager = null;
        target.selectArrow = null;
    }
}
