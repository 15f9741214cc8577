/*
 * Fills the eight view fields of a list row from its inflated layout. Each lookup is by id,
 * required and type-checked, and throws with the field name in the message if the id is absent or
 * the view type differs. The view holder's constructor triggers this through ButterKnife.bind, and
 * unbind clears nothing, so the fields stay set for the holder's whole life.
 */
package com.vallenix.android.one_to_one.lecture.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.one_to_one.R;

import butterknife.internal.Utils;

public class One2OneLectureListViewHolder_ViewBinding implements Unbinder {
    private One2OneLectureListViewHolder target;

    public One2OneLectureListViewHolder_ViewBinding(
            One2OneLectureListViewHolder target, View source) {
        this.target = target;

        target.titleView = Utils.findRequiredViewAsType(source,
                R.id.title, "field 'titleView'", TextView.class);
        target.expireTimeView = Utils.findRequiredViewAsType(source,
                R.id.expire_time, "field 'expireTimeView'", TextView.class);
        target.learnView = Utils.findRequiredViewAsType(source,
                R.id.learn, "field 'learnView'", TextView.class);
        target.statusView = Utils.findRequiredViewAsType(source,
                R.id.status, "field 'statusView'", TextView.class);
        target.evaluateContainer = Utils.findRequiredViewAsType(source,
                R.id.evaluate_container, "field 'evaluateContainer'", ViewGroup.class);
        target.evaluateStatusView = Utils.findRequiredViewAsType(source,
                R.id.evaluate_status, "field 'evaluateStatusView'", TextView.class);
        target.evaluateActionView = Utils.findRequiredViewAsType(source,
                R.id.evaluate_action, "field 'evaluateActionView'", TextView.class);
        // The icon is an ImageView because bind switches its drawable between the viewed and the
        // to-evaluate states.
        target.evaluateActionIconView = Utils.findRequiredViewAsType(source,
                R.id.evaluate_action_icon, "field 'evaluateActionIconView'", ImageView.class);
    }

    @Override
    public void unbind() {}
}
