/*
 * Connects a PunchClockDetailActivity to its inflated layout. The constructor looks up each
 * required view by id, casts it to the field's type and assigns it to the activity. For clickable
 * ids it attaches a debouncing listener that calls the matching @OnClick handler. It keeps its own
 * reference to each view given a listener so that unbind can detach them. unbind clears the
 * activity's fields and listeners and may run only once; a second call throws
 * IllegalStateException.
 */
package com.vallenix.android.module.vip.punchclock.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.punchclock.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PunchClockDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; its null state is how a repeated unbind is
   * detected.
   */
  private PunchClockDetailActivity target;

  /**
   * Views that hold listeners, kept only so unbind can remove them; continue_punch_txt and
   * go_all_task are held here without matching activity fields.
   */
  private View backView;

  private View rankView;

  private View calendarView;

  private View goPunchClockView;

  private View memberTipView;

  private View continuePunchTxtView;

  private View goAllTaskView;

  public PunchClockDetailActivity_ViewBinding(final PunchClockDetailActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: found once, cast for the field, remembered, then given its
    // listener.
    View view;
    // The findRequiredView calls throw if an id is missing from source; the description string
    // names the field or method in that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onBack'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    // DebouncingOnClickListener drops further clicks that follow in quick succession, so a double
    // tap calls onBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rank, "field 'rank' and method 'onRank'");
    target.rank = Utils.castView(view, R.id.rank, "field 'rank'", ImageView.class);
    rankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRank(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.calendar, "field 'calendar' and method 'onCalendar'");
    target.calendar = Utils.castView(view, R.id.calendar, "field 'calendar'", ImageView.class);
    calendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCalendar(p0);
      }
    });
    target.continuePunch = Utils.findRequiredViewAsType(source, R.id.continue_punch, "field 'continuePunch'", TextView.class);
    target.continuePunchTipGroup = Utils.findRequiredViewAsType(source, R.id.continue_punch_tip_group, "field 'continuePunchTipGroup'", Group.class);
    target.totalPunch = Utils.findRequiredViewAsType(source, R.id.total_punch, "field 'totalPunch'", TextView.class);
    target.lotteryTip = Utils.findRequiredViewAsType(source, R.id.lottery_tip, "field 'lotteryTip'", TextView.class);
    target.todayTaskContent = Utils.findRequiredView(source, R.id.today_task_content, "field 'todayTaskContent'");
    target.todayNoTask = Utils.findRequiredView(source, R.id.today_no_task, "field 'todayNoTask'");
    target.todayPunchCountContainer = Utils.findRequiredView(source, R.id.today_punch_count_container, "field 'todayPunchCountContainer'");
    target.todayTaskTitle = Utils.findRequiredViewAsType(source, R.id.today_task_title, "field 'todayTaskTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.go_punch_clock, "field 'goPunchClock' and method 'onGoPunchClock'");
    target.goPunchClock = Utils.castView(view, R.id.go_punch_clock, "field 'goPunchClock'", TextView.class);
    goPunchClockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoPunchClock(p0);
      }
    });
    target.todayTaskFinishNum = Utils.findRequiredViewAsType(source, R.id.today_task_finish_num, "field 'todayTaskFinishNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.member_tip, "field 'memberTip' and method 'onMemberTip'");
    // memberTip is declared as a plain View, so no cast is needed.
    target.memberTip = view;
    memberTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMemberTip(p0);
      }
    });
    target.recentCalendar = Utils.findRequiredViewAsType(source, R.id.recent_calendar, "field 'recentCalendar'", SimpleCalendarView.class);
    // Bound only for its click; the activity has no field for this view.
    view = Utils.findRequiredView(source, R.id.continue_punch_txt, "method 'onContinuePunchTxt'");
    continuePunchTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinuePunchTxt(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.go_all_task, "method 'onGoAllTask'");
    goAllTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoAllTask(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PunchClockDetailActivity target = this.target;
    // Clearing target first makes a second call fail here instead of reaching the nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.back = null;
    target.rank = null;
    target.calendar = null;
    target.continuePunch = null;
    target.continuePunchTipGroup = null;
    target.totalPunch = null;
    target.lotteryTip = null;
    target.todayTaskContent = null;
    target.todayNoTask = null;
    target.todayPunchCountContainer = null;
    target.todayTaskTitle = null;
    target.goPunchClock = null;
    target.todayTaskFinishNum = null;
    target.memberTip = null;
    target.recentCalendar = null;

    // Removing the listeners means these views no longer reach the activity through the anonymous
    // listeners.
    backView.setOnClickListener(null);
    backView = null;
    rankView.setOnClickListener(null);
    rankView = null;
    calendarView.setOnClickListener(null);
    calendarView = null;
    goPunchClockView.setOnClickListener(null);
    goPunchClockView = null;
    memberTipView.setOnClickListener(null);
    memberTipView = null;
    continuePunchTxtView.setOnClickListener(null);
    continuePunchTxtView = null;
    goAllTaskView.setOnClickListener(null);
    goAllTaskView = null;
  }
}
