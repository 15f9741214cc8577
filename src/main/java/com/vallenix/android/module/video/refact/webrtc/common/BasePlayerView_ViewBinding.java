/*
 * Binds BasePlayerView's view fields to the views in a source hierarchy. The constructor looks up
 * each annotated id and casts it to the field's type; Utils throws if an id is missing or has the
 * wrong type. unbind() may run only once: it clears the target reference and nulls every bound
 * field. Living in the same package lets it assign the protected fields and the package-private
 * landTopMessageView.
 */
package com.vallenix.android.module.video.refact.webrtc.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.view.MarqueeTextView;
import com.vallenix.android.module.video.view.keynote.VideoKeynoteView;
import com.vallenix.android.module.video.view.player.yuv.YUVVideoView;

import butterknife.internal.Utils;

public class BasePlayerView_ViewBinding implements Unbinder {
    /**
     * A non-null value means the bindings are live; unbind sets it to null.
     */
    private BasePlayerView target;

    public BasePlayerView_ViewBinding(BasePlayerView target, View source) {
        this.target = target;
        // The quoted description names the field in the exception that Utils throws when the view
        // is absent or has a different type.
        target.keynoteView = Utils.findRequiredViewAsType(source, R.id.player_keynote, "field 'keynoteView'", VideoKeynoteView.class);
        target.coverContainer = Utils.findRequiredViewAsType(source, R.id.player_cover_container, "field 'coverContainer'", ViewGroup.class);
        target.coverTitleView = Utils.findRequiredViewAsType(source, R.id.player_cover_title, "field 'coverTitleView'", TextView.class);
        target.coverTeacherNameView = Utils.findRequiredViewAsType(source, R.id.player_cover_teacher_name, "field 'coverTeacherNameView'", TextView.class);
        target.coverTimeView = Utils.findRequiredViewAsType(source, R.id.player_cover_time, "field 'coverTimeView'", TextView.class);
        target.bigVideoView = Utils.findRequiredViewAsType(source, R.id.player_big_video, "field 'bigVideoView'", YUVVideoView.class);
        target.landTopMessageArea = Utils.findRequiredViewAsType(source, R.id.land_top_message_area, "field 'landTopMessageArea'", ViewGroup.class);
        // This field has package access, which works because the binder is in BasePlayerView's
        // package.
        target.landTopMessageView = Utils.findRequiredViewAsType(source, R.id.land_top_message, "field 'landTopMessageView'", MarqueeTextView.class);
        target.micCurrSpeakerContainer = Utils.findRequiredViewAsType(source, R.id.player_mic_curr_speaker_container, "field 'micCurrSpeakerContainer'", ViewGroup.class);
        target.micPptVideoSwitchView = Utils.findRequiredViewAsType(source, R.id.player_mic_ppt_video_switch, "field 'micPptVideoSwitchView'", ImageView.class);
    }

    @Override
    public void unbind() {
        BasePlayerView target = this.target;
        // A second unbind fails fast instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so the binder no longer holds the target
        // once unbind returns.
        this.target = null;

        // After this, any BasePlayerView method that touches these views throws
        // NullPointerException, so unbind must come after the last view callback.
        target.keynoteView = null;
        target.coverContainer = null;
        target.coverTitleView = null;
        target.coverTeacherNameView = null;
        target.coverTimeView = null;
        target.bigVideoView = null;
        target.landTopMessageArea = null;
        target.landTopMessageView = null;
        target.micCurrSpeakerContainer = null;
        target.micPptVideoSwitchView = null;
    }
}
