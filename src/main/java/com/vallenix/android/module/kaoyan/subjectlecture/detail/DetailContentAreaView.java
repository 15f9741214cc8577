/*
 * Fills the lecture detail area with a subscribe button, a handout download or view button,
 * foldable episode materials, a horizontal episode strip, an exercise or report panel, and a
 * horizontal strip of recommended lectures. The constructor inflates and binds the views once.
 * After that, bindContent, bindRecommends and bindExercise take the data and can be called again
 * to refresh. The episode adapter is built on the first bindContent and reused, keeping the
 * playing episode for highlighting, while the recommendations get a new adapter on each bind.
 * Handout state is worked out again from a download task on each bind and bound again when a
 * download succeeds.
 */
package com.vallenix.android.module.kaoyan.subjectlecture.detail;

import android.graphics.Rect;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.module.kaoyan.subjectlecture.R;
import com.vallenix.android.module.kaoyan.subjectlecture.data.SubjectEpisode;
import com.vallenix.android.module.kaoyan.subjectlecture.data.SubjectLecture;
import com.vallenix.android.ubb.UbbView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import unnamed.ExternalAppLauncher;
import unnamed.AppContext;
import unnamed.CollectionUtils;
import unnamed.DimenUtils;
import unnamed.MaterialDownloadPaths;
import unnamed.EpisodeMaterialDownloadTask;
import unnamed.EventTracker;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearSmoothScroller;
import unnamed.UbbFoldHelper;
import unnamed.ValueConsumer;
import unnamed.ViewBinder;
import unnamed.ViewUtils;

class DetailContentAreaView {

    /**
     * This is the root that both the bound fields and the ViewBinder lookups search; bindExercise
     * finds its views by id here rather than through the bound fields.
     */
    ViewGroup container;

    @BindView(R.id.lecture_subscribe)
    TextView lectureSubscribe;
    @BindView(R.id.episodes_recyclerview)
    RecyclerView episodesRecyclerview;
    @BindView(R.id.material_download)
    TextView materialDownload;
    @BindView(R.id.material_detail_limit)
    UbbView materialDetailLimit;
    @BindView(R.id.material_detail_full)
    UbbView materialDetailFull;
    @BindView(R.id.material_detail_show_full)
    TextView materialDetailShowFull;
    @BindView(R.id.material_group)
    Group materialGroup;
    @BindView(R.id.exercise_layout)
    FrameLayout exerciseLayout;
    @BindView(R.id.recommends_title)
    TextView recommendsTitle;
    @BindView(R.id.recommends_recyclerview)
    RecyclerView recommendsRecyclerview;

    /**
     * Holds the episode list and the playing episode between binds, and stays null until the first
     * bindContent.
     */
    private EpisodeAdapter episodeAdapter;
    /**
     * Course prefix used both to build each download task and to build the path of a downloaded
     * handout file.
     */
    private String tikuCoursePrefix;

