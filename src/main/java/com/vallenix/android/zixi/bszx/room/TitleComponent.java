/*
 * Builds the room title bar from a layout inflated into the parent, binds its views, and keeps
 * them in step with the presenter's LiveData: the lesson sets the title, elapsed seconds set the
 * clock, and the room state switches between the close button and the step area. Click handlers
 * run the caller's optional runnables and then report the click for analytics.
 */
package com.vallenix.android.zixi.bszx.room;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.ui.RoundCornerButton;
import com.vallenix.android.zixi.bszx.R;
import com.vallenix.android.zixi.common.data.ZixiLesson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.TimeFormatter5;
import unnamed.ViewUtils;

class TitleComponent {
  @BindView(R.id.room_title_bg) RoundCornerButton titleBgView;
  @BindView(R.id.room_title) TextView titleView;
  @BindView(R.id.room_time) TextView timeView;
  @BindView(R.id.room_close) View closeView;
  @BindView(R.id.room_step_area) View stepArea;
  @BindView(R.id.room_step_bg) View stepBtn;

  public TitleComponent(
      FbActivity activity,
      ViewGroup parent,
      RoomPresenter roomPresenter,
      Runnable stepRun,
      Runnable closeRun) {
    ViewUtils.inflateView(parent, R.layout.bszx_room_title_view);
    // Binding must follow the inflate, since the views are looked up in parent after the layout
    // has been added to it.
    ButterKnife.bind(this, parent);
    closeView.setOnClickListener((v) -> onCloseClick(closeRun, v));
    stepBtn.setOnClickListener((v) -> onStepClick(stepRun, v));

    // Observers are tied to the activity's lifecycle, so updates stop when it is destroyed.
    roomPresenter.stateData.observe(activity, this::updateStepVisibility);
    roomPresenter.lessonData.observe(activity, this::showTitle);
    roomPresenter.timeData.observe(activity, this::showTime);
  }

  private static void onCloseClick(Runnable closeRun, View view) {
    if (closeRun != null) {
      closeRun.run();
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }

  private static void onStepClick(Runnable stepRun, View view) {
    if (stepRun != null) {
      stepRun.run();
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }

  /**
   * During recite the close button hides and the step area shows; every other state, including
   * null, shows close and hides the step area.
   */
  private void updateStepVisibility(RoomPresenter.RoomState state) {
    if (state == RoomPresenter.RoomState.RECITE) {
      closeView.setVisibility(View.GONE);
      stepArea.setVisibility(View.VISIBLE);
    } else {
      closeView.setVisibility(View.VISIBLE);
      stepArea.setVisibility(View.GONE);
    }
  }

  private void showTitle(ZixiLesson lesson) {
    titleView.setText(lesson.getStudyRoom().getShortTitle());
  }

  private void showTime(Integer time) {
    // Seconds are converted to milliseconds for the formatter, so 61 becomes 61000.
    String timeStr = TimeFormatter5.formatDuration(time * 1000, true);
    timeView.setText(timeStr);
  }

  public void setProgress(int type) {
    titleBgView.withBackgroundColor(type);
  }
}
