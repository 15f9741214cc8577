/*
 * Question view for offline playback built on QuestionView. Its showQuestion override has an empty
 * body, so questions passed to it are never displayed.
 */
package com.vallenix.android.module.video.refact.webrtc.offline;

import android.widget.LinearLayout;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.data.VideoQuestion;
import com.vallenix.android.module.video.refact.webrtc.common.QuestionView;

public class OfflineQuestionView extends QuestionView {

    public OfflineQuestionView(FbActivity activity, LinearLayout container) {
        super(activity, container);
    }

    @Override
    public void showQuestion(VideoQuestion question) {

    }
}