    public DetailContentAreaView(LifecycleOwner lifecycleOwner, ViewGroup container, String tikuPrefix) {
        this.container = container;
        tikuCoursePrefix = tikuPrefix;
        // Inflates only into an empty container. If the container already has children,
        // ButterKnife binds to those existing views, so building this twice on one container never
        // duplicates the layout, nor the spacing rules the first build added.
        if (container.getChildCount() == 0) {
            ViewUtils.inflateView(container.getContext(), R.layout.kaoyan_subject_lecture_detail_content, container);
        }
        ButterKnife.bind(this, container);
        // Returning here skips both decorations, and earlier setup is detected only through the
        // episode strip, so the two decorations must always be added together.
        if (episodesRecyclerview.getItemDecorationCount() > 0) {
            return;
        }

        episodesRecyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every card after the first gets a left offset of -20dp, so each one overlaps the
                // card before it by 20dp, while the first card keeps its normal position.
                int position = parent.getChildAdapterPosition(view);
                if (position > 0) {
                    outRect.left = DimenUtils.dp(-20);
                }
            }
        });

        recommendsRecyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // With three items the offsets are left 15 and right 8, then left 0 and right 8,
                // then left 0 and right 15, which gives 15dp outer margins and 8dp gaps; a single
                // item gets 15dp on both sides.
                outRect.left = DimenUtils.dp(position == 0 ? 15 : 0);
                outRect.right = DimenUtils.dp(position == recommendsRecyclerview.getAdapter().getItemCount() - 1 ? 15 : 8);
            }
        });
    }

    /**
     * Binds the subscribe button, the handout button and the materials again for the playing
     * episode, then refreshes the episode strip. lecture.getEpisodes() must be non-null, and
     * playingEpisode is highlighted only if it is one of that list's objects.
     */
    public void bindContent(SubjectLecture lecture, SubjectEpisode playingEpisode, ValueConsumer<SubjectEpisode> episodeSelectedListener,
            View.OnClickListener onSubscribeClickListener) {
        bindSubscribe(lecture);
        bindMaterialDownload(playingEpisode);
        lectureSubscribe.setOnClickListener(onSubscribeClickListener);

        // Each bind resets the materials to the folded state, even if the user had expanded them
        // for an earlier episode.
        if (CollectionUtils.isEmpty(playingEpisode.getMaterials())) {
            materialGroup.setVisibility(View.GONE);
        } else {
            materialGroup.setVisibility(View.VISIBLE);
            materialDetailLimit.setVisibility(View.VISIBLE);
            materialDetailShowFull.setVisibility(View.VISIBLE);
            materialDetailFull.setVisibility(View.GONE);
            // The folded view gets the text with a limit of 2 and an ellipsis, while the full view
            // holds the same text, hidden until the show-full tap swaps the two.
            UbbFoldHelper.setFoldedUbb(materialDetailLimit, playingEpisode.getMaterials(), 2, "...");
            materialDetailFull.setUbb(playingEpisode.getMaterials());
            materialDetailShowFull.setOnClickListener(this::onShowFullMaterialClick);
        }

        // Only the first call sets the layout manager and adapter, so the listener from that call
        // is the one every episode tap reaches; later calls only replace the data.
        if (episodeAdapter == null) {
            episodesRecyclerview.setLayoutManager(new LinearLayoutManager(episodesRecyclerview.getContext(), RecyclerView.HORIZONTAL, false));
            episodeAdapter = new EpisodeAdapter(episodeSelectedListener);
            episodesRecyclerview.setAdapter(episodeAdapter);
        }
        episodeAdapter.updateEpisodes(lecture.getEpisodes(), playingEpisode);
    }

    /**
     * Expands in one direction only: it hides the folded text and its button, shows the full text,
     * logs the event and then reports the click to the analytics SDK.
     */
    private void onShowFullMaterialClick(View v) {
        materialDetailLimit.setVisibility(View.GONE);
        materialDetailShowFull.setVisibility(View.GONE);
        materialDetailFull.setVisibility(View.VISIBLE);
        EventTracker.logEvent(60010012L, new Object[0]);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * A null or empty list hides the title and the strip. Otherwise a new LectureAdapter replaces
     * any earlier one, with no diffing between binds.
     */
    public void bindRecommends(List<SubjectLecture> recommends, ValueConsumer<SubjectLecture> recommendItemClickListener) {
        if (CollectionUtils.isEmpty(recommends)) {
            recommendsTitle.setVisibility(View.GONE);
            recommendsRecyclerview.setVisibility(View.GONE);
            return;
        }
        recommendsTitle.setVisibility(View.VISIBLE);
        recommendsRecyclerview.setVisibility(View.VISIBLE);
        recommendsRecyclerview.setLayoutManager(new LinearLayoutManager(episodesRecyclerview.getContext(), RecyclerView.HORIZONTAL, false));
        recommendsRecyclerview.setAdapter(new LectureAdapter(recommends, recommendItemClickListener));
    }

    /**
     * A completed lecture shows "已完结" with no icon, whatever its subscription. Otherwise the text
     * and left icon follow isSubscribe, so calling this again after setSubscribe redraws the
     * button.
     */
    public void bindSubscribe(SubjectLecture lecture) {
        if (lecture.getSubjectLectureStatus() == SubjectLecture.STATUS_COMPLETE) {
            lectureSubscribe.setTextColor(0xFF636E92);
            lectureSubscribe.setText("已完结");
            lectureSubscribe.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            lectureSubscribe.setTextColor(0xFFFF6619);
            lectureSubscribe.setText(lecture.isSubscribe() ? "已订阅" : "订阅更新");
            lectureSubscribe.setCompoundDrawablesWithIntrinsicBounds(lecture.isSubscribe() ? R.drawable.kaoyan_subject_ic_subscribed : R.drawable.kaoyan_subject_ic_subscribe, 0, 0, 0);
        }
    }

    /**
     * Hides the button when the episode has no material id. Otherwise it asks a new
     * EpisodeMaterialDownloadTask whether the file is already present and sets the button either
     * to open the file or to start the download.
     */
    public void bindMaterialDownload(SubjectEpisode episode) {
        if (CollectionUtils.isEmpty(episode.getMaterialId())) {
            materialDownload.setVisibility(View.GONE);
            return;
        }

        materialDownload.setVisibility(View.VISIBLE);
        EpisodeMaterialDownloadTask task = new EpisodeMaterialDownloadTask(tikuCoursePrefix, episode);
        if (task.isDownloaded()) {
            materialDownload.setText("查看讲义");
            materialDownload.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kaoyan_subject_ic_view_material, 0, 0, 0);
            materialDownload.setOnClickListener(v -> onMaterialViewClick(episode, v));
        } else {
            materialDownload.setText("下载讲义");
            materialDownload.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kaoyan_subject_ic_download, 0, 0, 0);
            materialDownload.setOnClickListener(v -> onMaterialDownloadClick(task, episode, v));
        }
    }

    private void onMaterialViewClick(SubjectEpisode episode, View v) {
        // Opens the handout PDF at the path built from the course prefix, the episode id and the
        // material id, then logs the tap.
        ExternalAppLauncher.openPdfWithDefaultMessage(v.getContext(), MaterialDownloadPaths.materialFilePath(tikuCoursePrefix, episode.getId(), episode.getMaterialId()));
        EventTracker.logEvent(60010011L, new Object[0]);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onMaterialDownloadClick(EpisodeMaterialDownloadTask task, SubjectEpisode playingEpisode, View v) {
        // The callback receives event strings, and the button stays as it is until onDownloadEvent
        // sees the success event.
        task.downloadWithCallback(downloadEvent -> onDownloadEvent(playingEpisode, downloadEvent));
        EventTracker.logEvent(60010010L, new Object[0]);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onDownloadEvent(SubjectEpisode episode, String downloadEvent) {
        // Only the success event binds the button again, which runs the isDownloaded check on a
        // new task so the button can switch to the view action; any other event is ignored.
        if (TextUtils.equals(downloadEvent, "action.download.material.succ")) {
            bindMaterialDownload(episode);
        }
    }

    /**
     * A null exercise hides the whole panel. Otherwise exactly one of the exercise group and the
     * report group is shown, chosen by isSubmitted. Both buttons share one listener, which has to
     * tell them apart by the clicked view.
     */
    public void bindExercise(String keCoursePrefix, SubjectEpisode episode, Exercise exercise, View.OnClickListener onClickListener) {
        ViewBinder binder = new ViewBinder(container);
        if (exercise == null) {
            binder.setVisibility(R.id.exercise_layout, View.GONE);
            return;
        }

        boolean exerciseSubmitted = exercise != null && exercise.isSubmitted();
        binder.setVisibility(R.id.exercise_layout, View.VISIBLE)
                .setVisibility(R.id.exercise_group, exerciseSubmitted ? View.GONE : View.VISIBLE)
                .setVisibility(R.id.report_group, exerciseSubmitted ? View.VISIBLE : View.GONE)
                .setText(R.id.exercise_info, episode.getExerciseTips())
                .setOnClickListener(R.id.exercise_btn, onClickListener)
                .setOnClickListener(R.id.exercise_report_btn, onClickListener);

        if (exerciseSubmitted) {
            // The correct count is drawn at 24/11 of the base size in the fb_blue colour, followed
            // by " /" and the question count at base size, so 7 right out of 10 reads "7 /10".
            SpanUtils rightCountSpan = new SpanUtils()
                    .append(String.valueOf(exercise.getCorrectCount())).setFontProportion(24f / 11f).setSpans(new ForegroundColorSpan(AppContext.get().getResources().getColor(R.color.fb_blue)))
                    .append(" /" + exercise.getSheet().getQuestionCount()).setFontProportion(11f / 11f).setSpans(new ForegroundColorSpan(0xFF465B6E));

            SpanUtils timeCountSpan = new SpanUtils();
            // Times under 60 seconds stay in seconds, and longer ones are shown in whole minutes
            // by integer division: 45 gives "45 s", and 150 gives "2 min", dropping the other 30
            // seconds.
            boolean isSecUnit = exercise.getAnswerTotalTime() < TimeUnit.MINUTES.toSeconds(1);
            int timeCount = isSecUnit ? exercise.getAnswerTotalTime() : exercise.getAnswerTotalTime() / 60;
            String unitText = isSecUnit ? "s" : "min";
            timeCountSpan.append(String.valueOf(timeCount)).setFontProportion(24f / 11f).setSpans(new ForegroundColorSpan(AppContext.get().getResources().getColor(R.color.fb_blue)))
                    .append(" " + unitText).setFontProportion(11f / 11f).setSpans(new ForegroundColorSpan(0xFF465B6E));
            binder.setText(R.id.right_count_tv, rightCountSpan.create())
                    .setText(R.id.time_count_tv, timeCountSpan.create());
        }
    }

    public void scrollToEpisode(int position) {
        // A snap preference of -1 is SNAP_TO_START, so the target episode lines up with the
        // strip's left edge instead of only coming into view.
        RecyclerView.SmoothScroller targetScroller = new LinearSmoothScroller(episodesRecyclerview.getContext()) {
            @Override
            public int getHorizontalSnapPreference() {
                return -1;
            }
        };
        targetScroller.setTargetPosition(position);
        // Posting runs the scroll on a later turn of the main loop rather than inside this call,
        // which gives an adapter bound just before it the chance to lay out first.
        episodesRecyclerview.post(() -> smoothScrollTo(targetScroller));
    }

    private void smoothScrollTo(RecyclerView.SmoothScroller targetScroller) {
        // Uses the strip's layout manager, which bindContent sets, so bindContent must have run
        // before scrollToEpisode is called.
        episodesRecyclerview.getLayoutManager().startSmoothScroll(targetScroller);
    }

    /**
     * Shows recommended lectures as compact cards. The list is kept as passed in rather than
     * copied, and a null list counts as zero items.
     */
    public static class LectureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<SubjectLecture> lectures;
        private ValueConsumer<SubjectLecture> onItemClickListener;

        public LectureAdapter(List<SubjectLecture> lectures, ValueConsumer<SubjectLecture> onItemClickListener) {
            this.lectures = lectures;
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.kaoyan_subject_lecture_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SubjectLecture lecture = lectures.get(position);
            // Each bind resizes the item layout for this strip: 128dp wide, no top margin, cleared
            // paddings, and a cover whose height comes from the ratio 128:80, so 80dp tall at that
            // width. Doing this on every bind keeps recycled holders consistent.
            ViewGroup.MarginLayoutParams cParams = (ViewGroup.MarginLayoutParams) holder.itemView.findViewById(R.id.rootView).getLayoutParams();
            cParams.width = DimenUtils.dp(128);
            cParams.topMargin = 0;
            ConstraintLayout.LayoutParams cpParams = (ConstraintLayout.LayoutParams) holder.itemView.findViewById(R.id.coverPanel).getLayoutParams();
            cpParams.dimensionRatio = "H,128:80";
            holder.itemView.findViewById(R.id.coverPanel).setPadding(0, 0, 0, 0);
            holder.itemView.findViewById(R.id.cover_mask).setPadding(0, 0, 0, 0);
            holder.itemView.findViewById(R.id.status_container).setPadding(DimenUtils.dp(8), 0, 0, 0);
            holder.itemView.findViewById(R.id.title).setPadding(0, 0, 0, 0);
            ImageLoader.with(holder.itemView)
                    .load(lecture.getCover())
                    .apply(ImageOptions.withTransform(new RoundedCorners(DimenUtils.dp(4.8f))))
                    .into((ImageView) holder.itemView.findViewById(R.id.cover));

            new ViewBinder(holder.itemView)
                    .setText(R.id.title, lecture.getTitle())
                    .setText(R.id.watch_count, lecture.getWatchCnt() < 10000 ? ("" + lecture.getWatchCnt()) : String.format(Locale.CHINA, "%.1fw", lecture.getWatchCnt() * 1.0 / 10000))
                    .setText(R.id.episode_count, String.format("%s节", lecture.getEpisodeCnt()))
                    .setVisibility(R.id.last_study_container, View.GONE)
                    .setOnClickListener(R.id.rootView, v -> onLectureClick(lecture, v));
        }

        /**
         * Works with a null listener and still always reports the click to the analytics SDK.
         */
        private void onLectureClick(SubjectLecture lecture, View v) {
            if (onItemClickListener != null) {
                onItemClickListener.accept(lecture);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.isEmpty(lectures) ? 0 : lectures.size();
        }
    }

    /**
     * Holds the episodes of the current lecture and marks the one being played; the list is its
     * own copy, filled again on every update.
     */
    public static class EpisodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<SubjectEpisode> episodes = new ArrayList<>();
        private ValueConsumer<SubjectEpisode> onItemClickListener;
        private SubjectEpisode playingEpisode;

        public EpisodeAdapter(ValueConsumer<SubjectEpisode> onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        /**
         * Replaces the whole list and redraws every row. The argument must be non-null, since
         * addAll rejects null.
         */
        public void updateEpisodes(List<SubjectEpisode> episodes, SubjectEpisode playingEpisode) {
            this.episodes.clear();
            this.episodes.addAll(episodes);
            this.playingEpisode = playingEpisode;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.kaoyan_subject_lecture_detail_episode_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SubjectEpisode episode = episodes.get(position);
            // Durations under 60 are shown in seconds and the rest in whole minutes: 45 gives
            // "45s", and 125 gives "2min" because 125 / 60 truncates.
            boolean isSecUnit = episode.getDuration() < TimeUnit.MINUTES.toSeconds(1);

            // The playing row is found by object identity rather than equals, so playingEpisode
            // must be the same instance as the one in the list for its colours and playing marker
            // to change. Rows are numbered from 1, so position 0 shows "1.title".
            new ViewBinder(holder.itemView)
                    .setTextColor(R.id.episode_title, holder.itemView.getContext().getResources().getColor(episode == playingEpisode ? R.color.fb_white : R.color.fb_black))
                    .setText(R.id.episode_title, String.format("%d.%s", position + 1, episode.getTitle()))
                    .setTextColor(R.id.episode_duration, episode == playingEpisode ? 0xFFB3D0FF : 0xFFC7C9CB)
                    .setText(R.id.episode_duration, isSecUnit ? (episode.getDuration() + "s") : ((episode.getDuration() / 60) + "min"))
                    .setVisibility(R.id.episode_playing, episode == playingEpisode ? View.VISIBLE : View.INVISIBLE);
            // The background also switches by identity, and it is set on every bind because a
            // recycled row may still carry the state of the row it showed before.
            holder.itemView.setBackgroundResource(episode == playingEpisode ? R.drawable.kaoyan_subject_episode_playing : R.drawable.shadow_bg_radius_8);
            holder.itemView.setOnClickListener(v -> onEpisodeClick(episode, v));
        }

        private void onEpisodeClick(SubjectEpisode episode, View v) {
            if (onItemClickListener != null) {
                onItemClickListener.accept(episode);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.isEmpty(episodes) ? 0 : episodes.size();
        }
    }
}
