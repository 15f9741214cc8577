/*
 * Shows a sliding confirmation panel for a reservation. onCreate fills the subject title, duration
 * and time range from ReservationParams, disables the confirm button and requests the subject's
 * experience contents. When they arrive, the button is enabled and, while the host activity is
 * alive, the contents appear as single-choice chips. Confirm passes the chosen content, or null
 * when none exist, to the listener and starts the slide-out; slideOut calls dismiss when its
 * animation ends.
 */
package com.vallenix.android.one_to_one.reservation.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.one_to_one.One2OneKeApis;
import com.vallenix.android.one_to_one.R;
import com.vallenix.android.one_to_one.reservation.data.O2OSubject;
import com.vallenix.android.one_to_one.reservation.data.SubjectExperienceContents;
import com.vallenix.android.one_to_one.ui.selectable.text.TextViewHolder;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.ui.FbFlowLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.BaseDialog;
import unnamed.CollectionUtils2;
import unnamed.EaseInterpolator;
import unnamed.ExerciseNavigator;
import unnamed.PercentFormatter;
import unnamed.SelectableItem;
import unnamed.SelectableViewHolder;
import unnamed.StringUtils;
import unnamed.TextViewHolderFactory;
import unnamed.ViewBinder;

public class ReservationConfirmDialog extends BaseDialog {

    private ReservationParams params;
    private String source;
    private OnConfirmListener confirmListener;
    /**
     * Held apart from the dialog context so the response callback can check whether the host is
     * finishing, and so navigation has an activity to start from.
     */
    private FragmentActivity activity;

    @BindView(R.id.root_container)
    ViewGroup rootContainer;
    @BindView(R.id.content_container)
    ViewGroup contentContainer;
    @BindView(R.id.subject_title)
    TextView subjectTitleView;
    @BindView(R.id.duration)
    TextView durationView;
    @BindView(R.id.time)
    TextView timeView;
    @BindView(R.id.reserve_confirm)
    TextView reserveConfirmView;

    /**
     * Stays null until the request succeeds; while it is null, onConfirmClick skips the
     * must-choose check.
     */
    private SubjectExperienceContents experienceContents;
    /**
     * Set only by the chip listener. A null value here is what the confirm listener receives when
     * the subject has no experiences.
     */
    private SubjectExperienceContents.ExperienceContent selectedExperience;

    public ReservationConfirmDialog(FragmentActivity activity,
                                    DialogManager dialogManager,
                                    BaseDialog.DialogListener dialogListener,
                                    String source,
                                    ReservationParams params,
                                    OnConfirmListener confirmListener) {
        super(activity, dialogManager, dialogListener);
        this.activity = activity;
        this.source = source;
        this.params = params;
        this.confirmListener = confirmListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View contentView = getLayoutInflater().inflate(R.layout.o2o_reservation_confirm_dialog, null);
        setContentView(contentView);
        ButterKnife.bind(this, contentView);

        // A tap that reaches the root container slides the panel out, and the dialog is dismissed
        // when that animation ends.
        rootContainer.setOnClickListener(v -> onRootClick(v));
        reserveConfirmView.setOnClickListener(v -> onConfirmClick(v));

        String subjectTitle = params.getSubject().getTitle();
        // The subtitle is appended in full-width parentheses only when it is non-empty; title X
        // with subtitle Y gives X（Y）.
        if (!StringUtils.isEmpty(params.getSubtitle())) {
            subjectTitle = subjectTitle + String.format("（%s）", params.getSubtitle());
        }
        subjectTitleView.setText(subjectTitle);
        durationView.setText(PercentFormatter.formatDuration(params.duration));
        timeView.setText(PercentFormatter.formatTimeRange(params.startTime, params.endTime));
        // Only onRspSuccess enables the button again, so if the request fails, confirm stays
        // disabled.
        reserveConfirmView.setEnabled(false);

        // The subscription is not kept, so nothing cancels it when the dialog closes; the
        // finishing check below guards the view work.
        One2OneKeApis.getApi().getSubjectExperienceContents(params.getSubject().getId())
                .subscribe(new RspObserver<SubjectExperienceContents>(activity) {
                    @Override
                    public void onRspSuccess(SubjectExperienceContents data) {
                        onExperiencesLoaded(data);
                    }

                    public void onExperiencesLoaded(SubjectExperienceContents experienceContents) {
                        reserveConfirmView.setEnabled(true);
                        ReservationConfirmDialog.this.experienceContents = experienceContents;
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        showExperiences(contentView, experienceContents.getExperienceContents());
                    }
                });
    }

