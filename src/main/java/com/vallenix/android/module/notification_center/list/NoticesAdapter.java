/*
 * A paged RecyclerView adapter that draws three row kinds from one list of Notice items: date
 * headers, plain notices, and TeacherNotice cards with label, attachment count, feedback state and
 * search highlights. getItemViewType maps each item to type 1, 2 or 3. That one number drives
 * holder creation, binding and row spacing, while the last position is left to PagingAdapter.
 * Clicking a row opens its jump URL through Router, and only if that succeeds is the notice marked
 * read. On a successful mark, the holder sets the status to 1 and rebinds itself if it still shows
 * that notice.
 */
package com.vallenix.android.module.notification_center.list;

import android.graphics.Color;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.module.notification_center.R;
import com.vallenix.android.module.notification_center.apis.NoticeApi;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.DateFormatUtils4;
import unnamed.DensityUtils2;
import unnamed.EventTracker;
import unnamed.NoticeReadHelper;
import unnamed.PagingAdapter;
import unnamed.RoundedBackgroundSpan;
import unnamed.Router;
import unnamed.NotificationTimeFormatUtils;
import unnamed.ViewBinder;

public class NoticesAdapter extends PagingAdapter<Notice, RecyclerView.ViewHolder> {
    private NoticeApi api;

    public NoticesAdapter(AdapterConfig config, NoticeApi api) {
        super(config);
        this.api = api;
    }

