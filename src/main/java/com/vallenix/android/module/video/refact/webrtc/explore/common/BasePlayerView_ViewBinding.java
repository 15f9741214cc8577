/*
 * Connects a BasePlayerView to the views of its inflated layout. The constructor looks up each of
 * the thirteen bound views by id in the source view and writes it into the matching field of the
 * target, and unbind drops the reference to the target. Each lookup goes through ButterKnife's
 * required-view helpers, so a missing id or a view of the wrong type fails during construction
 * rather than at first use.
 */
package com.vallenix.android.module.video.refact.webrtc.explore.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.refact.webrtc.explore.view.message.ExploreMessageView;
import com.vallenix.android.module.video.view.keynote.VideoKeynoteView;
import com.vallenix.android.module.video.view.player.yuv.YUVVideoView;

import butterknife.internal.Utils;

public class BasePlayerView_ViewBinding implements Unbinder {
    private BasePlayerView target;

    /**
     * The string arguments only name the field in the error that a failed lookup raises.
     */
    public BasePlayerView_ViewBinding(BasePlayerView target, View source) {
        this.target = target;

        // videoBgView and playerOnlineDivider are plain View fields, so they use findRequiredView
        // without a type check. The rest are checked against their declared classes.
        target.videoBgView = Utils.findRequiredView(source, R.id.video_bg, "field 'videoBgView'");
        target.yuvVideoView = Utils.findRequiredViewAsType(source, R.id.player_yuv_video, "field 'yuvVideoView'", YUVVideoView.class);
        target.pptContainer = Utils.findRequiredViewAsType(source, R.id.player_ppt_container, "field 'pptContainer'", ViewGroup.class);
        target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
        target.keynoteView = Utils.findRequiredViewAsType(source, R.id.keynote, "field 'keynoteView'", VideoKeynoteView.class);
        target.coverContainer = Utils.findRequiredViewAsType(source, R.id.player_cover_container, "field 'coverContainer'", ViewGroup.class);
        target.messageView = Utils.findRequiredViewAsType(source, R.id.message_view, "field 'messageView'", ExploreMessageView.class);
        target.landTopMessageArea = Utils.findRequiredViewAsType(source, R.id.land_top_message_area, "field 'landTopMessageArea'", ViewGroup.class);
        target.landTopMessageView = Utils.findRequiredViewAsType(source, R.id.land_top_message, "field 'landTopMessageView'", TextView.class);

        target.onlineCountArea = Utils.findRequiredViewAsType(source, R.id.player_online_count_area, "field 'onlineCountArea'", ViewGroup.class);

        target.videoSwitch = Utils.findRequiredViewAsType(source, R.id.video_switch, "field 'videoSwitch'", ImageView.class);
        target.playerOnlineDivider = Utils.findRequiredView(source, R.id.player_online_divider, "field 'playerOnlineDivider'");

        target.onlineUserCountView = Utils.findRequiredViewAsType(source, R.id.player_online_user_count, "field 'onlineUserCountView'", TextView.class);

    }

    /**
     * Only the target reference is cleared; views already written into the target's fields stay
     * there.
     */
    @Override
    public void unbind() {
        target = null;
    }
}
