/*
 * Shows an interview mock-exam report as one RecyclerView list whose rows are different kinds of
 * report blocks: a header, exam questions, a video link, an analysis lesson, a score, teacher
 * comments, an ability histogram and speaking-time phases. setItems supplies the ReportItem list,
 * and getItemViewType reads each item's getType. onCreateViewHolder picks a holder class from that
 * number, and onBindViewHolder picks the holder's bind by the item's class or type. The jam id,
 * course string and fromJingpinban flag given to the constructor go into the holders that build
 * routes from them. Several click handlers open pages through Router, and the view click handlers
 * end by reporting the click to the analytics helper.
 */
package com.vallenix.android.module.interview_jams.report;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.interview_jams.prepare.data.DrawLots;
import com.vallenix.android.module.interview_jams.report.data.AbilityData;
import com.vallenix.android.module.interview_jams.report.data.ExamData;
import com.vallenix.android.module.interview_jams.report.data.QuestionData;
import com.vallenix.android.module.interview_jams.report.data.ReportItem;
import com.vallenix.android.module.interview_jams.report.data.ScoreData;
import com.vallenix.android.module.interview_jams.report.data.SpeakingTimeData;
import com.vallenix.android.module.interview_jams.report.data.TeacherComment;
import com.vallenix.android.module.interview_jams.report.data.VideoData;
import com.joooonho.SelectableRoundedImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;
import java.util.Locale;

import unnamed.AbilityHistogramAdapter;
import unnamed.CollectionUtils2;
import unnamed.DimenUtils;
import unnamed.GridLineDecoration;
import unnamed.InterviewReportImageGridAdapter;
import unnamed.ImageLoader;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.TeacherCommentTypeAdapter;
import unnamed.InterviewJamTimeFormatUtils;

