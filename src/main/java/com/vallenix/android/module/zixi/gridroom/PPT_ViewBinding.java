/*
 * Binds PPT's six view fields by looking up each id in the given root view. Where a class is
 * given, the view is cast to that type. The ButterKnife "required" lookups throw if an id is
 * missing, naming the field in the message. The target reference is kept, and unbind leaves the
 * fields in place.
 */
package com.vallenix.android.module.zixi.gridroom;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.zixi.R;

import butterknife.internal.Utils;

public class PPT_ViewBinding implements Unbinder {
    private PPT target;

    public PPT_ViewBinding(PPT target, View source) {
        this.target = target;

        target.pptView = Utils.findRequiredViewAsType(source, R.id.player_ppt, "field 'pptView'",
                ImageView.class);
        // coverContainer is declared as a plain View, so it is fetched without a type cast.
        target.coverContainer = Utils.findRequiredView(source, R.id.player_cover_container,
                "field 'coverContainer'");

        target.logo = Utils.findRequiredViewAsType(source, R.id.player_view_cover_logo,
                "field 'logo'", ImageView.class);

        target.title = Utils.findRequiredViewAsType(source, R.id.player_view_cover_title,
                "field 'title'", TextView.class);

        target.name = Utils.findRequiredViewAsType(source, R.id.player_view_cover_teacher,
                "field 'name'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.player_view_cover_time,
                "field 'time'", TextView.class);
    }

    @Override
    public void unbind() {
    }


}
