/*
 * Binds one training step as a card in a RecyclerView list, with a shared header (title, icon,
 * hint line, status label) and a body layout chosen by the step's type code. bindStep fills the
 * header and dispatches on the payload type to one bind method. Each bind method replaces the
 * content container's children, casts the payload and sets the icon, status text and colours. Read
 * flags come from StepReadStore and cached material from MaterialCacheManager. Episode handouts
 * are downloaded through EpisodeMaterialDownloadTask, and a view tag matches each result back to
 * the button it belongs to.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.module.article_training.R;
import com.vallenix.android.module.article_training.home.data.TrainingPhaseSummary;
import com.vallenix.android.module.article_training.home.data.TrainingStep;
import com.vallenix.android.module.article_training.home.data.TrainingTaskSummary;
import com.vallenix.android.module.article_training.home.phase.task.LifecycleVideoPlayerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import androidx.lifecycle.LifecycleOwner;

/**
 * Binds a single step card.
 * <p>
 * The view renders different icon, status text, and body area by step type while sharing the
 * common card header.
 */
public class StepCardViewHolder extends RecyclerView.ViewHolder {

    /**
     * Handed to the introduction video player through setLifecycleOwner; no other binding uses it.
     */
    private final LifecycleOwner lifecycleOwner;

    /**
     * Height in pixels of a collapsed introduction, computed once from 80 dp when the class loads.
     */
    private static final int collapsedHeight = DensityUtils2.dpToPx(80.0F);
    /**
     * Holds the callback of the latest handout download started from this card until
     * onDownloadResult clears it; a second click before completion replaces it.
     */
    private ValueConsumer<String> downloadCallback = null;

