/*
 * Shows one step of a training task, picked by the index given in its arguments, using detail data
 * from a TrainingTaskViewModel shared at activity scope. Each time the view model publishes a
 * TrainingTaskDetail, showStep discards the previous step view and video player, then builds a
 * layout for the step's type: introduction, theory, exercise or guide with a live episode. Click
 * handlers open playback, exercises, reports or lecture material. Playback and exercise navigation
 * set needRefresh, so onResume asks the view model to reload the task once, when the user comes
 * back. The videoPlayer field is shared by showStep, onPause and onDestroy.
 */
package com.vallenix.android.module.prime_article.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.prime_article.R;
import com.vallenix.android.videoplayer.FbVideoPlayerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.EpisodeMaterialDownloadTask;
import unnamed.ArticleTrainingTextFormatter;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StringUtils2;
import unnamed.TrainingTaskViewModel;
import unnamed.ViewBinder;
import androidx.lifecycle.ViewModelProviders;

public class ArticleTrainingStepFragment extends FbFragment {
    /**
     * Argument key that newInstance writes the step index under and onCreate reads it back from.
     */
    private static final String ARG_POSITION = "position";
    private FrameLayout stepContainer;
    /**
     * Index into TrainingTaskDetail.getSteps(); it stays 0 when the fragment was created without
     * arguments.
     */
    private int position;
    /**
     * Set before leaving for playback or an exercise, and cleared by onResume after it triggers
     * one task reload.
     */
    private boolean needRefresh = false;
    private TrainingTaskViewModel viewModel;
    /**
     * Only the introduction layout assigns this field; showStep releases and clears it before
     * building a new step view.
     */
    private FbVideoPlayerView videoPlayer;

