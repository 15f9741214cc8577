/*
 * Score card for shenlun reports that adds a question-mark button to the regular ScoreRender panel
 * and opens a scoring-rules dialog from it. bindView lets ScoreRender fill the panel first, then
 * pins a padded icon to the panel's top-right corner. The dialog slides its FAQ view in after it
 * appears. It slides the view out before it actually closes, whether closing comes from the close
 * button or from a tap on the surrounding scene.
 */
package com.vallenix.android.gwy.question.exercise.report.shenlun;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.Slide;
import androidx.transition.Transition;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.business.question.view.report.ReportScorePanel;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.gwy.question.R;
import com.vallenix.android.gwy.question.exercise.report.ScoreRender;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.BaseDialog;
import unnamed.ContextUtils2;
import androidx.lifecycle.LifecycleOwner;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;
import unnamed.DensityUtils2;

public class ShenlunScoreRender extends ScoreRender {
    public ShenlunScoreRender(Context context, LifecycleOwner lifecycleOwner, ViewGroup viewGroup) {
        super(context, lifecycleOwner, viewGroup);
    }

    @Override
    public void bindView(View view, Data data) {
        super.bindView(view, data);
        if (!(view instanceof ReportScorePanel)) {
            ToastUtils.showShort("Unmatched score render view");
        }
        // A 46 dp square with 15 dp of padding on each side leaves a 16 dp area for the icon
        // inside a larger touch target.
        ImageView questionMarkImage = new ImageView(view.getContext());
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(DensityUtils2.dpToPx(46.0F), DensityUtils2.dpToPx(46.0F));
        questionMarkImage.setImageResource(R.drawable.question_report_faq_icon);
        questionMarkImage.setPadding(DensityUtils2.dpToPx(15.0F), DensityUtils2.dpToPx(15.0F), DensityUtils2.dpToPx(15.0F)
                , DensityUtils2.dpToPx(15.0F));
        // Constraining top to the parent's top and right to the parent's right places the icon in
        // the top-right corner. The view is then cast to ConstraintLayout to add it.
        layoutParams.topToTop = ConstraintSet.PARENT_ID;
        layoutParams.rightToRight = ConstraintSet.PARENT_ID;
        ((ConstraintLayout) view).addView(questionMarkImage, layoutParams);
        questionMarkImage.setOnClickListener(this::showRulePopup);
    }

    private void showRulePopup(View btn) {
        // The context must belong to an FbActivity, because the dialog is built with that
        // activity's DialogManager.
        new ScoreRuleDialog(context, ((FbActivity) ContextUtils2.getActivity(context)).getDialogManager()).show();
        SensorsDataAutoTrackHelper.trackViewOnClick(btn);
    }

    static class ScoreRuleDialog extends BaseDialog {
        public ScoreRuleDialog(Context context, DialogManager dialogManager) {
            super(context, dialogManager, null, R.style.Dialog_Transparent);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.question_shenlun_report_score_rule_popup_dialog);
            findViewById(R.id.close).setOnClickListener(this::onCloseClicked);
        }

        private void onCloseClicked(View btn) {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(btn);
        }

        @Override
        public void show() {
            // Window animations are set before super.show() so they apply when the window appears.
            // The FAQ views are looked up only afterwards, because the content view is set in
            // onCreate during show.
            if (null != getWindow()) {
                getWindow().setWindowAnimations(R.style.InputDialog);
            }
            super.show();
            ViewGroup faqScene = findViewById(R.id.faq_scene);
            View faqView = findViewById(R.id.faq);
            if (faqScene == null || faqView == null) {
                return;
            }
            faqScene.setOnClickListener(this::onFaqSceneClicked);
            // Posted so that the slide-in starts after the scene is laid out. The FAQ view then
            // becomes visible inside a 250 ms Slide transition.
            faqScene.post(() -> playFaqSlideIn(faqScene, faqView));
        }

        private void onFaqSceneClicked(View view) {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private static void playFaqSlideIn(ViewGroup faqScene, View faqView) {
            TransitionManager.beginDelayedTransition(faqScene, new Slide().setDuration(250));
            faqView.setVisibility(View.VISIBLE);
        }

        @Override
        public void dismiss() {
            // Closing is deferred: this override only starts the slide-out, and the real dismiss
            // runs when the transition ends. If either view is missing, the dialog closes at once.
            ViewGroup faqScene = findViewById(R.id.faq_scene);
            View faqView = findViewById(R.id.faq);
            if (faqScene == null || faqView == null) {
                super.dismiss();
                return;
            }
            // slide the FAQ out first and close the dialog once the transition ends
            Slide slide = new Slide();
            slide.setDuration(250);
            slide.addListener(new TransitionListenerAdapter() {
                @Override
                public void onTransitionEnd(Transition transition) {
                    // Calls the superclass dismiss directly, because calling dismiss() here would
                    // re-enter this override and start another slide-out.
                    ScoreRuleDialog.super.dismiss();
                }
            });
            TransitionManager.beginDelayedTransition(faqScene, slide);
            faqView.setVisibility(View.GONE);
        }
    }
}
