/*
 * Turns a loaded comment form into a post for the moment composer screen. shareMoment reads only
 * the overall module: its text, the first item's selected star and tags, and its image paths. It
 * packs the lecture details into a ClientExtra that is sent as JSON alongside them.
 */
package com.vallenix.android.module.jingpinban.comment;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonUtils3;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StringUtils;

public class SyncMomentUtils {

    /**
     * Returns silently when there is no activity or the form has no overall module. requestCode is
     * passed on so the opened screen can report back to the caller.
     */
    public static void shareMoment(FbActivity activity, int requestCode, JpbComment comment) {
        if (activity == null) {
            return;
        }
        JpbComment.ServiceComment overall = comment.getOverallComment();
        if (overall == null) {
            return;
        }
        ClientExtra clientExtra = new ClientExtra();
        clientExtra.type = "jingpinban";
        clientExtra.jumpUrl = comment.getSaleRouter();
        clientExtra.payload = new ClientExtra.ServicePayload();
        clientExtra.payload.classTitle = comment.getLectureName();
        clientExtra.payload.desc = String.format("内容发自%s", comment.getLectureName());
        clientExtra.payload.tags = new ArrayList<>();
        String text = overall.getTextComment();
        if (overall.getServiceCommentItems() != null && !overall.getServiceCommentItems().isEmpty()) {
            // Only the first item of the overall module is used. With no items or no selected
            // star, score stays 0 and tags stays empty.
            JpbComment.StarConfig selectedStarConfig = overall.getServiceCommentItems().get(0).getSelectedStarConfig();
            if (selectedStarConfig != null) {
                // 服务评价
                clientExtra.payload.score = selectedStarConfig.getStar();
                // An empty typed comment falls back to the chosen star's note as the post text.
                if (StringUtils.isEmpty(text)) {
                    text = selectedStarConfig.getStarNote();
                }
                // Tags are sent by title here, whereas buildCommentResult in the view model sends
                // the ids of selected tags.
                for (JpbComment.StarTag starTag : selectedStarConfig.getStarTags()) {
                    if (starTag.isSelected()) {
                        clientExtra.payload.tags.add(starTag.getTitle());
                    }
                }
            }
        }
        List<String> images = overall.getImagePathList();
        Router.getInstance().open(activity,
                new RouteRequest.Builder()
                        .setUrl("/moment/post/create/quiet")
                        .putParam("text", text)
                        .putParam("topic", comment.getLectureName())
                        .putParam("inputChannel", 415)
                        .putParam("images", images)
                        .putParam("extraInfo", JsonUtils3.toJson(clientExtra))
                        .setRequestCode(requestCode)
                        .build());
    }

    public static class ClientExtra extends BaseData {

        private String type;

        private String jumpUrl;

        private ServicePayload payload;

        public static class ServicePayload extends BaseData {

            private int score;

            private String desc;

            private String classTitle;

            private List<String> tags;

            /**
             * shareId and icon are not set by shareMoment, so they keep their defaults.
             */
            private String shareId;

            private String icon;
        }
    }
}