public class ReportListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Type codes returned by ReportItem.getType. They must match what the data classes report,
     * since they select both the holder and, for video and analysis, the bind branch.
     */
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_EXAM_QUESTIONS = 2;
    private static final int VIEW_TYPE_VIDEO = 3;
    private static final int VIEW_TYPE_ANALYSIS = 4;
    private static final int VIEW_TYPE_SCORE = 5;
    private static final int VIEW_TYPE_COMMENT = 6;
    private static final int VIEW_TYPE_ABILITY = 7;

    /**
     * Fixed for the adapter's life. jamId goes to every score holder, and tiCourse and
     * fromJingpinban go to every video holder when it is created.
     */
    private final int jamId;
    private final String tiCourse;
    private final boolean fromJingpinban;

    /**
     * Null until setItems runs; getItemCount treats null as zero rows, so no position is bound
     * before that.
     */
    private List<ReportItem> items;

    public ReportListAdapter(int jamId, String tiCourse, boolean fromJingpinban) {
        this.jamId = jamId;
        this.tiCourse = tiCourse;
        this.fromJingpinban = fromJingpinban;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each code outside the seven listed falls to default; for example, a type of 8 yields a
        // SpeakingTimeViewHolder.
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                return new HeaderViewHolder(parent);
            case VIEW_TYPE_EXAM_QUESTIONS:
                return new ExamQuestionsViewHolder(parent);
            case VIEW_TYPE_VIDEO:
                return new ExamVideoViewHolder(parent, tiCourse, fromJingpinban);
            case VIEW_TYPE_ANALYSIS:
                return new AnalysisViewHolder(parent);
            case VIEW_TYPE_SCORE:
                return new ExamScoreViewHolder(parent, jamId);
            case VIEW_TYPE_COMMENT:
                return new CommentViewHolder(parent);
            case VIEW_TYPE_ABILITY:
                return new AbilityAnalyzeViewHolder(parent);
            default:
                return new SpeakingTimeViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReportItem item = items.get(position);
        // Most branches choose by the item's class, but video and analysis both carry VideoData
        // and differ only in getType, so those two check the type code. The holder cast matches
        // only when getType agrees with the item's class; otherwise the cast throws
        // ClassCastException. An item matching no branch leaves the holder as it was.
        if (item instanceof ExamData) {
            ((HeaderViewHolder) holder).bind((ExamData) item);
        } else if (item instanceof QuestionData) {
            ((ExamQuestionsViewHolder) holder).bind((QuestionData) item);
        } else if (item.getType() == VIEW_TYPE_VIDEO) {
            ((ExamVideoViewHolder) holder).bind((VideoData) item);
        } else if (item.getType() == VIEW_TYPE_ANALYSIS) {
            ((AnalysisViewHolder) holder).bind((VideoData) item);
        } else if (item instanceof ScoreData) {
            ((ExamScoreViewHolder) holder).bind((ScoreData) item);
        } else if (item instanceof TeacherComment) {
            ((CommentViewHolder) holder).bind((TeacherComment) item);
        } else if (item instanceof AbilityData) {
            ((AbilityAnalyzeViewHolder) holder).bind((AbilityData) item);
        } else if (item instanceof SpeakingTimeData) {
            ((SpeakingTimeViewHolder) holder).bind((SpeakingTimeData) item);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    /**
     * Replaces the list by reference and redraws every row with notifyDataSetChanged, with no
     * per-item diffing. Later changes to the passed list need another call to show up.
     */
    public void setItems(List<ReportItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Header row showing the exam title, the block title, the user's drawn number and room, and
     * the exam's date range.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView pageTitle;

        @BindView(R.id.block_title)
        TextView title;

        @BindView(R.id.number)
        TextView number;

        @BindView(R.id.group)
        TextView group;

        @BindView(R.id.time_range)
        TextView timeRange;

        @BindView(R.id.draw_lots_group)
        Group groupViews;

        private ExamData exam;

        HeaderViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.interview_jasm_report_header_item, parent, false
            ));
            // ButterKnife.bind finds this holder's binding class and fills the @BindView fields
            // from itemView; the fields are null before this line.
            ButterKnife.bind(this, this.itemView);
        }

        public void bind(ExamData exam) {
            this.exam = exam;
            // Without an interview jam, pageTitle is left unchanged.
            if (exam.getInterviewJam() != null) {
                pageTitle.setText(exam.getInterviewJam().getTitle());
            }
            title.setText(exam.getPayloadName());
            // There are three outcomes. A draw with the room shown sets the number and the room. A
            // draw without the room sets the number and hides the room group. No draw puts the
            // absent label in number and hides the room group.
            if (exam.getUserDraw() != null) {
                DrawLots draw = exam.getUserDraw();
                number.setText(draw.getDisDrawIndex());
                if (draw.isShowRoomDraw()) {
                    group.setText(draw.getDisRoomDraw());
                } else {
                    groupViews.setVisibility(View.GONE);
                }
            } else {
                number.setText("缺考");
                groupViews.setVisibility(View.GONE);
            }
            // The date range comes from the jam's start and end times; without a jam, timeRange
            // stays unchanged.
            if (exam.getInterviewJam() != null) {
                timeRange.setText(
                        InterviewJamTimeFormatUtils.formatDateRange(
                                exam.getInterviewJam().getStartTime(),
                                exam.getInterviewJam().getEndTime()));
            }

        }
    }

    /**
     * Exam-questions row that shows the paper title and opens its solution page from the detail
     * link.
     */
    static class ExamQuestionsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.block_title)
        TextView title;
        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.view_detail)
        TextView viewDetail;

        private QuestionData question;

        ExamQuestionsViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.interview_jasm_report_exam_questions_item, parent, false
            ));
            ButterKnife.bind(this, this.itemView);
            // The listener reads question at click time, so it sees whatever item was bound last
            // to this recycled holder.
            viewDetail.setOnClickListener(this::onDetailClicked);
        }

        private void onDetailClicked(View v) {
            // Without a bound question or sheet, the click only records analytics. The path is
            // built with Locale.US so the %d paper id uses ASCII digits; prefix xy and paper id 42
            // give /xy/paper/42/solution.
            if (question != null && question.getSheet() != null) {
                RouteRequest.Builder builder = new RouteRequest.Builder();
                Router.getInstance().open(itemView.getContext(),
                        builder.setUrl(String.format(Locale.US, "/%s/paper/%d/solution",
                                question.getSheet().getTikuPrefix(), question.getSheet().getTikuPaperId()))
                                .build());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        public void bind(QuestionData question) {
            this.question = question;
            this.title.setText(question.getPayloadName());
            // A missing sheet leaves content unchanged, and the detail click then only records
            // analytics.
            if (question.getSheet() != null) {
                content.setText(question.getSheet().getTitle());
            }
        }
    }

    /**
     * Video row. Clicking the image opens the offline lesson for the item's episode and passes the
     * adapter's course and fromJingpinban values along.
     */
    static class ExamVideoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.block_title)
        TextView title;
        @BindView(R.id.content)
        ImageView content;

        private VideoData video;

        ExamVideoViewHolder(ViewGroup parent, String tiCourse, boolean fromJingpinban) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.interview_jasm_report_video_item, parent, false
            ));
            ButterKnife.bind(this, this.itemView);
            // tiCourse and fromJingpinban are captured once here, so every click from this holder
            // sends the values the adapter was built with.
            content.setOnClickListener((v) -> onContentClicked(tiCourse, fromJingpinban, v));
        }

        private void onContentClicked(String tiCourse, boolean fromJingpinban, View v) {
            // Without a bound video or episode, a long toast says no lot was drawn so the course
            // is unknown, and no page opens.
            if (video != null && video.getEpisode() != null) {
                PrefixEpisode episode = video.getEpisode();
                String route;
                // exam form 3 is the leaderless group discussion
                if (video.getExamForm() == 3) {
                    route = "/leader_less_group/offline/%s";
                } else {
                    route = "/interview/mock/offline/%s";
                }
                // Formatted with the default locale, taking the episode id through %s. An id of 15
                // gives /leader_less_group/offline/15 for exam form 3 and
                // /interview/mock/offline/15 otherwise.
                route = String.format(route, episode.getId());
                // The episode's bizId, bizType and kePrefix, plus the course and flag, travel as
                // route parameters rather than in the path.
                Router.getInstance().open(
                        itemView.getContext(),
                        new RouteRequest.Builder()
                                .setUrl(route)
                                .putParam("bizId", episode.getBizId())
                                .putParam("bizType", episode.getBizType())
                                .putParam("kePrefix", episode.getKePrefix())
                                .putParam("tiCourse", tiCourse)
                                .putParam("fromJingpinban", fromJingpinban)
                                .build());
            } else {
                ToastUtils.showLong("未抽签，无法确定课程");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        public void bind(VideoData video) {
            this.video = video;
            this.title.setText(video.getPayloadName());
        }
    }

    /**
     * Analysis row that shows a lesson episode with its time range, play state and teacher, and
     * opens playback once the lesson has begun.
     */
    static class AnalysisViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.block_title)
        TextView title;
        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.time_range)
        TextView timeRange;

        @BindView(R.id.teacher_avatar)
        SelectableRoundedImageView avatar;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.view_detail)
        TextView viewDetail;

        private VideoData video;

        AnalysisViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.interview_jasm_report_analysis_item, parent, false
            ));
            ButterKnife.bind(this, this.itemView);
            this.itemView.setOnClickListener(this::onItemClicked);
        }

        private void onItemClicked(View v) {
            // Reads the video set by bind, which has always run for a row before it is shown and
            // can be tapped. A null episode skips straight to analytics.
            PrefixEpisode episode = video.getEpisode();
            if (episode != null) {
                // Play status 0 blocks playback with a long not-started toast. Any other value
                // opens /{kePrefix}/episode/{id}/play, built with Locale.US; prefix ab and id 9
                // give /ab/episode/9/play.
                if (episode.getPlayStatus() == 0) {
                    ToastUtils.showLong("课程尚未开始");
                } else {
                    RouteRequest.Builder builder = new RouteRequest.Builder();
                    Router.getInstance().open(itemView.getContext(),
                            builder.setUrl(String.format(Locale.US, "/%s/episode/%d/play",
                                    episode.getKePrefix(), episode.getId()))
                                    .putParam("bizId", episode.getBizId())
                                    .putParam("bizType", episode.getBizType())
                                    .build());
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        public void bind(VideoData video) {
            this.video = video;
            this.title.setText(video.getPayloadName());
            // Without an episode, only the title is set; content, time range, status and teacher
            // stay as they were.
            if (video.getEpisode() != null) {
                PrefixEpisode episode = video.getEpisode();
                content.setText(episode.getTitle());
                timeRange.setText(InterviewJamTimeFormatUtils.formatDateRange(episode.getStartTime(), episode.getEndTime()));

                // Maps play status to the label on viewDetail: 0 is not started, 1 is live, and 2
                // to 4 are ended. Other values leave the previous label.
                switch (episode.getPlayStatus()) {
                    case 0:
                        viewDetail.setText("未开始");
                        break;
                    case 1:
                        viewDetail.setText("直播中");
                        break;
                    case 2:
                    case 3:
                    case 4:
                        viewDetail.setText("已结束");
                        break;
                    default:
                        break;
                }
                if (episode.getTeacher() != null) {
                    // The value DimenUtils.dpToPx(30) returns is used as both width and height of
                    // the requested avatar URL.
                    int avatarSize = DimenUtils.dpToPx(30);
                    ImageLoader.with(itemView.getContext())
                            .load(episode.getTeacher().getAvatarUrl(avatarSize, avatarSize))
                            .into(avatar);
                    name.setText(episode.getTeacher().getName());
                }
            }
        }
    }

    /**
     * Score row that shows the score, average and rank; the rank can open the ranking page when
     * any users took part.
     */
    static class ExamScoreViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.block_title)
        TextView title;
        @BindView(R.id.score)
        TextView score;
        @BindView(R.id.average_score)
        TextView averageScore;
        @BindView(R.id.rank)
        TextView rank;

        private int jamId;


        ExamScoreViewHolder(ViewGroup parent, int jamId) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.interview_jasm_report_score_item, parent, false));
            this.jamId = jamId;
            ButterKnife.bind(this, this.itemView);
            // The listener reads this.jamId, stored just above; for example, 7 opens
            // /interview_mock/rank?jamId=7.
            rank.setOnClickListener((v) -> onRankClicked(this.jamId, v));
        }

        private void onRankClicked(int jamId, View v) {
            Router.getInstance().open(itemView.getContext(), "/interview_mock/rank?jamId=" + jamId);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        public void bind(ScoreData scoreData) {
            title.setText(scoreData.getPayloadName());
            score.setText(String.valueOf(scoreData.getDisScore()));
            averageScore.setText(scoreData.getDisAvgScore());
            rank.setText(scoreData.getDisRank());
            // With totalUser above 0, a right-arrow drawable is given bounds from its minimum
            // size, which setCompoundDrawables requires, and placed right of rank. With 0 or less,
            // the arrow is removed and rank stops being clickable.
            if (scoreData.getTotalUser() > 0) {
                Drawable drawable = itemView.getResources().getDrawable(R.drawable.arrow_right);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                rank.setCompoundDrawables(null, null, drawable, null);
            } else {
                rank.setCompoundDrawables(null, null, null, null);
                rank.setClickable(false);
            }
        }
    }

    /**
     * Teacher-comment row. It holds a teacher header and a horizontal row of comment factors whose
     * selection swaps the text and image grid below. It also has a grid of recommended images, and
     * advice text that can stay collapsed behind a cover until the detail link is tapped.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.block_title)
        TextView title;
        @BindView(R.id.avatar)
        SelectableRoundedImageView avatar;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.content_type_list)
        RecyclerView commentRecycler;
        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.content_image_list)
        RecyclerView commentImageRecycler;
        @BindView(R.id.advice)
        TextView advice;
        @BindView(R.id.cover)
        View contentCover;
        @BindView(R.id.tag)
        View tag;
        @BindView(R.id.view_detail)
        TextView viewDetail;
        @BindView(R.id.image_list)
        RecyclerView imageRecycler;
        @BindView(R.id.hint)
        TextView hint;
        @BindView(R.id.content_views)
        Group contentViews;

        /**
         * The adapters and layout managers are created once per holder and reused across binds;
         * the factor listener routes selections back to bindFactor.
         */
        private TeacherCommentTypeAdapter.OnFactorSelectListener factorListener;
        private TeacherCommentTypeAdapter factorAdapter;
        private GridLayoutManager imageLayoutManager;
        private InterviewReportImageGridAdapter imageAdapter;

        private InterviewReportImageGridAdapter commentImageAdapter;
        private GridLayoutManager commentImageLayoutManager;

        CommentViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.interview_jasm_report_comment_item, parent, false
            ));
            ButterKnife.bind(this, this.itemView);
            // Factors scroll horizontally. The decoration gives every factor but the first a 12 dp
            // left gap, so the row starts flush.
            commentRecycler.setLayoutManager(
                    new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
            factorListener = (factor) -> onFactorClicked(factor);
            commentRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                private int spacing = DimenUtils.dpToPx(12);

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    if (parent.getChildAdapterPosition(view) != 0) {
                        outRect.left = spacing;
                    }
                }
            });
            factorAdapter = new TeacherCommentTypeAdapter(factorListener);
            commentRecycler.setAdapter(factorAdapter);

            // Both image grids start at 3 columns. The comment-image grid keeps 3, while bind
            // resizes the recommended-image grid to the number of URLs.
            commentImageLayoutManager = new GridLayoutManager(parent.getContext(), 3, RecyclerView.VERTICAL, false);
            commentImageRecycler.setLayoutManager(commentImageLayoutManager);
            commentImageAdapter = new InterviewReportImageGridAdapter();
            commentImageRecycler.setAdapter(commentImageAdapter);

            // One decoration instance serves both grids and reads the layout manager of whichever
            // RecyclerView asks, so each grid uses its own span count. For 3 spans, position 4 has
            // span index 1 and group 1, so it gets 4 dp left and 4 dp top; position 0 gets no gap.
            RecyclerView.ItemDecoration gridSpacingDecoration = new RecyclerView.ItemDecoration() {
                private int spacing = DimenUtils.dpToPx(4);

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);

                    RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                    if (layoutManager instanceof GridLayoutManager) {
                        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                        int spanCount = gridLayoutManager.getSpanCount();
                        GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
                        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                        int position = lp.getViewLayoutPosition();
                        int spanGroupIndex = spanSizeLookup.getSpanGroupIndex(position, spanCount);
                        int spanIndex = spanSizeLookup.getSpanIndex(position, spanCount);
                        if (spanIndex != 0) {
                            outRect.left = spacing;
                        }
                        if (spanGroupIndex != 0) {
                            outRect.top = spacing;
                        }
                    }
                }
            };

            commentImageRecycler.addItemDecoration(gridSpacingDecoration);

            imageLayoutManager = new GridLayoutManager(parent.getContext(), 3, RecyclerView.VERTICAL, false);
            imageRecycler.setLayoutManager(imageLayoutManager);
            imageRecycler.addItemDecoration(gridSpacingDecoration);
            imageAdapter = new InterviewReportImageGridAdapter();
            imageRecycler.setAdapter(imageAdapter);
            viewDetail.setOnClickListener(this::onDetailClicked);
        }

        /**
         * A null factor is ignored, leaving the current factor's text and images shown.
         */
        private void onFactorClicked(TeacherComment.Factor factor) {
            if (factor != null) {
                bindFactor(factor);
            }
        }

        private void onDetailClicked(View v) {
            expandAdvice();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Shows the graded content only when grading is visible and a grade exists; otherwise it
         * shows just the hint text and hides the content group.
         */
        void bind(TeacherComment comment) {
            title.setText(comment.getPayloadName());
            if (comment.isShowGrade() && comment.getGrade() != null) {
                hint.setVisibility(View.GONE);
                contentViews.setVisibility(View.VISIBLE);
                if (comment.getTeacher() != null) {
                    int avatarSize = DimenUtils.dpToPx(30);
                    ImageLoader.with(itemView.getContext())
                            .load(comment.getTeacher().getAvatarUrl(avatarSize, avatarSize))
                            .into(avatar);
                    name.setText(comment.getTeacher().getName());

                } else {
                    name.setVisibility(View.GONE);
                    avatar.setVisibility(View.GONE);
                }
                // With factors, the first one's text and images show at once and the whole list
                // goes to the selector. With none, the factor list, text, tag, cover and detail
                // link are hidden.
                if (CollectionUtils2.isNotEmpty(comment.getGrade().getFactors())) {
                    bindFactor(comment.getGrade().getFactors().get(0));
                    factorAdapter.setFactors(comment.getGrade().getFactors());
                } else {
                    commentRecycler.setVisibility(View.GONE);
                    content.setVisibility(View.GONE);
                    tag.setVisibility(View.GONE);
                    contentCover.setVisibility(View.GONE);
                    viewDetail.setVisibility(View.GONE);
                }

                // Span count follows the URL count, capped at 3: 5 URLs give 3 columns, 2 give 2,
                // and 1 or an empty array give 1. A null array hides the grid.
                if (comment.getGrade().getImageRecommends() != null) {
                    String[] urls = comment.getGrade().getImageRecommends();
                    imageAdapter.setImageUrls(urls);
                    if (urls.length > 2) {
                        imageLayoutManager.setSpanCount(3);
                    } else if (urls.length > 1) {
                        imageLayoutManager.setSpanCount(2);
                    } else {
                        imageLayoutManager.setSpanCount(1);
                    }
                } else {
                    imageRecycler.setVisibility(View.GONE);
                }
                String adviceText = comment.getGrade().getTextRecommend();
                advice.setText(adviceText);
                // Advice that is null or under 100 characters is expanded at once. Longer advice
                // keeps its current line limit and cover until the detail link is tapped.
                if (adviceText == null || adviceText.length() < 100) {
                    expandAdvice();
                }
            } else {
                hint.setVisibility(View.VISIBLE);
                hint.setText(comment.getHint());
                contentViews.setVisibility(View.GONE);
            }
        }

        /**
         * Lifts the advice line limit with Integer.MAX_VALUE and hides the cover and the detail
         * link.
         */
        private void expandAdvice() {
            contentCover.setVisibility(View.GONE);
            viewDetail.setVisibility(View.GONE);
            advice.setMaxLines(Integer.MAX_VALUE);
        }

        /**
         * Shows one factor: its text comment in content and its image comments in the
         * comment-image grid.
         */
        private void bindFactor(TeacherComment.Factor factor) {
            content.setText(factor.getTextComment());
            commentImageAdapter.setImageUrls(factor.getImageComments());
        }
    }

    /**
     * Ability row with a horizontal histogram of factor abilities and the selected ability's
     * suggestion below; the holder itself is the histogram adapter's selection listener.
     */
    static class AbilityAnalyzeViewHolder extends RecyclerView.ViewHolder
            implements AbilityHistogramAdapter.OnAbilitySelectListener {
        @BindView(R.id.block_title)
        TextView title;
        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.content_icon)
        View contentIcon;
        @BindView(R.id.histogram_list)
        RecyclerView histogram;
        @BindView(R.id.content_views)
        Group contentViews;
        @BindView(R.id.hint)
        TextView hint;

        AbilityHistogramAdapter histogramAdapter;

        AbilityAnalyzeViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.interview_jasm_report_data_analysis_item, parent, false));
            ButterKnife.bind(this, this.itemView);
            histogram.setLayoutManager(new LinearLayoutManager(this.itemView.getContext(), RecyclerView.HORIZONTAL,
                    false));
            // Passing this makes histogram selections call onSelect on this holder.
            histogramAdapter = new AbilityHistogramAdapter(this);
            histogram.setAdapter(histogramAdapter);
            histogram.addItemDecoration(new GridLineDecoration());
        }

        @Override
        public void onSelect(AbilityData.Ability ability) {
            // When CollectionUtils2 reports the ability or its suggestion empty, the suggestion
            // text and its icon are hidden; otherwise both are shown with the suggestion text.
            if (CollectionUtils2.isEmpty(ability) || CollectionUtils2.isEmpty(ability.getSuggest())) {
                content.setVisibility(View.GONE);
                contentIcon.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
                contentIcon.setVisibility(View.VISIBLE);
                content.setText(ability.getSuggest());
            }
        }

        public void bind(AbilityData data) {
            title.setText(data.getPayloadName());
            // Requires the show flag and a non-empty ability list. The histogram then gets the
            // list, and the first ability is selected by calling onSelect directly. Otherwise the
            // hint replaces the content group.
            if (data.isShow() && CollectionUtils2.isNotEmpty(data.getFactorAbilities())) {
                hint.setVisibility(View.GONE);
                contentViews.setVisibility(View.VISIBLE);
                histogramAdapter.setAbilities(data.getFactorAbilities());
                onSelect(data.getFactorAbilities().get(0));
            } else {
                hint.setVisibility(View.VISIBLE);
                hint.setText(data.getHint());
                contentViews.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Speaking-time row with a title and a vertical list holding one entry per exam phase.
     */
    static class SpeakingTimeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.block_title)
        TextView title;
        @BindView(R.id.item_list)
        RecyclerView list;

        SpeakingPhaseAdapter phaseAdapter;

        SpeakingTimeViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.interview_jams_report_speaking_time_item, parent, false));
            ButterKnife.bind(this, this.itemView);
            list.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.VERTICAL, false));
            phaseAdapter = new SpeakingPhaseAdapter();
            list.setAdapter(phaseAdapter);
        }

        void bind(SpeakingTimeData speakingTimeData) {
            // A null item or null phase array leaves the title and list unchanged.
            if (speakingTimeData != null && speakingTimeData.getExamPhaseStats() != null) {
                title.setText(speakingTimeData.getPayloadName());
                phaseAdapter.setPhaseStates(speakingTimeData.getExamPhaseStats());
            }
        }
    }

    /**
     * Nested adapter over a PhaseState array. A null array counts as zero rows, and setPhaseStates
     * swaps the array by reference and redraws all rows.
     */
    static class SpeakingPhaseAdapter extends RecyclerView.Adapter {

        private SpeakingTimeData.PhaseState[] phaseStates;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every viewType yields the same SpeakingPhaseViewHolder.
            return createPhaseViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPhaseViewHolder((SpeakingPhaseViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return phaseStates == null ? 0 : phaseStates.length;
        }

        public SpeakingPhaseViewHolder createPhaseViewHolder(ViewGroup parent, int viewType) {
            return new SpeakingPhaseViewHolder(parent);
        }

        public void bindPhaseViewHolder(SpeakingPhaseViewHolder holder, int position) {
            // position indexes phaseStates directly, which stays in range because getItemCount
            // reports the array length.
            SpeakingTimeData.PhaseState phaseState = this.phaseStates[position];
            holder.bind(phaseState);
        }

        public void setPhaseStates(SpeakingTimeData.PhaseState[] phaseStates) {
            this.phaseStates = phaseStates;
            notifyDataSetChanged();
        }

    }

    /**
     * One phase entry with an icon, a name, a progress bar of the user's time against the phase
     * time, and the formatted user time. Its views are looked up with findViewById rather than
     * ButterKnife.
     */
    static class SpeakingPhaseViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView title;
        private ProgressBar phaseTime;
        private TextView time;

        public SpeakingPhaseViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.interview_jams_speaking_phase, parent, false));
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            phaseTime = itemView.findViewById(R.id.phase_time);
            time = itemView.findViewById(R.id.time);
        }

        public void bind(SpeakingTimeData.PhaseState phaseState) {
            // Null phase states, or states without a phase, are skipped, leaving the row's
            // previous content.
            if (phaseState == null || phaseState.getPhase() == null) {
                return;
            }
            ImageLoader.with(icon).load(phaseState.getPhase().iconUrl).into(icon);
            title.setText(phaseState.name());
            // Both durations are cast to int for ProgressBar, which fills by userDuration over
            // duration: max 120 with progress 30 shows a quarter. A user time above the phase time
            // is clamped to a full bar.
            phaseTime.setMax((int) phaseState.getDuration());
            phaseTime.setProgress((int) phaseState.getUserDuration());
            time.setText(InterviewJamTimeFormatUtils.formatDuration(phaseState.getUserDuration()));
        }
    }

}
