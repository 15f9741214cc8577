/*
 * Shows a horizontal strip of seven day cells for one activity, from five days before today
 * through tomorrow, with the current month as a header. loadCalendar fetches punch records for
 * that window and fills days the server omitted with unpunched placeholders. It hands the list to
 * a RecyclerView adapter whose holders style each cell by punched state and by whether it is
 * before, equal to or after today. The listener passed to loadCalendar is stored and run both from
 * the header's go_calendar button and from a tap on any cell.
 */
package com.vallenix.android.module.vip.punchclock.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.vip.punchclock.R;
import com.vallenix.android.module.vip.punchclock.common.PunchApis;
import com.vallenix.android.module.vip.punchclock.data.PunchCalendar;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.DateFormatUtils4;
import unnamed.DayTimeUtils;
import androidx.lifecycle.LifecycleOwner;
import unnamed.ViewUtils;

public class SimpleCalendarView extends FbLinearLayout {

    @BindView(R.id.calendar_list)
    RecyclerView calendarList;
    @BindView(R.id.cur_month)
    TextView curMonth;
    /**
     * Set by loadCalendar; null before the first load, when clicks do nothing.
     */
    private Runnable calendarClickListener;
    /**
     * dayTime of every entry in the last non-empty response, punched or not; holders read it to
     * decide today's dot.
     */
    private List<Long> punchDays = new ArrayList<>();

    public SimpleCalendarView(Context context) {
        super(context);
    }

