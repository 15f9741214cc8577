package com.vallenix.android.module.video.refact.webrtc.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.VideoQuestion;
import com.opensource.svgaplayer.SVGAImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.BaseDialog;
import unnamed.CollectionUtils;
import unnamed.SoundPlayer;
import unnamed.SvgaAnimations;
import unnamed.ViewUtils;

/**
 * Full-screen result card for an answered question. A tap anywhere on it closes the card.
 */
public class QuestionAnswerDialog extends BaseDialog {

    @BindView(R.id.answer_result_anim)
    SVGAImageView resultAnimView;
    @BindView(R.id.answer_title)
    TextView titleView;
    @BindView(R.id.answer_result)
    TextView resultView;

    public QuestionAnswerDialog(FbActivity activity, BaseDialog.DialogCallback callback) {
        super(activity, activity.getDialogManager(), callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.setFullScreen(getWindow());

        View root = LayoutInflater.from(getContext()).inflate(R.layout.video_question_answer_dialog, null);
        setContentView(root);
        ButterKnife.bind(this, root);

        // The whole inflated root is the click target, so any tap on the dialog dismisses it.
        root.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Converts the list so both overloads share one rendering path.
     */
    public void showResult(VideoQuestion question, List<Integer> answer) {
        showResult(question, CollectionUtils.toIntArray(answer));
    }

    /**
     * Call only after onCreate. The three views stay null until ButterKnife.bind runs there.
     */
    public void showResult(VideoQuestion question, int[] answer) {
        // One correctness check drives the animation, the sound and the title, so they always
        // agree.
        boolean isRight = question.isCorrectAnswer(answer);

        SvgaAnimations.playSvga(resultAnimView,
                isRight ? "video_question_right.svga" : "video_question_wrong.svga",
                1, false);

        SoundPlayer.play(getContext(),
                isRight ? R.raw.video_question_answer_correct : R.raw.video_question_answer_wrong);

        titleView.setText(isRight ? "回答正确" : "回答错误");
        resultView.setText(QuestionView.buildAnswerText(resultView, question, answer));
    }
}