    private void onRootClick(View v) {
        slideOut(contentContainer);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onConfirmClick(View v) {
        // Confirm is blocked only when contents have loaded, the list is non-empty and nothing is
        // chosen; a subject with no contents confirms with null.
        if (experienceContents != null &&
                CollectionUtils2.isNotEmpty(experienceContents.getExperienceContents()) &&
                selectedExperience == null) {
            ToastUtils.showShort("请选择体验课内容");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Without a listener the dialog stays open, because the slide-out is only started here.
        if (confirmListener != null) {
            confirmListener.onConfirm(selectedExperience);
            slideOut(contentContainer);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void show() {
        super.show();
        // onCreate runs inside the first super.show(), so contentContainer is bound only after
        // that call returns.
        slideIn(contentContainer);
    }

    private void showExperiences(View contentView, final List<SubjectExperienceContents.ExperienceContent> experiences) {
        ViewBinder viewBinder = new ViewBinder(contentView);
        // A null or empty list hides the whole experience section.
        if (CollectionUtils2.isEmpty(experiences)) {
            viewBinder.setVisibility(R.id.experience_group, View.GONE);
            return;
        }
        viewBinder.setVisibility(R.id.experience_group, View.VISIBLE)
                .setOnClickListener(R.id.experience_intro, view -> onExperienceIntroClick(view));

        final FbFlowLayout flowLayout = viewBinder.findView(R.id.experience_select);

        TextViewHolderFactory factory = new TextViewHolderFactory(R.layout.o2o_pay_subject_item);
        // Chips are added in list order, so child i of the flow layout always belongs to
        // experiences.get(i); the index loop in the listener depends on this.
        for (SubjectExperienceContents.ExperienceContent content : experiences) {
            final TextViewHolder holder = factory.create(flowLayout);
            // The holder is kept as the view's tag so the listener can get it back from each
            // child.
            holder.itemView.setTag(holder);
            holder.bind(content, new SelectableViewHolder.Listener() {
                @Override
                public void onItemSelected(SelectableItem item) {
                    if (item.isSelected()) {
                        selectedExperience = (SubjectExperienceContents.ExperienceContent) item;
                    }
                    // Reference equality leaves exactly the tapped item selected and clears the
                    // rest, and each chip is rebound so its view shows the new flag. With three
                    // chips and the second tapped, the flags become false, true, false.
                    for (int i = 0; i < flowLayout.getChildCount(); i++) {
                        SubjectExperienceContents.ExperienceContent content = experiences.get(i);
                        content.setSelected(content == item);
                        View child = flowLayout.getChildAt(i);
                        TextViewHolder viewHolder = (TextViewHolder) child.getTag();
                        viewHolder.bind(content, this);
                    }
                }

                @Override
                public boolean isItemSelectable(SelectableItem item) {
                    return false;
                }
            });
            flowLayout.addView(holder.itemView);
        }
    }

    private void onExperienceIntroClick(View view) {
        ExerciseNavigator.openExperienceDetail(activity, source, params.getSubject().getId());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void slideIn(View view) {
        // Offsets are relative to the view's own height: it starts one full height below its
        // resting place and moves to zero offset over 300 ms. fillAfter keeps the end position.
        Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        translate.setInterpolator(new EaseInterpolator());
        translate.setDuration(300);
        translate.setFillAfter(true);
        translate.setFillEnabled(true);
        view.startAnimation(translate);
    }

    public void slideOut(View view) {
        // Mirror of slideIn, moving the panel down by its own height. The end position is held
        // until onAnimationEnd dismisses the dialog.
        Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        translate.setInterpolator(new EaseInterpolator());
        translate.setDuration(300);
        translate.setFillAfter(true);
        translate.setFillEnabled(true);
        view.startAnimation(translate);
    }

    /**
     * Input for the summary texts. duration, startTime and endTime have only setters and are read
     * directly by onCreate.
     */
    public static class ReservationParams {

        private O2OSubject subject;
        private String subtitle;
        private long duration;
        private long startTime;
        private long endTime;

        public O2OSubject getSubject() {
            return subject;
        }

        public void setSubject(O2OSubject subject) {
            this.subject = subject;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }
    }

    /**
     * Called with the chosen experience, or null when the loaded list is empty.
     */
    public interface OnConfirmListener {
        void onConfirm(SubjectExperienceContents.ExperienceContent content);
    }
}
