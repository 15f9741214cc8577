/*
 * Fills YiliaoMkdsEnrollActivity's seven view fields with views found by id under the source view,
 * and nulls them again in unbind. Each lookup is required, so a missing id fails at construction.
 * bottomStringArea is looked up as a plain View because its field is declared with that type.
 */
package com.vallenix.android.module.yiliao.mkds.enroll;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.yiliao.mkds.R;

import butterknife.internal.Utils;

public class YiliaoMkdsEnrollActivity_ViewBinding implements Unbinder {
    private YiliaoMkdsEnrollActivity target;

    public YiliaoMkdsEnrollActivity_ViewBinding(YiliaoMkdsEnrollActivity target, View source) {
        this.target = target;

        target.contentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentView'", ViewGroup.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.mkdsPoster = Utils.findRequiredViewAsType(source, R.id.mkds_poster, "field 'mkdsPoster'", SubsamplingScaleImageView.class);
        target.actionView = Utils.findRequiredViewAsType(source, R.id.action_view, "field 'actionView'", TextView.class);
        target.bottomStringArea = Utils.findRequiredView(source, R.id.bottom_string_area, "field 'bottomStringArea'");
        target.bottomPrefixString = Utils.findRequiredViewAsType(source, R.id.bottom_prefix_string, "field 'bottomPrefixString'", TextView.class);
        target.bottomActionString = Utils.findRequiredViewAsType(source, R.id.bottom_action_string, "field 'bottomActionString'", TextView.class);
    }

    @Override
    public void unbind() {
        YiliaoMkdsEnrollActivity target = this.target;
        // Unbinding twice throws, because the first call clears the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentView = null;
        target.titleBar = null;
        // After unbind these view fields are null, so the activity's callbacks that touch them
        // must not run afterwards.
        target.mkdsPoster = null;
        target.actionView = null;
        target.bottomStringArea = null;
        target.bottomPrefixString = null;
        target.bottomActionString = null;
    }
}
