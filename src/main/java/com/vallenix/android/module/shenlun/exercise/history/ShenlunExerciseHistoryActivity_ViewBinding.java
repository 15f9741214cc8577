/*
 * Fills the activity's three view fields by id when bound and clears them on unbind.
 * Utils.findRequiredViewAsType throws if a view is missing or has the wrong class, naming the
 * field in its message.
 */
package com.vallenix.android.module.shenlun.exercise.history;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.module.shenlun.R;
import com.vallenix.android.ui.tablayout.TabLayout;

import butterknife.internal.Utils;

public class ShenlunExerciseHistoryActivity_ViewBinding implements Unbinder {
    private ShenlunExerciseHistoryActivity target;

    public ShenlunExerciseHistoryActivity_ViewBinding(ShenlunExerciseHistoryActivity target, View source) {
        this.target = target;

        target.backView = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backView'", ImageView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        ShenlunExerciseHistoryActivity target = this.target;
        // unbind may run only once: the first call nulls target, so a second call throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backView = null;
        target.tabLayout = null;
        target.viewPager = null;
    }
}