    public StepCardViewHolder(ViewGroup parent, LifecycleOwner lifecycleOwner) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.article_training_home_step_card_item, parent, false));
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * Binds one step depending on its type.
     */
    public void bindStep(TrainingPhaseSummary phase, TrainingTaskSummary task, TrainingStep step) {
        // A fresh binder wraps the recycled item view on every bind. The material row is hidden
        // first because only the episode-based bindings turn it back on.
        ViewBinder binder = new ViewBinder(itemView);
        binder.setText(R.id.step_card_type_name, step.getTitle())
              .setVisible(R.id.material_status, false)
              .setVisible(R.id.material_end_divider, false);

        TrainingStep.BasePayload basePayload = step.getStepInfo();
        if (basePayload == null) {
            // Without a payload, only the title and the hidden material row are bound, and the
            // type-specific body is left untouched.
            return;
        }

        // time stamp info
        CharSequence highlightString = new SpanUtils()
                .append(basePayload.getHighlightHint())
                .setForegroundColor(0xFFFF8E1D)
                .append(basePayload.getHint())
                .setForegroundColor(0xFFB1B5B9)
                .create();
        // The highlighted part is coloured orange and the plain hint grey; when both are empty the
        // span has length 0 and the line is hidden. The status label is hidden for locked steps
        // here, although several bind methods set its visibility again.
        binder.setVisible(R.id.time_stamp_string, highlightString.length() > 0)
              .setText(R.id.time_stamp_string, highlightString)
              .setVisible(R.id.step_card_status, !step.isLocked());

        // Type codes select the body, and unknown codes leave the card with only the header. The
        // task id feeds the read-flag and cache keys, and the phase title is used only by the
        // reward text.
        switch (basePayload.getType()) {
            case 1:
                bindIntroduction(task.getId(), step, binder);
                break;
            case 10:
                bindTheory(step, binder);
                break;
            case 20:
                bindExercise(step, binder);
                break;
            case 50:
                bindMaterial(task.getId(), step, binder);
                break;
            case 70:
                bindVallenixReward(phase.getPhaseTitle(), step, binder);
                break;
            case 60:
                bindTeacherComment(task.getId(), step, binder);
                break;
            case 30:
                bindEpisode(step, binder);
                break;
            case 80:
                bindStudySummary(task.getId(), step, binder);
                break;
            default:
                break;
        }
    }

    private void bindIntroduction(long taskId, TrainingStep step, ViewBinder binder) {
        // Each cast assumes the payload class matches the type code checked in bindStep; a
        // mismatch throws ClassCastException.
        TrainingStep.IntroductionPayload payload =
                (TrainingStep.IntroductionPayload) step.getStepInfo();

        inflateContent(binder, R.layout.article_training_step_content_introduction);

        // Captured once per bind, so the click and layout handlers below see the flag as it was at
        // bind time, even after they mark the step read.
        final boolean read = StepReadStore.isRead(taskId, step.getId());
        binder.setImageResource(R.id.step_card_icon, R.drawable.article_training_step_icon_introduction)
              .setVisible(R.id.material_status, false)
              .setVisible(R.id.material_end_divider, false)
              .setVisible(R.id.step_card_status, true)
              .setOnClickListener(R.id.expand_arrow, v -> {
                  if (step.isLocked()) {
                      ToastUtils.showShort("请先完成上一阶段");
                      SensorsDataAutoTrackHelper.trackViewOnClick(v);
                      return;
                  }

                  ViewGroup introduction = binder.getView(R.id.introduction_content);
                  ViewGroup.LayoutParams initLayoutParams = introduction.getLayoutParams();
                  // A height other than WRAP_CONTENT means the body is collapsed at
                  // collapsedHeight, so this click expands it. Expanding an unread introduction
                  // marks it read and turns the status grey. Otherwise the body collapses back to
                  // 80 dp.
                  if (initLayoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                      initLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                      binder.setImageResource(R.id.expand_arrow, R.drawable.expandable_cardview_arrow_collapse);
                      if (!read) {
                          StepReadStore.markRead(taskId, step.getId());
                          binder.setText(R.id.step_card_status, "已查看")
                                .setTextColor(R.id.step_card_status, 0xFFDEE2EA);
                      }
                  } else {
                      initLayoutParams.height = collapsedHeight;
                      binder.setImageResource(R.id.expand_arrow, R.drawable.expandable_cardview_arrow_expand);
                  }
                  introduction.setLayoutParams(initLayoutParams);
                  SensorsDataAutoTrackHelper.trackViewOnClick(v);
              });

        WebView title = binder.getView(R.id.introduction_text);
        ArticleWebHelper.loadContent(title, payload.getTextIntroduction());
        title.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                ViewGroup introduction = binder.getView(R.id.introduction_content);
                // The web content's height is only known after layout, so once the page has
                // loaded, a global layout listener waits for the body to be measured.
                introduction.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Layout passes that still report zero height are skipped. The listener is
                        // removed only after a real height appears, so the sizing below runs once
                        // per page load.
                        if (introduction.getHeight() == 0) {
                            // wait a moment
                            return;
                        }

                        introduction.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Bodies at least 80 dp tall are clamped: a 120 dp introduction becomes 80
                        // dp with 30 dp bottom padding for the expand arrow. A 50 dp introduction
                        // keeps its full height and gets no arrow.
                        boolean needCollapse = introduction.getHeight() >= collapsedHeight;

                        ViewUtils.setSize(introduction,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                needCollapse ? collapsedHeight : ViewGroup.LayoutParams.MATCH_PARENT);
                        introduction.setPadding(0, 0, 0, DensityUtils2.dpToPx(needCollapse ? 30.0F : 0.0F));
                        binder.setVisible(R.id.expand_arrow, needCollapse);
                        // A locked, already read or clamped introduction shows its stored state.
                        // An unlocked one that fits without collapsing is fully visible, so it is
                        // marked read straight away.
                        if (step.isLocked() || read || needCollapse) {
                            binder.setText(R.id.step_card_status, read ? "已查看" : "未查看")
                                    .setTextColor(R.id.step_card_status, read ? 0xFFDEE2EA : 0xFFFF8800);
                        } else {
                            StepReadStore.markRead(taskId, step.getId());
                            binder.setText(R.id.step_card_status, "已查看")
                                    .setTextColor(R.id.step_card_status, 0xFFDEE2EA);
                        }
                    }
                });
            }
        });

        LifecycleVideoPlayerView introductionVideo = binder.getView(R.id.introduction_video);
        // The video view comes from the freshly inflated layout, so it only needs hiding when
        // there is no video URL.
        if (StringHelper.isBlank(payload.getVideoIntroduction())) {
            introductionVideo.setVisibility(View.GONE);
        } else {
            introductionVideo.setLifecycleOwner(lifecycleOwner);
            introductionVideo.setCover(R.drawable.article_training_video_player_bg);
            introductionVideo.setVideo("", payload.getVideoIntroduction(), null);
            ArticleWebHelper.setPlayBigIcon(introductionVideo);
        }
    }

    private void bindTheory(TrainingStep step, ViewBinder binder) {
        TrainingStep.TheoryPayload payload =
                (TrainingStep.TheoryPayload) step.getStepInfo();

        inflateContent(binder, R.layout.article_training_step_content_theory);
        binder.setImageResource(R.id.step_card_icon, R.drawable.article_training_step_icon_theory);
        // An empty explanation hides the web view instead of loading empty content.
        if (StringHelper.isEmpty((CharSequence) payload.getTextExplanation())) {
            binder.setVisible(R.id.text_theory, false);
        } else {
            WebView titleText = binder.getView(R.id.text_theory);
            ArticleWebHelper.loadContent(titleText, payload.getTextExplanation());
        }
        if (payload.getEpisode() != null) {
            PrefixEpisode liveVideo = payload.getEpisode();
            bindMaterialButton(binder, liveVideo, step.isLocked());
            String stringLiveVideo = EpisodeTextFormatter.formatWatchStatus(liveVideo);
            // getDuration is passed as seconds to formatMinutes, so a 45-minute episode shows 45m,
            // and one under a minute shows nothing after the label.
            String pcText = String.format("时长：%s",
                    EpisodeTextFormatter.formatMinutes(liveVideo.getDuration()));
            // The status reuses the watch-status text and is grey only when it equals the finished
            // label; otherwise it is orange.
            binder.setText(R.id.episode_title, liveVideo.getTitle())
                    .setText(R.id.episode_time, pcText)
                    .setText(R.id.step_card_status, stringLiveVideo)
                    .setTextColor(R.id.step_card_status, stringLiveVideo.equals("已看完")
                            ? 0xFFDEE2EA : 0xFFFF8800);
        }
    }

    private void bindExercise(TrainingStep step, ViewBinder binder) {
        TrainingStep.ExercisePayload payload =
                (TrainingStep.ExercisePayload) step.getStepInfo();
        TrainingStep.ExercisePayload.ExerciseSummary exercise = payload.getExercise();

        inflateContent(binder, R.layout.article_training_step_content_text);
        // The status text follows a priority order: a reviewed exercise offers the report, a
        // finished one its answers, and any other the prompt to complete. Finished cards use grey
        // and the rest use orange.
        boolean isManual = exercise.isManual();
        boolean isFinished = step.isFinished();
        boolean isReviewed = payload.getExercise().isReviewed();
        binder.setImageResource(R.id.step_card_icon,
                        isManual
                                ? R.drawable.article_training_step_icon_exercise_manual
                                : R.drawable.article_training_step_icon_exercise_normal)
                .setVisible(R.id.material_status, false)
                .setVisible(R.id.material_end_divider, false)
                .setTextColor(R.id.step_card_status, isFinished ? 0xFF8894A6 : 0xFFFF8800)
                .setText(R.id.step_card_status, isReviewed ? "查看报告" : isFinished ? "查看作答" : "去完成");

        // Each setForegroundColor or setTypeface call styles the segment appended just before it,
        // so labels stay grey and values appear dark and bold.
        SpanUtils spannableString = new SpanUtils();
        spannableString.append("题量：")
                .setForegroundColor(0xFF8894A6)
                .append(String.valueOf(exercise.getQuestionCount())).setForegroundColor(0xFF3C464F).setTypeface(Typeface.DEFAULT_BOLD)
                .append("    ");
        // Score once finished (manual exercises only after review), otherwise the suggested time
        if (isFinished && !isManual || isFinished && exercise.isReviewed()) {
            spannableString.append("得分：")
                    .setForegroundColor(0xFF8894A6)
                    .append(String.valueOf(exercise.getScore())).setForegroundColor(0xFF3C464F).setTypeface(Typeface.DEFAULT_BOLD);

        } else {
            // The suggested time is narrowed to int and formatted as seconds by formatMinutes.
            spannableString.append("建议用时：")
                    .setForegroundColor(0xFF8894A6)
                    .append(EpisodeTextFormatter.formatMinutes((int) payload.getSuggestTime())).setForegroundColor(0xFF3C464F).setTypeface(Typeface.DEFAULT_BOLD);
        }

        binder.setText(R.id.content_text, spannableString.create());
    }

    private void bindEpisode(TrainingStep step, ViewBinder binder) {
        TrainingStep.AmideGuidePayload payload =
                (TrainingStep.AmideGuidePayload) step.getStepInfo();

        inflateContent(binder, R.layout.article_training_step_content_text);
        // The not-yet-started hint is the default body and stays only when the payload has no
        // episode.
        binder.setImageResource(R.id.step_card_icon, R.drawable.article_training_step_icon_episode_live)
                .setText(R.id.content_text, "暂未开课，请在开课前完成本阶段的任务吧");

        if (payload.getEpisode() != null) {
            PrefixEpisode episode = payload.getEpisode();
            boolean isLocked = step.isLocked();
            bindMaterialButton(binder, episode, isLocked);
            // The divider is reset here so that it needs both an unlocked step and a material id,
            // overriding bindMaterialButton's setting. The start time replaces the header hint
            // line, is forced visible, and stays orange while the start lies in the future.
            binder.setVisible(R.id.material_end_divider, !isLocked && !StringHelper.isBlank(episode.getMaterialId()))
                    .setText(R.id.content_text, EpisodeTextFormatter.formatPlayHint(episode))
                    .setVisible(R.id.step_card_status, !isLocked)
                    .setText(R.id.step_card_status, EpisodeTextFormatter.formatPlayStatus(episode))
                    .setTextColor(R.id.step_card_status, episode.getPlayStatus() == 1 ? 0xFFFF8800 : 0xFFDEE2EA)
                    .setText(R.id.time_stamp_string, EpisodeTextFormatter.formatStartTime(episode))
                    .setVisible(R.id.time_stamp_string, true)
                    .setTextColor(R.id.time_stamp_string, episode.getStartTime() > System.currentTimeMillis() ? 0xFFFF8800 : 0xFFDEE2EA);
        }
    }

    private void bindMaterial(long taskId, TrainingStep step, ViewBinder binder) {
        TrainingStep.MaterialPayload payload =
                (TrainingStep.MaterialPayload) step.getStepInfo();
        inflateContent(binder, R.layout.article_training_step_content_text);
        // The status reflects whether the downloaded PDF for this task and step exists in the
        // cache, not the read flags in StepReadStore.
        boolean cached = MaterialCacheManager.isDownloaded(taskId, step.getId());
        binder.setImageResource(R.id.step_card_icon, R.drawable.article_training_step_icon_reward)
                .setText(R.id.step_card_status, cached ? "已查看" : "未查看")
                .setTextColor(R.id.step_card_status, cached ? 0xFFDEE2EA : 0xFFFF8800)
                .setText(R.id.content_text, payload.getBrief());
    }

    private void bindTeacherComment(long taskId, TrainingStep step, ViewBinder binder) {
        TrainingStep.TeacherCommentPayload payload =
                (TrainingStep.TeacherCommentPayload) step.getStepInfo();
        inflateContent(binder, R.layout.article_training_step_content_text);
        boolean read = StepReadStore.isRead(taskId, step.getId());
        boolean hasComment = !StringHelper.isEmpty((CharSequence) payload.getComment());
        // A non-empty comment is shown as is. Without one, the text depends on whether the step is
        // locked, and the status label stays hidden.
        String content = hasComment
                ? payload.getComment()
                : step.isLocked()
                ? "完成前面的任务后，老师会做出点评"
                : "老师已收到你的作答，请耐心等待";
        binder.setImageResource(R.id.step_card_icon, R.drawable.article_training_step_icon_teacher_comment)
                .setVisible(R.id.step_card_status, hasComment)
                .setText(R.id.step_card_status, read ? "已查看" : "未查看")
                .setTextColor(R.id.step_card_status, read ? 0xFFDEE2EA : 0xFFFF8800)
                .setText(R.id.content_text, content);
    }

    private void bindVallenixReward(String stageName, TrainingStep step, ViewBinder binder) {
        TrainingStep.VallenixRewardPayload payload =
                (TrainingStep.VallenixRewardPayload) step.getStepInfo();
        inflateContent(binder, R.layout.article_training_step_content_text);

        // A positive amount enables the shop label, and any non-zero amount produces the result
        // text, with the stage name, level name and amount (e.g. 50) filled into the format.
        boolean isSend = payload.getAmount() > 0;
        String contentText;
        if (payload.getAmount() != 0) {
            contentText = String.format("你在%s阶段的表现为%s等级，获得%s粉币",
                    stageName, payload.getLevelName(), payload.getAmount());
        } else {
            contentText = "表现越好，获得越多粉币哦～";
        }
        binder.setImageResource(R.id.step_card_icon, R.drawable.article_training_step_icon_reward)
                .setText(R.id.step_card_status, isSend ? "去粉币商城" : "未发放")
                .setTextColor(R.id.step_card_status, 0xFF8894A6)
                .setText(R.id.content_text, contentText);
    }

    private void bindStudySummary(long taskId, TrainingStep step, ViewBinder binder) {
        TrainingStep.StudySummaryPayload payload =
                (TrainingStep.StudySummaryPayload) step.getStepInfo();

        inflateContent(binder, R.layout.article_training_step_content_text);
        boolean read = StepReadStore.isRead(taskId, step.getId());
        // Locked steps show a placeholder instead of the brief. The read status comes from
        // StepReadStore, and no code here sets it for summaries.
        String contentText = step.isLocked() ? "完成前面的任务后，会收到一份小结"
                : payload.getBrief();
        binder.setImageResource(R.id.step_card_icon, R.drawable.article_training_step_icon_study_summary)
                .setText(R.id.step_card_status, read ? "已查看" : "未查看")
                .setTextColor(R.id.step_card_status, read ? 0xFFDEE2EA : 0xFFFF8800)
                .setText(R.id.content_text, contentText);
    }

    private void inflateContent(ViewBinder binder, @LayoutRes int layoutId) {
        FrameLayout contentContainer = binder.getView(R.id.content_container);
        // Children are removed first so a recycled holder does not keep the previous step's body
        // alongside the new one; attachToRoot true adds the inflated view directly.
        contentContainer.removeAllViews();
        LayoutInflater.from(contentContainer.getContext())
                .inflate(layoutId, contentContainer, true);
    }

    private void bindMaterialButton(ViewBinder binder, PrefixEpisode episode, boolean locked) {

        // With no episode or a blank material id, the whole material row is hidden and no click
        // handler is set.
        if (episode == null || StringHelper.isBlank(episode.getMaterialId())) {
            binder.setVisible(R.id.material_status, false)
                    .setVisible(R.id.material_end_divider, false);
            return;
        }

        binder.setVisible(R.id.material_status, true)
                .setVisible(R.id.material_end_divider, !locked);

        EpisodeMaterialDownloadTask downloadTask = new EpisodeMaterialDownloadTask(episode.getKePrefix(), episode);
        TextView materialDownloadButton = binder.getView(R.id.material_status);
        // The material id tag lets a later download result check whether this button still shows
        // the same episode after the view is recycled.
        materialDownloadButton.setTag(episode.getMaterialId());
        // The icon and the label both follow whether the task reports the handout as downloaded:
        // view icon and label if so, download ones otherwise.
        materialDownloadButton.setCompoundDrawables(
                getScaledDrawable(materialDownloadButton.getContext(),
                        downloadTask.isDownloaded()
                                ? R.drawable.article_training_material_view_icon
                                : R.drawable.article_training_material_download_icon),
                null, null, null);
        materialDownloadButton.setVisibility(View.VISIBLE);
        materialDownloadButton.setText(downloadTask.isDownloaded() ? "查看讲义" : "下载讲义");
        materialDownloadButton.setOnClickListener(v -> this.onMaterialClick(
                downloadTask, materialDownloadButton, v)
        );
    }

    private void onMaterialClick(EpisodeMaterialDownloadTask downloadTask, TextView materialDownloadButton, View v) {
        // A downloaded handout opens directly. Otherwise a download starts, and its result is
        // applied only if the button's tag still equals this episode's material id. In both cases
        // the click is reported to analytics tracking.
        if (downloadTask.isDownloaded()) {
            downloadTask.open(v.getContext());
        } else {
            downloadCallback = s -> {
                if (StringHelper.isEqual((CharSequence) materialDownloadButton.getTag(), downloadTask.episode.getMaterialId())) {
                    onDownloadResult(materialDownloadButton, s);
                }
            };
            downloadTask.downloadWithCallback(downloadCallback);

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onDownloadResult(TextView materialDownloadButton, String action) {
        // Only the success action switches the button to its view state, while any result clears
        // the stored callback.
        if (StringHelper.isEqual(action, "action.download.material.succ")) {
            materialDownloadButton.setCompoundDrawables(
                    getScaledDrawable(materialDownloadButton.getContext(),
                            R.drawable.article_training_material_view_icon), null, null, null);
            materialDownloadButton.setText("查看讲义");
        }
        downloadCallback = null;
    }

    private Drawable getScaledDrawable(Context context, int resId) {
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to a 17 dp
        // square. A missing resource returns null, and no icon is drawn.
        Drawable icon = ContextCompat.getDrawable(context, resId);
        if (icon != null) {
            icon.setBounds(0, 0, DensityUtils2.dpToPx(17.0F), DensityUtils2.dpToPx(17.0F));
        }
        return icon;
    }
}
