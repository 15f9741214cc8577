/*
 * Shows the live study room: a two-page pager holding a video page and a student list, a title
 * with the lesson's short title, a running timer and a step button that leads to the exercise or
 * the report. The host activity must implement ZixiRoomHost and supply the shared
 * ZixiRoomPresenter. The presenter's lesson, room state and elapsed-seconds data drive the title,
 * the step area and the timer. The adapter keeps the single video holder, so selecting a page can
 * pause or resume it.
 */
package com.vallenix.android.module.zixi.room.room;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.zixi.R;
import com.vallenix.android.module.zixi.room.ZixiRoomPresenter;
import com.vallenix.android.ui.DotsIndicator;
import com.vallenix.android.ui.RoundCornerButton;
import com.vallenix.android.zixi.common.data.ZixiLesson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.DensityUtils;
import androidx.lifecycle.LifecycleOwner;
import unnamed.StudentListViewHolder;
import unnamed.TimeFormatter5;
import unnamed.ZixiRoomHost;

public class RoomFragment extends FbFragment {

    @BindView(R.id.room_view_pager) ViewPager2 viewPager;
    @BindView(R.id.dots_indicator) DotsIndicator dotsIndicator;
    @BindView(R.id.room_title_bg) RoundCornerButton titleBgView;
    @BindView(R.id.room_title) TextView titleView;
    @BindView(R.id.room_time) TextView timeView;
    @BindView(R.id.room_close) View closeView;
    @BindView(R.id.room_step_area) View stepArea;
    @BindView(R.id.room_step_icon) ImageView stepImageView;
    @BindView(R.id.room_step_text) TextView stepTextView;
    @BindView(R.id.room_step_bg) View stepBgView;
    @BindView(R.id.room_message_input_container) ViewGroup inputContainer;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zixi_room_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retained across configuration changes; the observers use the view lifecycle owner and
        // are registered again each time the activity is recreated.
        setRetainInstance(true);

        ZixiRoomPresenter presenter = ((ZixiRoomHost) getActivity()).getPresenter();
        // The adapter receives the window and the input container so that the video page can bind
        // them.
        RoomPagerAdapter adapter = new RoomPagerAdapter(
                getViewLifecycleOwner(),
                getActivity().getWindow(),
                presenter,
                inputContainer);
        viewPager.setAdapter(adapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Page 0, the video page, gets one title background color and the student list
                // another; playback follows the same index.
                titleBgView.withBackgroundColor(position == 0 ? 0x4c000000 : 0x4c444067);
                adapter.updatePlayback(position);

            }
        });
        // Dot sizes and spacing are converted from dp so they scale with screen density.
        dotsIndicator.setStyle(Color.parseColor("#3FFFFFFF"), Color.parseColor("#FFFFFF"),
                DensityUtils.dpToPx(7.0f), DensityUtils.dpToPx(7.0f),
                DensityUtils.dpToPx(7.0f), DensityUtils.dpToPx(7.0f),
                DensityUtils.dpToPx(9.0f));
        dotsIndicator.attachToPager(viewPager);

        closeView.setOnClickListener(this::onCloseClick);

        presenter.lessonData.observe(getViewLifecycleOwner(), this::showLessonTitle);
        presenter.roomStateData.observe(getViewLifecycleOwner(), this::updateStep);
        presenter.elapsedSeconds.observe(getViewLifecycleOwner(), this::updateTime);
    }

    private void onCloseClick(View view) {
        ((ZixiRoomHost) getActivity()).onRoomBack();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showLessonTitle(ZixiLesson lesson) {
        titleView.setText(lesson.getStudyRoom().getShortTitle());
    }

    /**
     * EXERCISE and REPORT hide the close button and show the step area with their own icon, label
     * and target; any other state, null included, shows the close button and hides the step area.
     */
    private void updateStep(ZixiRoomPresenter.RoomState state) {
        if (ZixiRoomPresenter.RoomState.EXERCISE == state) {
            closeView.setVisibility(View.GONE);
            stepArea.setVisibility(View.VISIBLE);
            stepImageView.setImageResource(R.drawable.zixi_room_step_exercise);
            stepTextView.setText("做题");
            // Setting the listener on every state change means only the current state's target
            // responds to a tap.
            stepBgView.setOnClickListener(this::onStepExerciseClick);
        } else if (ZixiRoomPresenter.RoomState.REPORT == state) {
            closeView.setVisibility(View.GONE);
            stepArea.setVisibility(View.VISIBLE);
            stepImageView.setImageResource(R.drawable.zixi_room_step_report);
            stepTextView.setText("报告");
            stepBgView.setOnClickListener(this::onStepReportClick);
        } else {
            closeView.setVisibility(View.VISIBLE);
            stepArea.setVisibility(View.GONE);
        }
    }

    private void onStepExerciseClick(View view) {
        ((ZixiRoomHost) getActivity()).showExerciseFragment();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onStepReportClick(View view) {
        ((ZixiRoomHost) getActivity()).showReportFragment();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Converts seconds to milliseconds for the formatter, so 75 becomes 75000.
     */
    private void updateTime(Integer second) {
        timeView.setText(TimeFormatter5.format(second * 1000, true));
    }

    /**
     * Serves exactly two pages, and the view type equals the position: type 0 is the video page
     * and type 1 is the student list.
     */
    static class RoomPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private LifecycleOwner lifecycleOwner;
        private Window window;
        private ZixiRoomPresenter presenter;
        private ViewGroup inputContainer;
        /**
         * Created at most once and then reused, so updatePlayback reaches the same holder that is
         * bound to page 0.
         */
        private RoomVideoVH videoHolder;

        public RoomPagerAdapter(LifecycleOwner lifecycleOwner,
                                Window window,
                                ZixiRoomPresenter presenter,
                                ViewGroup inputContainer) {
            this.lifecycleOwner = lifecycleOwner;
            this.window = window;
            this.presenter = presenter;
            this.inputContainer = inputContainer;
        }

        // The video page plays only while it is the selected page
        public void updatePlayback(int position) {
            // Nothing happens until the video page's holder has been created.
            if (videoHolder == null) {
                return;
            }
            if (position == 0) {
                videoHolder.resume();
            } else {
                videoHolder.pause();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                // Returning the cached holder instead of a new one keeps a single video holder per
                // adapter.
                if (videoHolder == null) {
                    videoHolder = new RoomVideoVH(parent);
                }
                return videoHolder;
            }
            return new StudentListViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding depends on the position matching the view types chosen in getItemViewType.
            if (position == 0) {
                ((RoomVideoVH) holder).bind(lifecycleOwner, window, presenter, inputContainer);
            } else {
                ((StudentListViewHolder) holder).bind(lifecycleOwner, presenter);
            }
        }

        @Override
        public int getItemCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Using the position as the view type ties onCreateViewHolder and onBindViewHolder to
            // the fixed page order.
            return position;
        }
    }
}