    public SimpleCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // Inflates into this view and binds, so calendarList and curMonth exist before
        // loadCalendar runs.
        inflater.inflate(R.layout.punch_simple_calendar_view, this);
        ButterKnife.bind(this);
    }

    public void loadCalendar(int activityId,
                             LifecycleOwner lifecycleOwner,
                             Runnable listener) {

        // Replaces any earlier listener; the activity passes a new one on each resume.
        calendarClickListener = listener;

        Date date = new Date();
        long startTime = DayTimeUtils.startOfDay(date.getTime());
        // The window starts five days before today's midnight: 5 × 86,400,000 = 432,000,000 ms,
        // which fits in int. It ends at tomorrow's midnight, so start-of-day T gives [T −
        // 432,000,000, T + 86,400,000].
        long beforeTime = startTime - 5 * 24 * 60 * 60 * 1000;
        PunchApis.create().punchCalendar(activityId, beforeTime, startTime + (24 * 60 * 60 * 1000))
                .subscribe(new ApiObserverNew<BaseRsp<List<PunchCalendar>>>(lifecycleOwner) {
                    @Override
                    public void onData(BaseRsp<List<PunchCalendar>> rsp) {
                        List<PunchCalendar> calendars = rsp.getData();
                        List<PunchCalendar> beforeCalendar = new ArrayList<>();
                        // A null or empty response leaves both the strip and punchDays as the
                        // previous load set them.
                        if (calendars != null && calendars.size() > 0) {
                            punchDays.clear();

                            Map<Long, PunchCalendar> calendarMap = new HashMap<>();
                            List<Long> beforeTimes = new ArrayList<>();
                            for (PunchCalendar calendar : calendars) {
                                // A later entry with the same dayTime overwrites an earlier one in
                                // the map, while punchDays keeps both.
                                calendarMap.put(calendar.dayTime, calendar);
                                punchDays.add(calendar.dayTime);
                            }
                            // Seven day starts: beforeTime plus 0 to 6 days, i.e. today −5 through
                            // today +1. The largest offset, 518,400,000 ms, still fits in int.
                            for (int i = 0; i < 7; i++) {
                                beforeTimes.add(beforeTime + i * 24 * 3600 * 1000);
                            }

                            // 为没有返回的日期补上未打卡的日历项
                            for (Long time : beforeTimes) {
                                // The lookup is by exact millisecond, so a returned entry appears
                                // only if its dayTime equals one of these day starts.
                                if (!calendarMap.containsKey(time)) {
                                    PunchCalendar punchCalendar = new PunchCalendar();
                                    punchCalendar.hasPunchClock = false;
                                    punchCalendar.dayTime = time;
                                    beforeCalendar.add(punchCalendar);
                                } else {
                                    beforeCalendar.add(calendarMap.get(time));
                                }
                            }

                            bindCalendarList(beforeCalendar, date);
                        }
                    }
                });
    }

    @OnClick(R.id.go_calendar)
    public void onGoCalendar(View view) {
        if (calendarClickListener != null) {
            calendarClickListener.run();
        }
    }

    private void bindCalendarList(List<PunchCalendar> calendars, Date date) {
        // The header shows the month of the device's current date, not of the cells, so a strip
        // spanning two months names only the current one.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
        String format = simpleDateFormat.format(date);
        curMonth.setText(format);
        // A new layout manager and adapter are set on every load, replacing the previous list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        calendarList.setLayoutManager(layoutManager);
        calendarList.setAdapter(new CalendarAdapter(calendars));
    }

    /**
     * Binds the filled seven-entry list from loadCalendar, one CalendarViewHolder per cell.
     */
    class CalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<PunchCalendar> items;

        public CalendarAdapter(List<PunchCalendar> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CalendarViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PunchCalendar item = items.get(position);
            CalendarViewHolder calendarViewHolder = (CalendarViewHolder) holder;
            calendarViewHolder.bindItem(item);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Inner rather than static, so bindItem and the click handler read the enclosing view's
     * punchDays and calendarClickListener.
     */
    class CalendarViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.week)
        TextView weekView;
        @BindView(R.id.date)
        TextView dateView;
        @BindView(R.id.dot)
        View dot;
        @BindView(R.id.bg)
        ImageView bg;

        public CalendarViewHolder(ViewGroup parent) {
            super(ViewUtils.inflateView(parent, R.layout.punch_simple_calendar_item, false));
            ButterKnife.bind(this, itemView);
        }

        public void bindItem(PunchCalendar item) {
            long millis = item.dayTime;
            Calendar calendar = Calendar.getInstance();
            Date date = new Date(millis);
            calendar.setTime(date);
            // Day of month and week name come from the default time zone and locale; one literal
            // character is stripped from the week name.
            int dayOfMonth = calendar.get(Calendar.DATE);
            String name = DateFormatUtils4.weekName(millis);
            name = name.replace("周", "");
            // Used to classify each cell as past, today or future; a cell counts as today only if
            // its dayTime is exactly today's start.
            long startTime = DayTimeUtils.startOfDay(new Date().getTime());
            // Punched cells show only the highlighted background; the labels are hidden but keep
            // their space.
            if (item.hasPunchClock) {
                weekView.setVisibility(View.INVISIBLE);
                dateView.setVisibility(View.INVISIBLE);
                bg.setImageResource(R.drawable.punch_home_calendar_bg);
                dot.setVisibility(View.INVISIBLE);
            } else {
                weekView.setVisibility(View.VISIBLE);
                dateView.setVisibility(View.VISIBLE);
                bg.setImageResource(R.drawable.punch_home_calendar_gray_bg);
                if (millis < startTime) {
                    weekView.setText(name);
                    weekView.setTextColor(getResources().getColor(R.color.punch_c9cacb));
                    dateView.setText(String.valueOf(dayOfMonth));
                    dateView.setTextColor(getResources().getColor(R.color.punch_aeb6c2));
                    dot.setVisibility(View.INVISIBLE);
                } else if (millis == startTime) {
                    weekView.setText("今");
                    weekView.setTextColor(getResources().getColor(R.color.punch_f7a537));
                    dateView.setText(String.valueOf(dayOfMonth));
                    dateView.setTextColor(getResources().getColor(R.color.punch_f7a537));
                    if (punchDays.contains(startTime)) {
                        dot.setVisibility(View.VISIBLE);
                    } else {
                        dot.setVisibility(View.INVISIBLE);
                    }
                } else {
                    weekView.setText(name);
                    weekView.setTextColor(getResources().getColor(R.color.punch_8a9095));
                    dateView.setText(String.valueOf(dayOfMonth));
                    dateView.setTextColor(getResources().getColor(R.color.punch_1b2126));
                    dot.setVisibility(View.INVISIBLE);
                }
            }
            // Set again on every bind because holders are recycled; each cell runs the same
            // listener as the header button.
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View v) {
            if (calendarClickListener != null) {
                calendarClickListener.run();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
