/*
 * Fills a lecture row from an episode task: teacher avatar, title, subtitle, status label, live
 * icon and material link. The row also has an optional book note area with an expandable teacher
 * review, and a class report panel. bind reads the episode and its report from the task info and
 * hands them to bindEpisode and bindReport, which both work on the same item view through a
 * ViewBinder. Clicks open the task, a book page or the report's jump path, and each click is then
 * recorded with the analytics helper.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.advert.report.ReportAdvertLogic;
import com.vallenix.android.business.ke.data.BookNote;
import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.business.ke.data.UserEpisodeReport;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.common.Task;
import com.vallenix.android.ui.expandabletextview.ExpandableTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class EpisodeViewHolder extends RecyclerView.ViewHolder {

    public EpisodeViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_detail_list_episode_item, parent, false));
    }

    public void bind(Task task) {
        bind(task, null);
    }

    /**
     * The task info must be an EpisodeTask. When it is null the method returns and the views keep
     * whatever an earlier bind put in them.
     */
    public void bind(Task task, ValueConsumer<Task> onTaskClicked) {
        Task.EpisodeTask userEpisode = (Task.EpisodeTask) task.getTaskInfo();
        if (userEpisode == null) {
            return;
        }
        bindEpisode(task, userEpisode.getEpisode(), onTaskClicked);
        bindReport(userEpisode.getUserEpisodeReport());
    }

    private void bindEpisode(final Task task, PrefixEpisode episode, ValueConsumer<Task> onTaskClicked) {
        Context context = itemView.getContext();
        ImageView teacherAvatarView = itemView.findViewById(R.id.teacher_avatar);
        // The avatar is requested at 35 dp square and cropped to a circle, with a default image
        // shown while it loads.
        ImageLoader.with(teacherAvatarView)
                .load(episode.getTeacher().getAvatarUrl(DensityUtils2.dpToPx(35), DensityUtils2.dpToPx(35)))
                .apply(((ImageOptions) new ImageOptions().circleCrop()).placeholder(R.drawable.user_avatar_default))
                .into(teacherAvatarView);
        // Watched percent is scaled and truncated: 0.456 gives 45 and 0.009 gives 0. The value
        // only picks the label colour: blue for 0, the finished colour for anything above.
        int progress = episode.getEpisodeWatch() == null ? 0 : (int) (episode.getEpisodeWatch().getWatchedPercent() * 100.0);
        int statusTextColor = itemView.getResources().getColor(
                progress == 0 ? R.color.fb_blue : R.color.jpb_lecture_action_text_finished);

        // The live icon shows only for task type 1.
        ViewBinder binder = new ViewBinder(itemView)
                .setText(R.id.lecture_title, task.getTitle())
                .setText(R.id.subtitle, task.getSubTitle())
                .setText(R.id.action_text, task.getStatusShowName())
                .setTextColor(R.id.action_text, statusTextColor)
                .setVisible(R.id.live_icon, task.getTaskType() == 1);
        // Opens the task first, then calls the optional callback, then records the click.
        binder.setOnClickListener(R.id.episode_container, view -> {
            ExerciseNavigator.openTaskWithView(view.getContext(), task, null);
            if (onTaskClicked != null) {
                onTaskClicked.accept(task);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        TaskMaterialBinder.bindTask(task, ((TextView) itemView.findViewById(R.id.download_material)));

        // The note area stays hidden unless there is a book note with at least one book and
        // hasNote is set. This also hides an area that a reused view showed before.
        if (episode.bookNote == null || CollectionUtils2.isEmpty(episode.bookNote.books)
                || !episode.bookNote.hasNote) {
            binder.setVisible(R.id.book_note_area, false);
        } else {
            binder.setVisible(R.id.book_note_area, true)
                    .setOnClickListener(R.id.book_note_area, view -> {
                        openBookNote(context , episode);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    });
            // The whole area and the inner note view both open the same book page.
            binder.setOnClickListener(R.id.note_view, view -> {
                openBookNote(context, episode);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            if (CollectionUtils2.isNotEmpty(episode.bookNote.review)) {
                // The teacher avatar loads at 25 dp with a grey logo placeholder.
                binder.setVisible(R.id.note_review_group, true)
                        .loadImage(R.id.note_review_teacher_avatar, episode.bookNote.teacher.getAvatarUrl(DensityUtils2.dpToPx(25), DensityUtils2.dpToPx(25)),
                                R.drawable.fb_logo_circle_gray, true)
                        .setText(R.id.note_review_teacher_name, episode.bookNote.teacher.getName());
                ExpandableTextView textView = (ExpandableTextView) binder.getView(R.id.note_review_content);
                View expand = binder.getView(R.id.note_review_content_expand);
                ExpandHelper expandHelper = new ExpandHelper(textView, expand);
                // The review starts collapsed to two lines on every bind.
                expandHelper.setCollapsedLines(2);
                expandHelper.setExpanded(false);
                // When the text cannot expand, the arrow is hidden. Otherwise the arrow is shown
                // and turned 180 degrees while expanded, and a tap on the text is passed to the
                // arrow so either one toggles it.
                expandHelper.setOnExpandStateChangeListener((isExpandable, isExpandLayout) -> {
                    if (!isExpandable) {
                        expand.setVisibility(View.GONE);
                    } else {
                        expand.setRotation(isExpandLayout ? 180 : 0);
                        expand.setVisibility(View.VISIBLE);
                        textView.setOnClickListener(view -> {
                            expand.performClick();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        });
                    }
                });
                textView.setText(episode.bookNote.review, TextView.BufferType.NORMAL);
            } else {
                // Both the group and the arrow are hidden, since the expand listener may have made
                // the arrow visible for an earlier review.
                binder.setVisible(R.id.note_review_group, false)
                        .setVisible(R.id.note_review_content_expand, false);
            }
        }
    }

    /**
     * Opens only the first book, at its start page, through a route of the form
     * /smartpen/book/view/<bookId>?pageIndex=<page>. With no books nothing happens. The caller has
     * already checked that bookNote is present.
     */
    private void openBookNote(Context context, PrefixEpisode episode) {
        if (CollectionUtils2.isEmpty(episode.bookNote.books)) {
            return;
        }
        BookNote.BookInfo book = episode.bookNote.books.get(0);
        String url = String.format("/smartpen/book/view/%s?pageIndex=%s", book.bookId, book.getStartPageIndex());
        Router.getInstance().open(context, url);
    }

    /**
     * Shows the report panel in one of two forms: a finished form with the formatted remark, or an
     * unfinished form with the remark if there is one. A null report hides the panel.
     */
    private void bindReport(final UserEpisodeReport report) {
        ViewBinder binder = new ViewBinder(itemView);
        if (report == null) {
            binder.setVisible(R.id.ketang_report_container, false);
        } else {
            binder.setVisible(R.id.ketang_report_container, true);
            binder.setOnClickListener(R.id.ketang_report_container, view -> {
                String jumpPath = report.getJumpPath();
                // With no jump path the click is only recorded.
                if (StringUtils2.isEmpty(jumpPath)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // Anything starting with http, https included, opens in the browser route without
                // a title bar. Other paths go straight to the router.
                if (jumpPath.startsWith("http")) {
                    Router.getInstance().open(itemView.getContext(), new RouteRequest.Builder().setUrl("/browser").putParam("url", jumpPath).putParam("hasTitleBar", false).build());
                } else {
                    Router.getInstance().open(itemView.getContext(), jumpPath);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            if (report.isHasReport()) {
                binder.setVisible(R.id.ketang_report_finished_group, true);
                binder.setVisible(R.id.ketang_report_unfinished_group, false);
                // The remark is formatted with its args and an orange highlight colour. An empty
                // remark hides the content line.
                if (!StringUtils2.isEmpty(report.getRemark())) {
                    binder.setVisible(R.id.ketang_report_content, true);
                    int color = Color.parseColor("#FF6D25");
                    SpannableStringBuilder spandable = ReportAdvertLogic.formatHint(report.getRemark(), report.getArgs(), color);
                    binder.setText(R.id.ketang_report_content, spandable);
                } else {
                    binder.setVisible(R.id.ketang_report_content, false);
                }
            } else {
                binder.setText(R.id.ketang_report_content, "你错过了直播课，未生成报告，记得参加直播哟");
                // Without a report the finished group is hidden. The unfinished group shows only
                // when there is a remark to put in it.
                binder.setVisible(R.id.ketang_report_finished_group, false);
                if (!StringUtils2.isEmpty(report.getRemark())) {
                    binder.setVisible(R.id.ketang_report_unfinished_group, true);
                    int color = Color.parseColor("#FF6D25");
                    SpannableStringBuilder spandable = ReportAdvertLogic.formatHint(report.getRemark(), report.getArgs(), color);
                    binder.setText(R.id
                            .ketang_report_unfinished_remark, spandable);
                } else {
                    binder.setVisible(R.id.ketang_report_unfinished_group, false);
                }
            }
        }
    }
}
