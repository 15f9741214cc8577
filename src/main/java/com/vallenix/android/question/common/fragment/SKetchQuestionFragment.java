/*
 * Shows a sketch question. fillContent adds a SketchQuestionView bound to the plugin accessory (id
 * 115) and the saved answer. While the fragment is editable, the view is given a callback that
 * saves each answer it reports through the controller. setContentVisible only changes the editable
 * flag, which is read the next time fillContent runs. A hint dialog is shown at most once for each
 * key built from the activity's episodeId extra.
 */
package com.vallenix.android.question.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.accessory.PluginAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.question.common.view.SketchQuestionView;

import unnamed.AccessoryUtils;
import unnamed.ValueConsumer;
import unnamed.ViewUtils;
import unnamed.PreferenceUtils;

public class SKetchQuestionFragment extends BaseQuestionFragment {

    /**
     * True only for question type 88.
     */
    public static boolean isSketchQuestion(Question question) {
        return question.getType() == 88;
    }

    public static SKetchQuestionFragment newInstance(long questionId, String tiCourse) {
        SKetchQuestionFragment fragment = new SKetchQuestionFragment();
        fragment.setArguments(createArguments(questionId, tiCourse));
        return fragment;
    }

    private LinearLayout container;
    /**
     * When false, fillContent gives the view no save callback, so its changes are not stored.
     */
    private boolean editable = true;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 内容区域默认没有布局，只提供一个容器
        LinearLayout layout = new LinearLayout(container.getContext());
        this.container = layout;
        return layout;
    }

    @Override
    protected LinearLayout getContentLayout() {
        return container;
    }

    @Override
    protected void setContentVisible(boolean visible) {
        this.editable = visible;
    }

    @Override
    protected void fillContent(LinearLayout root, Question question, Answer answer) {
        SketchQuestionView customView = new SketchQuestionView(root.getContext());
        ViewUtils.addViewMatchWidth(root, customView);
        PluginAccessory pluginAccessory = (PluginAccessory) AccessoryUtils.getAccessory(question.getAccessories(),
                115);
        customView.bind(pluginAccessory, answer,
                        null,
                        !editable ? null : new ValueConsumer<Answer>() {
                            @Override
                            public void accept(Answer answer) {
                                saveAnswer(answer);
                            }
                        });
        // The hint is checked each time content is filled, but the preference flag stops it from
        // showing again.
        GuideDialogHelper.showFirstTimeHint(getFbActivity());
    }

    private void saveAnswer(Answer answer) {
        questionController.updateAnswer(questionId, answer);
    }

    static class GuideDialogHelper {
        public static void showFirstTimeHint(FbActivity activity) {
            String guideKey = "KEY_GUIDE_SKETCH";
            // With no intent the key stays "KEY_GUIDE_SKETCH". An intent without the extra yields
            // null, which Java string concatenation appends as "null".
            String episodeId = activity.getIntent() == null ? "" : activity.getIntent().getStringExtra("episodeId");
            guideKey += episodeId;
            if (PreferenceUtils.getValue("com.vallenix.android.gwy.question.pref",
                                   guideKey, Boolean.FALSE).booleanValue()) {
                return;
            }
            // The flag is written before the dialog is shown, so the hint counts as seen even if
            // the dialog is dismissed at once.
            PreferenceUtils.putValue("com.vallenix.android.gwy.question.pref", guideKey, Boolean.TRUE);
            new AlertDialog.Builder(activity)
                    .dialogManager(activity.getDialogManager())
                    .title("说明")
                    .message("请直接在文段中进行勾画，点击勾画内容可以取消，完成点击右上角提交按钮。")
                    .positiveText("知道了")
                    .negativeText(null)
                    .build()
                    .show();
        }
    }
}