    /**
     * Passing the index through arguments lets the framework restore it when it re-creates the
     * fragment, which a constructor parameter would not allow.
     */
    public static ArticleTrainingStepFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        ArticleTrainingStepFragment fragment = new ArticleTrainingStepFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt(ARG_POSITION);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code with no layout file; showStep replaces its only child each time new detail
        // data arrives.
        stepContainer = new FrameLayout(container.getContext());
        return stepContainer;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoping to the activity means every fragment that asks from the same activity shares one
        // view model, so one reloadTask call refreshes the detail for all of them.
        viewModel = ViewModelProviders.of(getFbActivity()).get(TrainingTaskViewModel.class);
        // With the fragment as lifecycle owner, LiveData delivers an already loaded detail as soon
        // as the fragment is active, and again after each reload.
        viewModel.getDetailLiveData().observe(this, this::showStep);
    }

    /**
     * The old player is released before the views are removed so that a reload never leaves a
     * player running that is no longer on screen.
     */
    private void showStep(TrainingTaskDetail taskDetail) {
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
        stepContainer.removeAllViews();
        // Steps must be non-null and hold at least position + 1 entries, otherwise get throws.
        TrainingStep trainingStep = taskDetail.getSteps().get(position);
        View stepView = createStepView(trainingStep);
        stepContainer.addView(stepView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Dispatches on the type read from the raw JSON payload; an unknown type returns an empty
     * View, so showStep still has a child to add.
     */
    private View createStepView(TrainingStep step) {
        switch (step.getType()) {
            case TrainingStep.TYPE_INTRODUCTION:
                return createIntroductionView(step);
            case TrainingStep.TYPE_THEORY:
                return createTheoryView(step);
            case TrainingStep.TYPE_EXERCISE:
                return createExerciseView(step);
            case TrainingStep.TYPE_AMIDE_GUIDE:
                return createAmideGuideView(step);
            default:
                return new View(getContext());
        }
    }

    private View createIntroductionView(TrainingStep step) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.prime_article_step_introduction, stepContainer, false);
        // The cast holds because getStepInfo parses the payload class chosen by the same type key
        // that createStepView switched on.
        TrainingStep.IntroductionPayload payload = (TrainingStep.IntroductionPayload) step.getStepInfo();
        WebView textView = view.findViewById(R.id.introduction_text);
        // Stored in the field so that onPause, onDestroy and the next showStep can reach this
        // player.
        videoPlayer = view.findViewById(R.id.introduction_video);
        // With no video, the player is hidden and the text's top margin is set to 0, so the text
        // starts at the top instead of below an empty gap.
        if (StringUtils2.isEmpty(payload.getVideoIntroduction())) {
            videoPlayer.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
            layoutParams.topMargin = 0;
            textView.setLayoutParams(layoutParams);
        } else {
            videoPlayer.setCover(R.drawable.prime_article_video_player_bg);
            // The cover drawable stays visible until playback starts; the first argument is left
            // empty.
            videoPlayer.setVideo("", payload.getVideoIntroduction(), null);
        }
        // The text is loaded whether or not a video exists.
        loadHtml(textView, payload.getTextIntroduction());
        return view;
    }

    private View createTheoryView(TrainingStep step) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.prime_article_step_theory, stepContainer, false);
        TrainingStep.TheoryPayload payload = (TrainingStep.TheoryPayload) step.getStepInfo();
        WebView textView = view.findViewById(R.id.theory_text);
        loadHtml(textView, payload.getTextExplanation());

        ViewBinder viewBinder = new ViewBinder(view);
        PrefixEpisode episode = payload.getEpisode();

        // The episode is optional; when it is null the whole episode area, including the download
        // row, stays hidden.
        if (episode != null) {
            // The background and the play icon both start the same playback of the episode.
            viewBinder
                    .setVisible(R.id.episode_area, true)
                    .setText(R.id.watch_progress, ArticleTrainingTextFormatter.getWatchStatus(episode))
                    .setOnClickListener(R.id.video_bg, v -> {
                        onVideoBgClick(episode, v);
                    })
                    .setOnClickListener(R.id.video_play_icon, v -> {
                        onVideoPlayClick(episode, v);
                    });
            bindEpisodeDownload(viewBinder, episode);
        } else {
            viewBinder.setVisible(R.id.episode_area, false);
        }
        return view;
    }

    /**
     * Opens playback first and then reports the click to the analytics tracker; the other click
     * handlers below follow the same order.
     */
    private void onVideoBgClick(PrefixEpisode episode, View v) {
        playEpisode(episode);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onVideoPlayClick(PrefixEpisode episode, View v) {
        playEpisode(episode);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Wraps an HTML fragment in a minimal page with a UTF-8 charset, a viewport at device width
     * and images capped at 100% width, so wide images fit the screen. The content is concatenated
     * as is, so a null string would show up as the text "null".
     */
    private void loadHtml(WebView webView, String content) {
        String htmlBody = "<html><body>" +
                "<header><meta http-equiv='Content-Type' content='text/html;charset=utf-8'>" +
                "<meta name='viewport' content='width=device-width, initial-scale=1.0'>" +
                "<style>img {max-width:100%;}</style>" +
                "</head><body>" + content +
                "</body></html>";
        // Both the base URL and the history URL are null, so relative links in the content have no
        // base to resolve against.
        webView.loadDataWithBaseURL(null, htmlBody, "text/html", "utf-8", null);
        SensorsDataAutoTrackHelper.loadDataWithBaseURL2(webView, null, htmlBody, "text/html", "utf-8", null);

        // JavaScript is disabled and both scrollbars are hidden; the host layout scrolls instead.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebChromeClient(new WebChromeClient());
    }

    private View createExerciseView(TrainingStep step) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.prime_article_step_exercise, stepContainer, false);
        // The normal color is used for the surrounding sentence and the highlight color for the
        // score segment.
        int descNormalColor = getResources().getColor(R.color.prime_article_step_desc_text_normal);
        int descHighlightColor = getResources().getColor(R.color.prime_article_step_desc_text_highlight);

        TrainingStep.ExercisePayload payload = (TrainingStep.ExercisePayload) step.getStepInfo();
        ViewBinder viewBinder = new ViewBinder(view);
        // getExercise creates an empty summary when none was parsed, so its fields then keep Java
        // defaults such as 0 and null.
        TrainingStep.ExercisePayload.ExerciseSummary exercise = payload.getExercise();
        if (exercise != null) {
            // For example, a questionCount of 12 gives the label "题量：12"; the suggested time is
            // formatted by the shared text formatter.
            viewBinder.setText(R.id.question_count, String.format("题量：%s", exercise.questionCount))
                    .setText(R.id.suggest_time, ArticleTrainingTextFormatter.formatSuggestedTime(payload.getSuggestTime()));
            // A locked step keeps the layout's default text and button state.
            switch (step.getUserStatus()) {
                case TrainingStep.STATUS_LOCKED:
                    break;
                case TrainingStep.STATUS_ONGOING:
                    // Ongoing: the button is enabled and opens the exercise, choosing the manual
                    // or normal route from reviewType.
                    viewBinder.setText(R.id.status_desc, "请抓紧时间完成老师布置的题目吧～")
                            .setEnabled(R.id.action_button, true)
                            .setText(R.id.action_button, "去做题")
                            .setOnClickListener(R.id.action_button, v -> onOpenExerciseClick(exercise, v));
                    break;
                case TrainingStep.STATUS_FINISHED:
                    // Finished: the button opens the report, and the status text is built as
                    // styled segments.
                    SpanUtils statusDescText = new SpanUtils();
                    viewBinder.setEnabled(R.id.action_button, true)
                            .setText(R.id.action_button, "批改报告")
                            .setOnClickListener(R.id.action_button, v -> onViewReportClick(exercise, v));

                    // In SpanUtils each setForegroundColor styles the segment appended just before
                    // it, so only the score stands out. For example, score 85 and qualifiedScore
                    // 100 give " 85.0分" in the highlight color, because %s prints a float as 85.0.
                    if (exercise.reviewType == TrainingStep.ExercisePayload.REVIEW_TYPE_MANUAL) {
                        // 需要老师批改
                        if (exercise.reviewStatus == TrainingStep.ExercisePayload.REVIEW_STATUS_REVIEWED) {
                            statusDescText
                                    .append("老师已批改完成，你共得")
                                    .setForegroundColor(descNormalColor)
                                    .append(String.format(" %s分", exercise.score))
                                    .setForegroundColor(descHighlightColor)
                                    .append(String.format("（满分%s分）。\n有疑问请通过im交流～", exercise.qualifiedScore))
                                    .setForegroundColor(descNormalColor);
                        } else {
                            // Manual review still pending: the label changes but the report
                            // listener set above stays attached, and the status text is a single
                            // plain segment.
                            viewBinder.setText(R.id.action_button, "我的作答");
                            statusDescText
                                    .append("老师正在批改你的作业，请耐心等待～");
                        }
                    } else {
                        // 默认使用文章训练方式
                        statusDescText
                                .append("批改报告已生成，你共得")
                                .setForegroundColor(descNormalColor)
                                .append(String.format(" %s分", exercise.score))
                                .setForegroundColor(descHighlightColor)
                                .append(String.format("（满分%s分）。\n请尽快查看吧～", exercise.qualifiedScore))
                                .setForegroundColor(descNormalColor);
                    }
                    // create() builds the spanned text from all the appended segments and their
                    // colors.
                    viewBinder.setText(R.id.status_desc, statusDescText.create());
                    break;
                // Any other user status disables the button and clears its label.
                default:
                    viewBinder.setEnabled(R.id.action_button, false)
                            .setText(R.id.action_button, "");
            }
        }
        return view;
    }

    /**
     * Opens the exercise, then records the click for analytics.
     */
    private void onOpenExerciseClick(TrainingStep.ExercisePayload.ExerciseSummary exercise, View v) {
        openExercise(exercise);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Opens the report, then records the click for analytics.
     */
    private void onViewReportClick(TrainingStep.ExercisePayload.ExerciseSummary exercise, View v) {
        openReport(exercise);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Builds the view for a step tied to a live episode; when the episode is null the inflated
     * layout is returned unchanged.
     */
    private View createAmideGuideView(TrainingStep step) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.prime_article_step_amide_guide, stepContainer, false);
        TrainingStep.AmideGuidePayload payload = (TrainingStep.AmideGuidePayload) step.getStepInfo();
        ViewBinder viewBinder = new ViewBinder(view);
        PrefixEpisode episode = payload.getEpisode();
        if (episode != null) {
            viewBinder.setText(R.id.start_time, String.format("上课时间：%s", ArticleTrainingTextFormatter.formatDateTime(episode.getStartTime())));
            // The listener is attached for every play status, but statuses 2 and 0 disable the
            // button below, so in those states a click never reaches playback.
            viewBinder.setOnClickListener(R.id.action_button, v -> onEpisodeActionClick(episode, v));
            bindEpisodeDownload(viewBinder, episode);
            // The status texts tie each code to a state: 3 offers replay, 1 says class has
            // started, 2 says the video is transcoding and 0 says class has not started.
            switch (episode.getPlayStatus()) {
                case 3:
                    viewBinder.setText(R.id.status_desc, "课程已经结束了，可以回看课程。")
                            .setEnabled(R.id.action_button, true)
                            .setText(R.id.action_button, "回看");
                    break;
                case 1:
                    viewBinder.setText(R.id.status_desc, "课程已经开始了，快去上课吧～")
                            .setEnabled(R.id.action_button, true)
                            .setText(R.id.action_button, "去上课");
                    break;
                case 2:
                    viewBinder.setText(R.id.status_desc, "视频转码中，稍后可观看回放。")
                            .setEnabled(R.id.action_button, false)
                            .setText(R.id.action_button, "视频转码中");
                    break;
                case 0:
                    // Status 0 has two texts: a locked step asks the user to finish the previous
                    // task, while any other step asks them to wait for class time.
                    String statusText = step.getUserStatus() == TrainingStep.STATUS_LOCKED ? "完成上一个任务，才能做本关任务~" : "还未到上课时间，请耐心等待～";
                    viewBinder.setText(R.id.status_desc, statusText)
                            .setEnabled(R.id.action_button, false)
                            .setText(R.id.action_button, "未开课");
                    break;
                // An unknown status gets empty texts but leaves the button enabled, so a click
                // still starts playback.
                default:
                    viewBinder.setText(R.id.action_button, "")
                            .setEnabled(R.id.action_button, true)
                            .setText(R.id.status_desc, "");
                    break;
            }
        }
        return view;
    }

    private void onEpisodeActionClick(PrefixEpisode episode, View v) {
        playEpisode(episode);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The download row is shown only for an episode with a non-empty material id.
     */
    private void bindEpisodeDownload(ViewBinder viewBinder, PrefixEpisode episode) {
        if (episode == null || StringUtils2.isEmpty(episode.getMaterialId())) {
            viewBinder.setVisible(R.id.download_area, false);
            return;
        }
        // A new task object is created on every bind. Its isDownloaded state is read here for the
        // icon and label, and read again on each click.
        EpisodeMaterialDownloadTask downloadTask = new EpisodeMaterialDownloadTask(episode.getKePrefix(), episode);

        viewBinder.setVisible(R.id.download_area, true)
                .setImageResource(R.id.download_material_icon, downloadTask.isDownloaded() ?
                        R.drawable.prime_article_open_material :
                        R.drawable.prime_article_download_material)
                .setText(R.id.download_material, downloadTask.isDownloaded() ? "查看讲义" : "下载讲义")
                .setOnClickListener(R.id.download_material, v -> {
                    onDownloadClick(downloadTask, viewBinder, v);
                });
    }

    private void onDownloadClick(EpisodeMaterialDownloadTask downloadTask, ViewBinder viewBinder, View v) {
        // Checked again at click time, so material downloaded since the bind is opened instead of
        // downloaded a second time.
        if (downloadTask.isDownloaded()) {
            downloadTask.open(getContext());
        } else {
            // The callback receives an action string; updateDownloadState changes the row only on
            // the success action.
            downloadTask.downloadWithCallback(action1 -> updateDownloadState(viewBinder, action1));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Static, so it works only through the binder it is given and holds no reference to the
     * fragment.
     */
    private static void updateDownloadState(ViewBinder viewBinder, String action) {
        if (StringUtils2.equals(action, "action.download.material.succ")) {
            viewBinder.setImageResource(R.id.download_material_icon, R.drawable.prime_article_open_material)
                    .setText(R.id.download_material, "查看讲义");
        }
    }

    /**
     * Builds the route "/{kePrefix}/episode/{id}/play"; for example prefix "abc" and id 42 give
     * "/abc/episode/42/play". A missing watch record counts as progress 0, and a progress of 0 is
     * not sent, so playback starts from the beginning.
     */
    private void playEpisode(PrefixEpisode episode) {
        needRefresh = true;
        RouteRequest.Builder builder = new RouteRequest.Builder()
                .setUrl(String.format("/%s/episode/%s/play", episode.getKePrefix(), episode.getId()))
                .putParam("favoriteEnable", false)
                .putParam("bizId", episode.getBizId())
                .putParam("bizType", episode.getBizType());
        final int watchProgress = episode.getEpisodeWatch() != null ? episode.getEpisodeWatch().getWatchedLength() : 0;
        if (watchProgress > 0) {
            builder.putParam("watchedProgress", watchProgress);
        }
        // Opened with the fragment itself as the source, unlike openExercise and openReport, which
        // pass the activity.
        Router.getInstance().open(this, builder.build());
    }

    /**
     * A manual review type goes to the prime_manual exercise route; every other review type uses
     * the generic open route. Both build the path from tikuPrefix and tikuExerciseId.
     */
    private void openExercise(TrainingStep.ExercisePayload.ExerciseSummary exerciseSummary) {
        needRefresh = true;
        if (exerciseSummary.reviewType == TrainingStep.ExercisePayload.REVIEW_TYPE_MANUAL) {
            Router.getInstance().open(getActivity(), String.format("/%s/prime_manual/exercise/%s", exerciseSummary.tikuPrefix, exerciseSummary.tikuExerciseId));
        } else {
            Router.getInstance().open(getActivity(), String.format("/%s/exercise/%s/open", exerciseSummary.tikuPrefix, exerciseSummary.tikuExerciseId));
        }
    }

    /**
     * Unlike openExercise, this does not set needRefresh. The manual report takes the exercise id
     * as a parameter, while the other report type takes it in the path.
     */
    private void openReport(TrainingStep.ExercisePayload.ExerciseSummary exerciseSummary) {
        if (exerciseSummary.reviewType == TrainingStep.ExercisePayload.REVIEW_TYPE_MANUAL) {
            Router.getInstance().open(getActivity(), new RouteRequest.Builder()
                    .setUrl(String.format("/%s/prime_manual/report", exerciseSummary.tikuPrefix))
                    .putParam("exerciseId", exerciseSummary.tikuExerciseId)
                    .build()
            );
        } else {
            Router.getInstance().open(getActivity(), String.format("/%s/articleTraining/exercise/%s/report", exerciseSummary.tikuPrefix, exerciseSummary.tikuExerciseId));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            // Cleared before the reload so that one return from navigation triggers exactly one
            // reload.
            needRefresh = false;
            viewModel.reloadTask();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here stops playback while the fragment is in the background; the player is
        // released only in onDestroy or before a rebuild.
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }
}
