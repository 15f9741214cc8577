/*
 * Connects LectureDetailView to its seven child views with ButterKnife. The constructor finds each
 * required id under the root, casts it to the declared class and stores it, and unbind nulls the
 * same fields once.
 */
package com.vallenix.android.ke.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.ke.R;

import butterknife.internal.Utils;

public class LectureDetailView_ViewBinding implements Unbinder {
    private LectureDetailView target;

    /**
     * Ids such as lecture_detail_time and tag_xianxia also appear in other item layouts. The
     * search is confined to view, so each binding gets its own children. A missing id or a wrong
     * class throws an IllegalStateException naming the quoted field.
     */
    public LectureDetailView_ViewBinding(LectureDetailView lectureDetailView, View view) {
        this.target = lectureDetailView;
        lectureDetailView.titleView = Utils.findRequiredViewAsType(view, R.id.lecture_detail_title, "field 'titleView'", TextView.class);
        lectureDetailView.timeView = Utils.findRequiredViewAsType(view, R.id.lecture_detail_time, "field 'timeView'", TextView.class);
        lectureDetailView.episodeCountView = Utils.findRequiredViewAsType(view, R.id.lecture_detail_episode_count, "field 'episodeCountView'", TextView.class);
        lectureDetailView.consultButton = Utils.findRequiredViewAsType(view, R.id.lecture_consult_btn, "field 'consultButton'", Button.class);
        lectureDetailView.addressContainer = Utils.findRequiredViewAsType(view, R.id.address_container, "field 'addressContainer'", ViewGroup.class);
        lectureDetailView.address = Utils.findRequiredViewAsType(view, R.id.lecture_address, "field 'address'", TextView.class);
        lectureDetailView.tagXianXia = Utils.findRequiredViewAsType(view, R.id.tag_xianxia, "field 'tagXianXia'", ImageView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        // A null target means unbind already ran, so the repeat is rejected rather than silently
        // ignored.
        LectureDetailView lectureDetailView = this.target;
        if (lectureDetailView == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        lectureDetailView.titleView = null;
        lectureDetailView.timeView = null;
        lectureDetailView.episodeCountView = null;
        lectureDetailView.consultButton = null;
        lectureDetailView.addressContainer = null;
        lectureDetailView.address = null;
        lectureDetailView.tagXianXia = null;
    }
}