    public void setupDecoration(RecyclerView recyclerView) {
        // Removes only the decoration at index 0 before adding a new one. Calling this again on
        // the same list therefore replaces the spacing instead of stacking it.
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                int type = getItemViewType(position);
                switch (type) {
                    case 1: // 日期
                        // Date headers get 20dp above, 8dp below and a 5dp left inset.
                        outRect.top = DensityUtils2.dp2px(20);
                        outRect.bottom = DensityUtils2.dp2px(8);
                        outRect.left = DensityUtils2.dp2px(5);
                        break;
                    case 2: // 通知
                        // Negative offsets pull plain notice rows 7dp up and 8dp down into the
                        // space around them. Cards get no offsets.
                        outRect.top = -DensityUtils2.dp2px(7);
                        outRect.bottom = -DensityUtils2.dp2px(8);
                    case 3: // 大白通知
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1: return new DateViewHolder(parent);
            case 2: return new NoticeViewHolder(parent, this);
            case 3: return new NoticeBigViewHolder(parent, this, api);
        }
        // Any view type other than 1 to 3 gets an empty placeholder holder.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Each cast below matches the type that getItemViewType gives for the same position, and
        // createItemViewHolder built the holder for that same type.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1:
                ((DateViewHolder) holder).bind((DayNotice.Date) getItem(position));
                break;
            case 2:
                ((NoticeViewHolder) holder).bind(getItem(position), position, api);
                break;
            case 3:
                ((NoticeBigViewHolder) holder).bind((TeacherNotice) getItem(position), position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 最后一个是loading
        if (position >= getItemCount() - 1) {
            // With getItemCount() of 11, positions 0 to 9 are sorted into types below, and
            // position 10 is passed to PagingAdapter.
            return super.getItemViewType(position);
        }
        Notice notice = getItem(position);
        // Date and TeacherNotice are checked first. Any other Notice becomes a plain row.
        if (notice instanceof DayNotice.Date) {
            return 1;
        } else if (notice instanceof TeacherNotice) {
            return 3;
        } else {
            return 2;
        }
    }

    public static class DateViewHolder extends RecyclerView.ViewHolder {

        public DateViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.nc_task_title_item, parent, false));
        }

        public void bind(DayNotice.Date date) {
            // Date and time text come from the same day timestamp, and the calendar view is always
            // hidden.
            new ViewBinder(itemView)
                    .setText(R.id.date, NotificationTimeFormatUtils.formatMonthDay(date.getDayTime()))
                    .setText(R.id.time, DateFormatUtils4.formatTime(date.getDayTime()))
                    .setVisibility(R.id.calendar, View.GONE);
        }
    }

    public static class NoticeViewHolder extends RecyclerView.ViewHolder {

        private NoticesAdapter adapter;

        public NoticeViewHolder(ViewGroup parent, NoticesAdapter adapter) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.nc_notice_list_item, parent, false));
            this.adapter = adapter;
        }

        public void bind(Notice notice, int pos, NoticeApi api) {
            ViewBinder binder = new ViewBinder(itemView);
            SpanUtils spanUtils = new SpanUtils();
            Notice.Label label = notice.getLabel();
            // A label becomes a rounded 10sp chip with 5dp by 2dp padding, followed by one space,
            // before the title. Without a label the title is shown alone.
            if (label != null) {
                int horizontalGap = DensityUtils2.dp2px(5);
                int verticalGap = DensityUtils2.dp2px(2);
                int white = Color.WHITE;
                spanUtils.append(label.getName())
                        .setSpans(new RoundedBackgroundSpan(0xff3c7cfc, white, DensityUtils2.dp2px(4)).setPadding(horizontalGap, verticalGap, horizontalGap, verticalGap)
                                .setTextSize(DensityUtils2.sp2px(10)));
                spanUtils.append(" ");
            }
            spanUtils.append(notice.getTitle());

            // Any nonzero status counts as read and switches the action text and colour to the
            // finished style.
            binder.setText(R.id.title, spanUtils.create())
                    .setText(R.id.content, notice.getBrief())
                    .setText(R.id.time, NotificationTimeFormatUtils.formatSmartTime(notice.getCreatedTime()))
                    .setTextColor(R.id.action_text, itemView.getResources().getColor(notice.getStatus() != Notice.UNREAD ? R.color.notification_action_text_finished : R.color.notification_action_text_ongoing))
                    .setText(R.id.action_text, (notice.getStatus() != Notice.UNREAD/*已读*/) ? "已看" : "查看")
                    .setOnClickListener(R.id.item, ths -> onItemClick(notice, api, pos, ths));
            // Logs on every bind, so a row that scrolls back into view is logged again.
            EventTracker.logEvent(60010013, "content", notice.getStatus() <= Notice.UNREAD/*未读*/ ? "查看" : "已看");
        }

        private void onItemClick(Notice notice, NoticeApi api, int pos, View view) {
            // The read mark is attempted only when the router reports that it opened the URL. The
            // click is logged either way.
            if (Router.getInstance().open(view.getContext(), notice.getJumpUrl())) {
                NoticeReadHelper.markNoticeRead(api, notice,
                        readed -> onReadDone(notice, pos, readed));
            }
            EventTracker.logEvent(60010047, "content", notice.getStatus() > Notice.UNREAD ? "已看" : "查看");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private void onReadDone(Notice notice, int pos, Boolean readed) {
            if (readed) {
                notice.setStatus(1);
                // The holder may have been recycled before the request returns. It rebinds only if
                // it is still at the same position with the same notice object, while the status
                // change on that notice is kept in any case.
                if (getAdapterPosition() == pos && adapter.getItem(pos) == notice) {
                    adapter.bindItem(this, pos);
                }
            }
        }
    }

    public static class NoticeBigViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.label)
        TextView label;
        @BindView(R.id.attachment_count)
        TextView attachment;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.action_text)
        TextView action;

        /**
         * Set in bind and read by the click and callback paths. It is null until the first bind.
         */
        private TeacherNotice notice;
        private NoticesAdapter adapter;

        public NoticeBigViewHolder(ViewGroup parent, NoticesAdapter adapter, NoticeApi api) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.nc_notice_list_big_item, parent, false));
            ButterKnife.bind(this, itemView);
            this.adapter = adapter;
            // Attached once at creation, so it acts on whichever notice the holder holds at click
            // time.
            itemView.setOnClickListener(view -> onItemClick(api, adapter, view));
        }

        private void onItemClick(NoticeApi api, NoticesAdapter adapter, View view) {
            if (notice == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (Router.getInstance().open(view.getContext(), notice.getJumpUrl())) {
                // Keeps the notice being opened, because the holder may be rebound to another item
                // before the read callback arrives.
                TeacherNotice clicked = notice;
                NoticeReadHelper.markNoticeRead(api, clicked, readed -> {
                    // If the holder still shows the same notice, it updates and rebinds itself.
                    // Otherwise a successful result only sets the status on the detached notice.
                    if (clicked == notice) {
                        this.onFeedbackDone(adapter, readed);
                    } else if (readed) {
                        clicked.setStatus(1);
                    }
                });
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private void onFeedbackDone(NoticesAdapter adapter, Boolean feedbacked) {
            if (feedbacked) {
                notice.setStatus(1);
                // Uses the current layout position instead of a stored one, and skips the rebind
                // when the holder is no longer laid out.
                int position = getLayoutPosition();
                if (position != RecyclerView.NO_POSITION) {
                    adapter.bindItem(this, position);
                }
            }
        }

        public void bind(TeacherNotice notice, int pos) {
            this.notice = notice;
            if (notice == null) {
                return;
            }
            // An unread title uses the colour at full opacity. Any other status uses the same
            // colour with 0x66 alpha, which is dimmer.
            if (notice.getStatus() == Notice.UNREAD) {
                title.setTextColor(0xff3c464f);
            } else {
                title.setTextColor(0x663c464f);
            }
            // When highlights are present, both title and brief go through highlight. A null range
            // list for either one leaves that text plain.
            if (notice.getHighlights() != null) {
                title.setText(highlight(notice.getTitle(), notice.getHighlights().titleHighlights));
                content.setText(highlight(notice.getBrief(), notice.getHighlights().briefHighlights));
            } else {
                title.setText(notice.getTitle());
                content.setText(notice.getBrief());
            }

            // The label view shows only when a label exists and its name is not empty.
            if (notice.getLabel() != null && CollectionUtils2.isNotEmpty(notice.getLabel().getName())) {
                label.setVisibility(View.VISIBLE);
                label.setText(notice.getLabel().getName());
            } else {
                label.setVisibility(View.GONE);
            }

            if (notice.getAttachmentNum() > 0) {
                attachment.setText(String.valueOf(notice.getAttachmentNum()));
                attachment.setVisibility(View.VISIBLE);
            } else {
                attachment.setVisibility(View.GONE);
            }

            time.setText(NotificationTimeFormatUtils.formatSmartTime(notice.getCreatedTime()));

            action.setVisibility(View.VISIBLE);
            // Feedback already given takes precedence over feedback needed. With neither, the
            // action view is hidden.
            if (notice.alreadyFeedback()) {
                action.setText("已反馈");
            } else if (notice.isNeedFeedback()) {
                action.setText("需反馈");
            } else {
                action.setVisibility(View.GONE);
            }
        }

        private CharSequence highlight(String raw, List<TeacherNotice.HighlightRange> ranges) {
            // Returns the text unchanged when there are no ranges or no text.
            if (CollectionUtils2.isEmpty(ranges) || raw == null) {
                return raw;
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(raw);
            ForegroundColorSpan span = new ForegroundColorSpan(0xffff6d25);
            for (TeacherNotice.HighlightRange range : ranges) {
                // Ranges are checked against raw.length() and skipped when out of bounds or
                // reversed. For a 5-character title, start 2 and end 5 is kept, start 3 and end 7
                // is skipped, and start 4 and end 4 passes but colours nothing.
                if (range.start < 0 || range.start > raw.length()) {
                    continue;
                }
                if (range.end < 0 || range.end > raw.length()) {
                    continue;
                }
                if (range.start > range.end) {
                    continue;
                }

                // CharacterStyle.wrap gives each range its own span object. Setting one span
                // instance a second time would move it rather than add another range.
                builder.setSpan(CharacterStyle.wrap(span), range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return builder;
        }
    }
}
