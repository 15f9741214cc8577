/*
 * Binds the report screen's fifteen views into the activity's fields and clears them again. The
 * constructor resolves each id in the given root view, casts the typed fields to their type and
 * takes plain View fields as they are. A missing view makes the lookup throw, with the field
 * description in the message. unbind nulls every field so the activity no longer holds its views,
 * and it can run once.
 */
package com.vallenix.android.module.coroom.report;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.coroom.R;
import com.vallenix.android.videoplayer.FbVideoView;

import butterknife.internal.Utils;

public class ReportActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind; null afterwards marks the binding as cleared.
     */
    private ReportActivity target;

    public ReportActivity_ViewBinding(ReportActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titleBar'", TitleBar.class);
        // rankEntryView, contentWrapper, loadingView and share are plain View fields, so no type
        // is checked for them.
        target.rankEntryView = Utils.findRequiredView(source, R.id.rank_entry, "field 'rankEntryView'");
        target.roomNameView = Utils.findRequiredViewAsType(source, R.id.room_name, "field 'roomNameView'", TextView.class);
        target.openTimeView = Utils.findRequiredViewAsType(source, R.id.room_time, "field 'openTimeView'", TextView.class);
        // Checked against FbVideoView, the player type that ReportActivity drives.
        target.videoView = Utils.findRequiredViewAsType(source, R.id.video, "field 'videoView'", FbVideoView.class);
        target.videoBtnView = Utils.findRequiredViewAsType(source, R.id.video_btn, "field 'videoBtnView'", ImageView.class);
        target.snapshotView = Utils.findRequiredViewAsType(source, R.id.default_snapshot, "field 'snapshotView'", ImageView.class);
        target.studyTimeView = Utils.findRequiredViewAsType(source, R.id.study_time, "field 'studyTimeView'", TextView.class);
        target.rankView = Utils.findRequiredViewAsType(source, R.id.rank, "field 'rankView'", TextView.class);
        target.studyStudents = Utils.findRequiredViewAsType(source, R.id.study_students, "field 'studyStudents'", TextView.class);
        target.conversationTimesView = Utils.findRequiredViewAsType(source, R.id.conversation_times, "field 'conversationTimesView'", TextView.class);
        target.contentWrapper = Utils.findRequiredView(source, R.id.content_wrapper, "field 'contentWrapper'");
        target.hintView = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hintView'", TextView.class);
        target.loadingView = Utils.findRequiredView(source, R.id.loading, "field 'loadingView'");
        target.share = Utils.findRequiredView(source, R.id.share, "field 'share'");
    }

    @Override
    public void unbind() {
        ReportActivity target = this.target;
        // A second unbind throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.rankEntryView = null;
        target.roomNameView = null;
        target.openTimeView = null;
        target.videoView = null;
        target.videoBtnView = null;
        target.snapshotView = null;
        target.studyTimeView = null;
        target.rankView = null;
        target.studyStudents = null;
        target.conversationTimesView = null;
        target.contentWrapper = null;
        target.hintView = null;
        target.loadingView = null;
        target.share = null;
    }
}
