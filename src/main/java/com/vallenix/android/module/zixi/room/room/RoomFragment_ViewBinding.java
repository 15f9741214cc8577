/*
 * Binds each view field of RoomFragment by id from the given root view, and clears all of them on
 * unbind so the fragment drops its view references. The field set matches the annotated fields of
 * RoomFragment one to one.
 */
package com.vallenix.android.module.zixi.room.room;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;

import com.vallenix.android.module.zixi.R;
import com.vallenix.android.ui.DotsIndicator;
import com.vallenix.android.ui.RoundCornerButton;

import butterknife.internal.Utils;

public class RoomFragment_ViewBinding implements Unbinder {
    private RoomFragment target;

    public RoomFragment_ViewBinding(RoomFragment target, View source) {
        this.target = target;

        // Typed lookups throw when the id is missing or the view has another type; the close
        // button, step area and step background are bound as plain views because only visibility
        // and clicks are used on them.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.room_view_pager, "field 'viewPager'", ViewPager2.class);
        target.dotsIndicator = Utils.findRequiredViewAsType(source, R.id.dots_indicator, "field 'dotsIndicator'", DotsIndicator.class);
        target.titleBgView = Utils.findRequiredViewAsType(source, R.id.room_title_bg, "field 'titleBgView'", RoundCornerButton.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.room_title, "field 'titleView'", TextView.class);
        target.timeView = Utils.findRequiredViewAsType(source, R.id.room_time, "field 'timeView'", TextView.class);
        target.closeView = Utils.findRequiredView(source, R.id.room_close, "field 'closeView'");
        target.stepArea = Utils.findRequiredView(source, R.id.room_step_area, "field 'stepArea'");
        target.stepImageView = Utils.findRequiredViewAsType(source, R.id.room_step_icon, "field 'stepImageView'", ImageView.class);
        target.stepTextView = Utils.findRequiredViewAsType(source, R.id.room_step_text, "field 'stepTextView'", TextView.class);
        target.stepBgView = Utils.findRequiredView(source, R.id.room_step_bg, "field 'stepBgView'");
        // The message input container is later passed to the pager adapter for the video page.
        target.inputContainer = Utils.findRequiredViewAsType(source, R.id.room_message_input_container, "field 'inputContainer'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        RoomFragment target = this.target;
        // Unbinding twice throws, because the first call clears target before nulling the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field set in the constructor is reset to null here.
        target.viewPager = null;
        target.dotsIndicator = null;
        target.titleBgView = null;
        target.titleView = null;
        target.timeView = null;
        target.closeView = null;
        target.stepArea = null;
        target.stepImageView = null;
        target.stepTextView = null;
        target.stepBgView = null;
        target.inputContainer = null;
    }
}
