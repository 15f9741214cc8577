/*
 * Loads one user reservation by userReservationId and renders its title, themes and time slots.
 * The status then picks one of two screens: a selectable screen where the user picks slots, or a
 * read-only screen with the confirmed slots. On the selectable screen, each slot tap comes back
 * through onIntervalSelect, which updates selectedIntervalIds against the minimum and maximum
 * counts and shows or hides the submit button. Submitting asks for confirmation, posts the chosen
 * ids with the reservation id, and on success reloads the detail, which renders the screen again
 * from scratch.
 */
package com.vallenix.android.module.jingpinban.reservation.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.module.jingpinban.reservation.data.DayInterval;
import com.vallenix.android.module.jingpinban.reservation.data.ReservationDetail;
import com.vallenix.android.module.jingpinban.reservation.subjects.AllSubjectActivity;
import com.vallenix.android.module.jingpinban.utils.BaseActivityResultActivity;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import unnamed.CenteredImageSpan;
import unnamed.DayIntervalAdapter;
import unnamed.DimenUtils;
import unnamed.IntervalAdapter;
import unnamed.Router;
import unnamed.TimeFormatter5;

public class ReservationSubjectActivity extends BaseActivityResultActivity implements IntervalAdapter.SelectListener {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.loading)
    View loading;
    @BindView(R.id.error_hint)
    TextView errorHint;
    @BindView(R.id.content_hint)
    TextView contentHint;
    @BindView(R.id.title)
    TextView innerTitle;
    @BindView(R.id.type_name)
    TextView typeName;
    @BindView(R.id.hint)
    TextView hint;
    @BindView(R.id.no_title_content)
    RecyclerView lessonsList;
    @BindView(R.id.card_hint)
    TextView viewOtherHint;
    @BindView(R.id.select_hint)
    TextView selectHint;
    @BindView(R.id.recycler_content)
    RecyclerView productList;
    @BindView(R.id.view_other)
    TextView viewOther;
    @BindView(R.id.submit)
    TextView submit;

    private ProductListAdapter productAdapter;
    private DayLessonsAdapter lessonsAdapter;
    private DayIntervalAdapter dayIntervalAdapter;

    @PathVariable
    int userReservationId;
    @BindView(R.id.content_wrapper)
    View contentWrapper;

    /**
     * The ids of the slots picked so far. The set absorbs repeated ids, and it is the value sent
     * as "intervalIds" on submit.
     */
    private Set<Long> selectedIntervalIds = new HashSet<>();
    /**
     * The minimum number of picks before submit shows. Because submit also needs at least one
     * pick, a value of 0 still needs one.
     */
    private int requiredCount = 0;
    /**
     * The cap on picks. Only a positive value limits picking, and 0 means no cap.
     */
    private int maxCount = 0;
    private boolean isDataLoaded = false;

    @Override
    public int getLayoutResId() {
        return R.layout.jpb_reservation_subject_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The detail request starts as soon as the base class has set up the layout, because every
        // view is filled from its response.
        loadReservationDetail();
    }

    private void loadReservationDetail() {
        JPBKeApi.getApi()
                .getReservationList(userReservationId)
                .subscribe(new ApiObserverNew<BaseRsp<ReservationDetail>>() {
                    @Override
                    public void onData(BaseRsp<ReservationDetail> rsp) {
                        // The spinner is hidden even when the response has no data, and then the
                        // page is left unfilled.
                        loading.setVisibility(View.GONE);
                        if (rsp.getData() != null) {
                            renderDetail(rsp.getData());
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        loading.setVisibility(View.GONE);
                        contentWrapper.setVisibility(View.GONE);
                        errorHint.setVisibility(View.VISIBLE);
                        // On failure the content area is swapped for the error text, which shows
                        // the throwable's string form.
                        errorHint.setText(e.toString());
                    }
                });
    }

    /**
     * Runs on the first load and again after each successful submit, so it rebuilds the adapters
     * each time instead of reusing them.
     */
    private void renderDetail(ReservationDetail data) {
        titleBar.setTitle(data.getTitle());
        // The inner title and type name are set only when both the arrangement and its type exist,
        // because the type name is read from that type.
        if (data.getLessonArrangement() != null && data.getLessonArrangement().getType() != null) {
            innerTitle.setText(data.getLessonArrangement().getTitle());
            typeName.setText(data.getLessonArrangement().getType().getTypeName());
        }
        viewOther.setOnClickListener(v -> {
            Router.getInstance().open(this, "/jingpinban/reservation/all/" + userReservationId);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        productList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Guards against stacking a new striped decoration each time the detail is rendered again
        // after a reload.
        if (productList.getItemDecorationCount() == 0) {
            productList.addItemDecoration(new AllSubjectActivity.StripedItemDecoration());
        }
        productAdapter = new ProductListAdapter();
        productList.setAdapter(productAdapter);
        productAdapter.setThemes(data.getThemes());

        // Only STATUS_SELECT allows picking. Any other value renders the confirmed view.
        if (data.getStatus() == ReservationDetail.STATUS_SELECT) {
            showReservableState(data);
        } else {
            showCompletedState(data);
        }
    }

    private void showReservableState(ReservationDetail data) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Drawable drawable = getResources().getDrawable(R.drawable.jpb_reservation_worning_icon);
        // Icon is sized to 1.25x the hint's line height
        int size = (hint.getLineHeight() >> 2) * 5;
        drawable.setBounds(0, 0, size, size);
        CenteredImageSpan span = new CenteredImageSpan(drawable);
        // These spaces are placeholder text that the image span covers, so the icon appears before
        // the deadline message.
        builder.append("    ");
        builder.setSpan(span, 0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The deadline is formatted as month, day and 24-hour time, then put into the time-limit
        // string resource.
        builder.append(String.format(getString(R.string.jpb_reservation_time_limit), TimeFormatter5.format(data.getLastConfirmTime(), "M月d日 HH:mm")));
        hint.setText(builder);

        contentHint.setText(data.getBrief());
        lessonsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        if (lessonsList.getItemDecorationCount() == 0) {
            lessonsList.addItemDecoration(new StepDecoration(this));
        }
        lessonsAdapter = new DayLessonsAdapter();
        // The listener is set before setAdapter so that every day row created later sends its slot
        // taps back to this activity.
        lessonsAdapter.setSelectListener(this);
        lessonsList.setAdapter(lessonsAdapter);
        // Without a reservation the slot list stays empty and both counts keep their earlier
        // values, which are 0 on first load.
        if (data.getReservation() != null) {
            lessonsAdapter.setIntervals(data.getReservation().getDayIntervals());
            selectHint.setText(data.getLessonSelectHint());
            requiredCount = data.getIntervalCount();
            maxCount = data.getReservation().getMostIntervalCount();
        }

        submit.setOnClickListener(v -> {
            showConfirmDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Reserves a 48dp column on the left of each day row and draws a vertical timeline in it.
     */
    static class StepDecoration extends RecyclerView.ItemDecoration {
        private Bitmap stepIcon;
        private Paint paint;
        private int itemOffset;

        public StepDecoration(Context context) {
            itemOffset = DimenUtils.dp(48);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xFFF2F2F5);
            paint.setStrokeWidth(DimenUtils.dp(1));
            // The icon bitmap is decoded once, when the decoration is built, and not on each draw.
            stepIcon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.jpb_reservation_step_icon);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = itemOffset;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Draws a step icon beside each item, joined to the previous one by a vertical line
            int offsetX = itemOffset >> 1;
            float startY = 0;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (i > 0) {
                    // With a 32px icon, each line runs from 28px below the previous row's top (7/8
                    // of the icon) to 8px below this row's top (1/4 of the icon). The line
                    // therefore overlaps both icons a little.
                    float stopY = child.getTop() + (stepIcon.getHeight() >> 2);
                    c.drawLine(offsetX, startY, offsetX, stopY, paint);
                }
                startY = child.getTop() + (stepIcon.getHeight() - (stepIcon.getHeight() >> 3));
                c.drawBitmap(stepIcon, offsetX - (stepIcon.getWidth() >> 1), child.getTop(), paint);
            }
        }
    }

    /**
     * Only the positive button sends the request. Cancel or dismissing the dialog leaves the
     * current selection unchanged.
     */
    private void showConfirmDialog() {
        new AlertDialog.Builder(this)
                .dialogManager(getDialogManager())
                .message("点击确认，将提交已选定的主题和上课时间，请您按照您的选择来上课")
                .positiveText("确认")
                .negativeText("取消")
                .cancelable(true)
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        Map<String, Object> map = new HashMap<>();
                        // Sends the live selection set as is, together with the reservation id.
                        map.put("intervalIds", selectedIntervalIds);
                        map.put("userReservationId", userReservationId);
                        JPBKeApi.getApi().makeAReservation(map).subscribe(new ApiObserverNew<BaseRsp<Boolean>>() {
                            @Override
                            public void onData(BaseRsp<Boolean> rsp) {
                                // A successful submit reloads the detail, and with the new status
                                // the page usually switches to the completed view.
                                loadReservationDetail();
                            }

                            @Override
                            public void handleError(Throwable e) {
                                super.handleError(e);
                            }
                        });
                    }
                })
                .build()
                .show();
    }

    @Override
    public void onIntervalSelect(DayInterval.Interval interval, IntervalAdapter.IntervalViewHolder holder) {
        // Only a tap that would add a pick is blocked at the cap. With maxCount 3 and 3 picks,
        // tapping a fourth slot shows a toast, but tapping a picked slot still removes it.
        if (!interval.isSelect() && maxCount > 0 && selectedIntervalIds.size() >= maxCount) {
            ToastUtils.showLong("最多选择" + maxCount + "场");
            return;
        }
        holder.setSelected(!interval.isSelect());
        // The set is updated from interval.isSelect() as read after the holder call, not from the
        // value tested above.
        if (interval.isSelect()) {
            selectedIntervalIds.add(interval.getId());
        } else {
            selectedIntervalIds.remove(interval.getId());
        }
        // Submit shows once the pick count reaches the minimum and is above zero. With
        // requiredCount 2, it appears on the second pick and disappears again if one is removed.
        if (selectedIntervalIds.size() >= requiredCount && selectedIntervalIds.size() > 0) {
            submit.setVisibility(View.VISIBLE);
        } else {
            submit.setVisibility(View.GONE);
        }
    }

    private void showCompletedState(ReservationDetail data) {
        // The completed view hides the link to other subjects and the hint above it.
        viewOtherHint.setVisibility(View.GONE);
        viewOther.setVisibility(View.GONE);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        Drawable drawable = getResources().getDrawable(R.drawable.jpb_reservation_ok_icon);
        int size = (hint.getLineHeight() >> 2) * 5;
        drawable.setBounds(0, 0, size, size);
        CenteredImageSpan span = new CenteredImageSpan(drawable);
        builder.append("  ");
        builder.setSpan(span, 0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append("您已完成主题和上课时间确认");
        hint.setText(builder);
        // The same icon sizing as the selectable state is used here, but with a confirmation icon
        // and white text.
        hint.setTextColor(Color.WHITE);
        contentHint.setVisibility(View.GONE);

        if (lessonsList.getItemDecorationCount() == 0) {
            lessonsList.addItemDecoration(new StepDecoration(this));
        }
        // Adds a 20dp top gap before every day after the first. Unlike the step decoration, this
        // one has no guard against being added more than once.
        lessonsList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.top = DimenUtils.dp(20);
                }
            }
        });
        lessonsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        dayIntervalAdapter = new DayIntervalAdapter();
        lessonsList.setAdapter(dayIntervalAdapter);
        // The completed view reads the day list straight from the detail, not from its
        // reservation, and shows it in a read-only adapter.
        dayIntervalAdapter.setIntervals(data.getDayIntervals());

        // Submit and the selection hint are cleared, so a screen that was selectable before the
        // reload no longer offers submitting.
        submit.setVisibility(View.GONE);
        selectHint.setText(null);
    }
}
