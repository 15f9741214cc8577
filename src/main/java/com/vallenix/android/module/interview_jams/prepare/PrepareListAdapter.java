/*
 * Shows an exam-preparation screen as a RecyclerView list: a header item followed by step items,
 * each drawn by a holder chosen from its step type. getItemViewType maps a PrepareStep to its
 * getStepType value and any other item to 0. onCreateViewHolder turns that number into a holder,
 * and onBindViewHolder casts the item and hands it to the holder's bind, along with the shared
 * ActionListener for the draw and exam rows. Step holders keep the bound step and read its status,
 * times and payload both when styling buttons and when handling clicks, and report user actions
 * back through ActionListener.
 */
package com.vallenix.android.module.interview_jams.prepare;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.interview_jams.prepare.data.ExamPrepareData;
import com.vallenix.android.module.interview_jams.prepare.data.InterviewJam;
import com.vallenix.android.videoplayer.FbVideoPlayerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.ConstraintSetBuilder;
import unnamed.EmptyPlaybackListener;
import unnamed.ImageLoader;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.TimeFormatUtils;

public class PrepareListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Given to the header when it is created and to the draw and exam holders on every bind. It
     * may be null, in which case clicks that need it only get tracked.
     */
    private ActionListener listener;
    /**
     * Mixed list: ExamPrepareData for the header and PrepareStep for the steps. It stays null
     * until setItems, and getItemCount treats null as zero items.
     */
    private List<Object> items;

    /**
     * This is static, so the last reported playback progress outlives both holders and adapter
     * instances. A rebound video resumes from it only when it is the video that reported it.
     */
    private static int savedVideoPosition;
    /**
     * Null until the first progress report, so the first bind of any video starts at position 0.
     */
    private static String savedVideoUrl;
    /**
     * Chooses whether the header's title bar shows its right element, which is handled as the back
     * action.
     */
    private final boolean showTitleBarBack;

    public PrepareListAdapter(boolean showTitleBarBack) {
        this.showTitleBarBack = showTitleBarBack;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Type numbers come from getItemViewType: 0 is the header, and 1, 10 and 20 are the video,
        // device-check and drawing steps. Every other step type falls to the exam holder; for
        // example, a step of type 30 gets an EntryExamViewHolder.
        switch (type) {
            case 0:
                return new HeaderViewHolder(parent, listener, showTitleBarBack);
            case 1:
                return new VideoViewHolder(parent);
            case 10:
                return new EntryDeviceCheckViewHolder(parent);
            case 20:
                return new EntryDrawingViewHolder(parent);
            default:
                return new EntryExamViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        // The header cast relies on getItemViewType returning 0 for every non-step item, so an
        // ExamPrepareData always arrives in a HeaderViewHolder.
        if (item instanceof ExamPrepareData) {
            ((HeaderViewHolder) holder).bind((ExamPrepareData) item);
        } else {
            // Step rows dispatch on the holder class rather than the step type; a holder that
            // matches none of these branches is left unbound.
            if (holder instanceof VideoViewHolder) {
                ((VideoViewHolder) holder).bind((ExamPrepareData.PrepareStep) item);
            } else if (holder instanceof EntryDeviceCheckViewHolder) {
                ((EntryDeviceCheckViewHolder) holder).bind((ExamPrepareData.PrepareStep) item);
            } else if (holder instanceof EntryDrawingViewHolder) {
                ((EntryDrawingViewHolder) holder).bind((ExamPrepareData.PrepareStep) item, listener);
            } else if (holder instanceof EntryExamViewHolder) {
                ((EntryExamViewHolder) holder).bind((ExamPrepareData.PrepareStep) item, listener);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Keeps the caller's list itself rather than a copy and redraws every row. Later edits to that
     * list show only after another notify.
     */
    void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter for chaining. Call it before the header is created: the header captures
     * the listener in its constructor, while the draw and exam holders pick it up on each bind.
     */
    public PrepareListAdapter setListener(ActionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof ExamPrepareData.PrepareStep) {
            return ((ExamPrepareData.PrepareStep) item).getStepType();
        }
        return 0;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title_bar)
        TitleBar titleBar;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.subtitle)
        TextView subTitle;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.time_wrapper)
        View timeWrapper;
        private ActionListener listener;

        /**
         * Wires the title bar once, at creation: setRightTextOrImage receives showTitleBarBack,
         * and a right-side click is reported as onBackClick when a listener was given.
         */
        public HeaderViewHolder(ViewGroup parent, ActionListener listener, boolean showTitleBarBack) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.interview_jams_prepare_header_item, parent, false));
            ButterKnife.bind(this, itemView);
            this.listener = listener;
            titleBar.setRightTextOrImage(showTitleBarBack);
            titleBar.setClickListener(new TitleBar.EmptyClickListener() {
                @Override
                public void onRightClick() {
                    if (HeaderViewHolder.this.listener != null) {
                        HeaderViewHolder.this.listener.onBackClick();
                    }
                }
            });
        }

        public void bind(ExamPrepareData data) {
            // Title and subtitle change only when an InterviewJam is present; otherwise they keep
            // whatever text they already had. The time line is always set from getHint.
            if (data.getInterviewJam() != null) {
                InterviewJam jam = data.getInterviewJam();
                title.setText(jam.getTitle());
                subTitle.setText(jam.getSubTitle());
            }
            time.setText(data.getHint());
        }
    }

    public static class VideoViewHolder extends BaseStepViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.expend_icon)
        ImageView expend;
        @BindView(R.id.video_wrapper)
        View viewWrapper;
        @BindView(R.id.video)
        FbVideoPlayerView video;
        @BindView(R.id.loading)
        View loading;

        public VideoViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.interview_jams_prepare_video_item, parent, false));
            ButterKnife.bind(this, itemView);
            video.getCoverView().setImageResource(R.drawable.interview_jams_prepare_video_cover);
            // The arrow toggles the player wrapper: it is rotated 0 when the wrapper is hidden and
            // 180 when it is shown.
            expend.setOnClickListener(view -> {
                if (viewWrapper.getVisibility() == View.VISIBLE) {
                    expend.setRotation(0);
                    viewWrapper.setVisibility(View.GONE);
                } else {
                    expend.setRotation(180);
                    viewWrapper.setVisibility(View.VISIBLE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }

        public void bind(ExamPrepareData.PrepareStep step) {
            this.step = step;
            title.setText(step.getTitle());
            // Only the title is set when the payload is not a VideoDetail; the player keeps what
            // it had before.
            if (!(step.getPayload() instanceof ExamPrepareData.VideoDetail)) {
                return;
            }
            ExamPrepareData.VideoDetail video = (ExamPrepareData.VideoDetail) step.getPayload();
            // Playback starts from the shared savedVideoPosition when it belongs to this video URL,
            // and onProgress writes back to it, so the position carries over to the next bind.
            final String videoUrl = video.getVideoUrl();
            // For example, if progress 42 was last reported for URL A, binding A again starts at
            // 42, while binding URL B starts at 0.
            int startPosition = TextUtils.equals(savedVideoUrl, videoUrl) ? savedVideoPosition : 0;
            this.video.setVideo("", videoUrl, startPosition, new EmptyPlaybackListener() {
                @Override
                public void onProgress(int titleId, int progress) {
                    // Both values are written on each report, so the saved position is paired with
                    // the URL of the video that reported it.
                    savedVideoUrl = videoUrl;
                    savedVideoPosition = progress;
                }

                @Override
                public void onFirstPlay() {
                    // Hides the spinner once playback first starts; onStallChanged shows it again
                    // while playback stalls.
                    loading.setVisibility(View.GONE);
                }

                @Override
                public void onStallChanged(boolean loading) {
                    VideoViewHolder.this.loading.setVisibility(loading ? View.VISIBLE : View.GONE);
                }
            });
            // The cover is loaded from the payload, with the bundled cover image as both
            // placeholder and error fallback.
            ImageLoader.with(this.video).load(video.getVideoCoverUrl()).placeholder(R.drawable.interview_jams_prepare_video_cover).error(R.drawable.interview_jams_prepare_video_cover).into(this.video.getCoverView());
        }
    }

    /**
     * Shared base for step rows: it holds the step set by each subclass bind, plus the three
     * button styles that the subclasses choose from by status.
     */
    public static class BaseStepViewHolder extends RecyclerView.ViewHolder {

        /**
         * Null until the first bind, which is why the click handlers check it.
         */
        protected ExamPrepareData.PrepareStep step;

        public BaseStepViewHolder(View itemView) {
            super(itemView);
        }

        public int getStepStatus() {
            // Reports 1 when no step is bound, a value below 5, which the subclasses treat as the
            // locked state.
            return step == null ? 1 : step.getStatus();
        }

        public String getTimeText() {
            // Returns the step's formatted start-to-end range, or null before the first bind.
            return step == null ? null : TimeFormatUtils.formatDateRange(step.getStartTime(), step.getEndTime());
        }

        /**
         * Greyed-out, non-clickable button. A caller that still wants taps can set clickable again
         * afterwards, as the drawing row does.
         */
        protected static void styleDisabled(TextView button, String text) {
            button.setVisibility(View.VISIBLE);
            button.setClickable(false);
            button.setBackgroundResource(R.drawable.interview_jams_gray_rounded_bg);
            button.setTextColor(0xFFC7C8D1);
            button.setText(text);
            button.setGravity(Gravity.CENTER);
        }

        protected static void styleActive(TextView button, String text) {
            button.setVisibility(View.VISIBLE);
            button.setClickable(true);
            button.setBackgroundResource(R.drawable.interview_jams_orange_rounded_bg);
            button.setTextColor(0xFFFFFFFF);
            button.setText(text);
            button.setGravity(Gravity.CENTER);
        }

        /**
         * Plain right-aligned status text with no background and no click handling, used once a
         * step can no longer be acted on.
         */
        protected static void styleFinished(TextView text, String hint) {
            text.setVisibility(View.VISIBLE);
            text.setClickable(false);
            text.setBackground(null);
            text.setTextColor(0xFF9EA5BB);
            text.setText(hint);
            text.setGravity(Gravity.RIGHT);
        }
    }

    public static class EntryDeviceCheckViewHolder extends BaseStepViewHolder {

        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.test_device)
        TextView testDevice;

        public EntryDeviceCheckViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.interview_jams_prepare_device_check_item, parent, false));
            ButterKnife.bind(this, itemView);
            testDevice.setOnClickListener(this::onTestDeviceClick);
        }

        /**
         * With a step bound, opens the device test route with request code 2100 and two guidance
         * texts under the camera and microphone failure keys. The click is tracked even when no
         * step is bound yet.
         */
        private void onTestDeviceClick(View view) {
            if (step != null) {
                Router.getInstance()
                        .open(itemView.getContext(), new RouteRequest.Builder()
                                .setUrl("/device/test")
                                .setRequestCode(2100)
                                .putParam("cameraTestFailedMsg", "请进入手机设置确认系统摄像头权限是否已打开，若打开后还无法显示，建议更换手机设备或通过示例pc端参加模考")
                                .putParam("microphoneTestFailedMsg", "如果听不到，请进入手机设置确认系统麦克风权限是否开启，也可尝试调整音量或插入/拔出耳机，若打开后还无法显示，建议更换手机设备或通过示例pc端参加模考")
                                .build());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        public void bind(ExamPrepareData.PrepareStep step) {
            this.step = step;
            // Status picks the button style: below 5 it is disabled, from 5 to 9 it is active, and
            // from 10 on the DeviceCheckDetail test result decides. For example, status 7 gives an
            // active test button.
            if (step.getStatus() < 5) {
                styleDisabled(testDevice, "立即测试");
            } else if (step.getStatus() < 10) {
                styleActive(testDevice, "立即测试");
            } else if (step.getPayload() instanceof ExamPrepareData.DeviceCheckDetail) {
                ExamPrepareData.DeviceCheckDetail detail = (ExamPrepareData.DeviceCheckDetail) step.getPayload();
                // A result of -1 offers a retest, 0 a first test, and 1 a finished confirmation
                // label. Any other result, or a different payload, leaves the button styled as
                // before.
                switch (detail.getTestResult()) {
                    case -1:
                        styleActive(testDevice, "重新检测");
                        break;
                    case 0:
                        styleActive(testDevice, "立即测试");
                        break;
                    case 1:
                        styleFinished(testDevice, "已确认");
                        break;
                }
            }
        }
    }

    public static class EntryDrawingViewHolder extends BaseStepViewHolder {

        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.hint)
        TextView hint;
        @BindView(R.id.start_draw)
        TextView startDrawBtn;
        @BindView(R.id.group)
        TextView drawGroup;
        @BindView(R.id.number)
        TextView drawNumber;
        @BindView(R.id.number_hint)
        TextView number_hint;
        @BindView(R.id.group_views)
        Group groupViews;
        @BindView(R.id.number_views)
        Group numberViews;

        /**
         * Root of the item layout, cast in the constructor so constraint sets can be applied to
         * it.
         */
        private ConstraintLayout rootLayout;
        private ActionListener listener;

        public EntryDrawingViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.interview_jams_prepare_entry_drawing_item, parent, false));
            ButterKnife.bind(this, itemView);
            this.rootLayout = (ConstraintLayout) itemView;
            startDrawBtn.setOnClickListener(this::onDrawClick);
        }

        private void onDrawClick(View v) {
            // Checks run in order: before the step's start time a toast shows the allowed range,
            // then a status below 5 asks for the device check first. onDrawLotsClick fires only
            // when both pass or no step is bound, and every path tracks the click before leaving.
            if (step != null) {
                long now = System.currentTimeMillis();
                if (now < step.getStartTime()) {
                    ToastUtils.showLong("请在" + TimeFormatUtils.formatDateRange(step.getStartTime(), step.getEndTime()) + "期间抽签");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (step.getStatus() < 5) {
                    ToastUtils.showLong("请先完成设备检测");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
            }
            if (listener != null) {
                listener.onDrawLotsClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        public void bind(ExamPrepareData.PrepareStep step, ActionListener listener) {
            this.step = step;
            content.setText(step.getTitle());
            this.listener = listener;
            // Reset on each bind because the expired and drawn states hide it.
            hint.setVisibility(View.VISIBLE);

            // Reloading the layout's own constraints and applying them first undoes the constraint
            // changes a recycled holder may carry from an earlier drawn-state bind.
            ConstraintSetBuilder builder = new ConstraintSetBuilder();
            builder.load(itemView.getContext(), R.layout.interview_jams_prepare_entry_drawing_item);
            builder.applyTo(rootLayout);
            if (step.getStatus() < 5) {
                styleDisabled(startDrawBtn, "立即抽签");
                // Made clickable again after styleDisabled, so a tap still reaches onDrawClick,
                // which shows a toast explaining why drawing is not allowed yet instead of
                // ignoring the tap.
                startDrawBtn.setClickable(true);
            } else if (step.getStatus() < 10) {
                // For status 5 to 9, the button stays usable until the step's end time; after that
                // the row shows the expired label and hides the hint.
                if (System.currentTimeMillis() < step.getEndTime()) {
                    styleActive(startDrawBtn, "立即抽签");
                } else {
                    styleFinished(startDrawBtn, "抽签时间已过");
                    hint.setVisibility(View.GONE);
                }
            } else if (step.getPayload() instanceof ExamPrepareData.DrawLotsDetail) {
                ExamPrepareData.DrawLotsDetail detail = (ExamPrepareData.DrawLotsDetail) step.getPayload();
                // Without a user draw, bind stops here, after the constraint reset.
                if (detail.getUserDraw() == null) {
                    return;
                }
                // Drawn state: the button and hint give way to the draw number. The content
                // constraints are changed on a copy of the current layout, so they build on the
                // constraints just applied.
                startDrawBtn.setVisibility(View.GONE);
                hint.setVisibility(View.GONE);
                drawNumber.setText(detail.getUserDraw().getDisDrawIndex());
                numberViews.setVisibility(View.VISIBLE);
                builder.copyFrom(rootLayout);
                builder.clear(content.getId(), 0);
                builder.applyTo(rootLayout);
                // The room result shows only when isShowRoomDraw; otherwise the group views are
                // hidden and number_hint is re-anchored with one more constraint change.
                if (detail.getUserDraw().isShowRoomDraw()) {
                    groupViews.setVisibility(View.VISIBLE);
                    drawGroup.setText(detail.getUserDraw().getDisRoomDraw());
                } else {
                    groupViews.setVisibility(View.GONE);
                    builder.copyFrom(rootLayout);
                    builder.connect(number_hint.getId(), 7, 0, 7, 0);
                    builder.applyTo(rootLayout);
                }
            } else {
                // Status 10 or higher without a DrawLotsDetail payload is shown as expired.
                styleFinished(startDrawBtn, "抽签时间已过");
            }
        }
    }

    public static class EntryExamViewHolder extends BaseStepViewHolder {

        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.view_question_time)
        TextView viewQuestionsTime;
        @BindView(R.id.exam_time)
        TextView examTime;
        @BindView(R.id.view_examination)
        TextView viewExamination;
        @BindView(R.id.exam_entry)
        TextView examEntry;
        @BindView(R.id.hint)
        TextView hint;
        @BindView(R.id.question_views_wrapper)
        View viewExaminationWrapper;
        @BindView(R.id.hint_icon)
        View hintIcon;

        private ActionListener listener;
        /**
         * Payload from the latest bind that carried an ExamDetail; it is passed to the listener on
         * clicks.
         */
        private ExamPrepareData.ExamDetail examDetail;

        public EntryExamViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.interview_jams_prepare_entry_exam_item, parent, false));
            ButterKnife.bind(this, itemView);
            viewExamination.setOnClickListener(this::onExamClick);
            examEntry.setOnClickListener(this::onExamEntryClick);
        }

        private void onExamClick(View v) {
            // Forwards to onViewExamClick only when both the listener and the detail are present.
            // The disabled style keeps the button non-clickable until bind activates it.
            if (listener != null) {
                if (examDetail != null) {
                    listener.onViewExamClick(examDetail);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void onExamEntryClick(View v) {
            if (listener != null) {
                if (examDetail != null) {
                    // An exam status of -1 shows a lateness toast instead of entering the exam;
                    // any other status goes to onEnterExamClick.
                    if (examDetail.getStatus() == -1) {
                        ToastUtils.showLong("您已迟到，错过本次模考");
                    } else {
                        listener.onEnterExamClick(examDetail);
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        public void bind(ExamPrepareData.PrepareStep step, ActionListener listener) {
            this.step = step;
            this.listener = listener;

            content.setText(step.getTitle());
            // Both buttons start disabled on every bind, so a recycled row does not keep an
            // earlier active state; the code below activates each one only when its condition
            // holds.
            styleDisabled(viewExamination, "查看考题");
            styleDisabled(examEntry, "进入考场");

            if (step.getPayload() instanceof ExamPrepareData.ExamDetail) {
                examDetail = (ExamPrepareData.ExamDetail) step.getPayload();
                // The hint and its icon are shown together, and only when the user hint is
                // non-empty.
                if (CollectionUtils.isEmpty(examDetail.getUserHint())) {
                    hint.setVisibility(View.GONE);
                    hintIcon.setVisibility(View.GONE);
                } else {
                    hint.setText(examDetail.getUserHint());
                    hint.setVisibility(View.VISIBLE);
                    hintIcon.setVisibility(View.VISIBLE);
                }
                examTime.setText(TimeFormatUtils.formatTimeRange(examDetail.getExamStartTime(), examDetail.getExamEndTime()));

                ExamPrepareData.JamSheet sheet = examDetail.getJamSheet();
                long now = System.currentTimeMillis();
                if (sheet != null) {
                    // The wrapper is visible only when isShowBeforeExam. The view button still
                    // activates once the current time reaches the view start time, even if the
                    // wrapper is hidden.
                    if (sheet.isShowBeforeExam()) {
                        viewExaminationWrapper.setVisibility(View.VISIBLE);
                    } else {
                        viewExaminationWrapper.setVisibility(View.GONE);
                    }
                    viewQuestionsTime.setText(TimeFormatUtils.formatTimeRange(sheet.getViewStartTime(), sheet.getViewEndTime()));
                    if (now >= sheet.getViewStartTime()) {
                        styleActive(viewExamination, "查看考题");
                    }
                }

                // The entry button activates, labelled with the detail's status hint, once the
                // step status reaches 10 or the current time is past the step start. For example,
                // status 5 one minute after the start is active, while status 5 before the start
                // stays disabled.
                if (this.step.getStatus() >= 10 || System.currentTimeMillis() > step.getStartTime()) {
                    styleActive(examEntry, examDetail.getStatusHint());
                }
            }
        }
    }

    /**
     * Callbacks from the rows to the hosting screen: view the questions, enter the exam, draw
     * lots, and go back from the header.
     */
    interface ActionListener {
        void onViewExamClick(ExamPrepareData.ExamDetail examDetail);

        void onEnterExamClick(ExamPrepareData.ExamDetail examDetail);

        void onDrawLotsClick();

        void onBackClick();
    }
}
