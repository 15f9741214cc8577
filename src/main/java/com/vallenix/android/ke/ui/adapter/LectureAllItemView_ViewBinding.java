/*
 * Connects a LectureAllItemView to the views of its inflated layout using ButterKnife. The
 * constructor looks up each required child under the given root by resource id, casts it to the
 * declared type and stores it in the matching field of the item view. unbind reverses this by
 * setting every one of those fields back to null. The lookups and the clearing cover the same
 * twenty-four fields, so a field added to one list needs adding to the other. Bindings can be
 * released once; a second unbind throws.
 */
package com.vallenix.android.ke.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.ke.R;

import butterknife.internal.Utils;

public class LectureAllItemView_ViewBinding implements Unbinder {
    /**
     * Holds the bound item view until unbind and is null afterwards, which is how a repeated
     * unbind is detected.
     */
    private LectureAllItemView target;

    /**
     * Each lookup searches only below view, so ids shared with other layouts, such as
     * lecture_detail_time or tag_xianxia, resolve to this item's own children. A missing id or a
     * view of the wrong class makes ButterKnife throw an IllegalStateException whose message
     * includes the quoted field description, so the whole binding fails rather than leaving a
     * field null.
     */
    public LectureAllItemView_ViewBinding(LectureAllItemView lectureAllItemView, View view) {
        this.target = lectureAllItemView;
        lectureAllItemView.lectureSetLabelView = Utils.findRequiredViewAsType(view, R.id.lecture_set_label, "field 'lectureSetLabelView'", TextView.class);
        lectureAllItemView.titleView = Utils.findRequiredViewAsType(view, R.id.lectureTitle, "field 'titleView'", TextView.class);
        lectureAllItemView.timeView = Utils.findRequiredViewAsType(view, R.id.lecture_detail_time, "field 'timeView'", TextView.class);
        lectureAllItemView.episodeCountView = Utils.findRequiredViewAsType(view, R.id.lectureEpisodeCount, "field 'episodeCountView'", TextView.class);
        lectureAllItemView.trialSupportBtn = Utils.findRequiredViewAsType(view, R.id.trial_support_btn, "field 'trialSupportBtn'", TextView.class);
        // Each of the three teacher slots binds a container, an avatar image and a name text.
        // Containers are typed ViewGroup, so the layout may use any group class for them.
        lectureAllItemView.teacher1 = Utils.findRequiredViewAsType(view, R.id.teacher1, "field 'teacher1'", ViewGroup.class);
        lectureAllItemView.teacherAvatar1 = Utils.findRequiredViewAsType(view, R.id.teacher_avatar1, "field 'teacherAvatar1'", ImageView.class);
        lectureAllItemView.teacherName1 = Utils.findRequiredViewAsType(view, R.id.teacher_name1, "field 'teacherName1'", TextView.class);
        lectureAllItemView.teacher2 = Utils.findRequiredViewAsType(view, R.id.teacher2, "field 'teacher2'", ViewGroup.class);
        lectureAllItemView.teacherAvatar2 = Utils.findRequiredViewAsType(view, R.id.teacher_avatar2, "field 'teacherAvatar2'", ImageView.class);
        lectureAllItemView.teacherName2 = Utils.findRequiredViewAsType(view, R.id.teacher_name2, "field 'teacherName2'", TextView.class);
        lectureAllItemView.teacher3 = Utils.findRequiredViewAsType(view, R.id.teacher3, "field 'teacher3'", ViewGroup.class);
        lectureAllItemView.teacherAvatar3 = Utils.findRequiredViewAsType(view, R.id.teacher_avatar3, "field 'teacherAvatar3'", ImageView.class);
        lectureAllItemView.teacherName3 = Utils.findRequiredViewAsType(view, R.id.teacher_name3, "field 'teacherName3'", TextView.class);
        lectureAllItemView.tagXianXia = Utils.findRequiredViewAsType(view, R.id.tag_xianxia, "field 'tagXianXia'", ImageView.class);
        lectureAllItemView.bottomInfoContainer = Utils.findRequiredViewAsType(view, R.id.bottom_info_container, "field 'bottomInfoContainer'", RelativeLayout.class);
        lectureAllItemView.lectureSaleCountView = Utils.findRequiredViewAsType(view, R.id.lectureSaleCount, "field 'lectureSaleCountView'", TextView.class);
        lectureAllItemView.lectureSaleEndView = Utils.findRequiredViewAsType(view, R.id.lectureSaleStatusEnd, "field 'lectureSaleEndView'", TextView.class);
        // lectureSaleNormalView is requested as a ViewGroup, unlike its TextView neighbours, so
        // the node under lectureSaleStatusNormal has to be a container or the lookup throws.
        lectureAllItemView.lectureSaleNormalView = Utils.findRequiredViewAsType(view, R.id.lectureSaleStatusNormal, "field 'lectureSaleNormalView'", ViewGroup.class);
        lectureAllItemView.priceOriginView = Utils.findRequiredViewAsType(view, R.id.lecturePriceOrigin, "field 'priceOriginView'", TextView.class);
        lectureAllItemView.priceRmbView = Utils.findRequiredViewAsType(view, R.id.lecturePriceRmb, "field 'priceRmbView'", TextView.class);
        lectureAllItemView.priceView = Utils.findRequiredViewAsType(view, R.id.lecturePrice, "field 'priceView'", TextView.class);
        lectureAllItemView.lecturePriceTipView = Utils.findRequiredViewAsType(view, R.id.lecturePriceTip, "field 'lecturePriceTipView'", TextView.class);
        lectureAllItemView.grouponBtn = Utils.findRequiredViewAsType(view, R.id.groupon_btn, "field 'grouponBtn'", TextView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        // Reads the target into a local first so the fields can still be cleared after the target
        // reference is dropped.
        LectureAllItemView lectureAllItemView = this.target;
        if (lectureAllItemView == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropping the target here turns any further unbind into the IllegalStateException above.
        this.target = null;
        // Nulling each field stops the item view from referencing the released child views. Any
        // later use of a field fails with a NullPointerException instead of touching stale views.
        lectureAllItemView.lectureSetLabelView = null;
        lectureAllItemView.titleView = null;
        lectureAllItemView.timeView = null;
        lectureAllItemView.episodeCountView = null;
        lectureAllItemView.trialSupportBtn = null;
        lectureAllItemView.teacher1 = null;
        lectureAllItemView.teacherAvatar1 = null;
        lectureAllItemView.teacherName1 = null;
        lectureAllItemView.teacher2 = null;
        lectureAllItemView.teacherAvatar2 = null;
        lectureAllItemView.teacherName2 = null;
        lectureAllItemView.teacher3 = null;
        lectureAllItemView.teacherAvatar3 = null;
        lectureAllItemView.teacherName3 = null;
        lectureAllItemView.tagXianXia = null;
        lectureAllItemView.bottomInfoContainer = null;
        lectureAllItemView.lectureSaleCountView = null;
        lectureAllItemView.lectureSaleEndView = null;
        lectureAllItemView.lectureSaleNormalView = null;
        lectureAllItemView.priceOriginView = null;
        lectureAllItemView.priceRmbView = null;
        lectureAllItemView.priceView = null;
        lectureAllItemView.lecturePriceTipView = null;
        lectureAllItemView.grouponBtn = null;
    }
}
