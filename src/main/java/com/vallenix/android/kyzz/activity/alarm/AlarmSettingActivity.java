/*
 * Lists the alarms held by AlarmScheduler and lets the user add, edit, delete and switch them on
 * or off, refreshing the list after each change. Tapping the add button or a row opens
 * AlarmTimePickerDialog, and a long press opens AlarmDeleteWarningDialog. Both dialogs report back
 * through the DIALOG_BUTTON_CLICKED broadcast, where onBroadcast deletes the alarm if needed and
 * then calls reload. reload replaces the alarms list and hands that same list to InnerAdapter, so
 * a list position indexes both. Each row is an AlarmSwitcher that renders one AlarmInfo and writes
 * its switch straight to the scheduler.
 */
package com.vallenix.android.kyzz.activity.alarm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import unnamed.BroadcastRegistry;
import com.vallenix.android.common.broadcast.intent.DialogButtonClickIntent;
import com.vallenix.android.kyzz.fragment.dialog.AlertDialogFragment;
import com.vallenix.android.common.ui.adapter.FbListAdapter;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.kyzz.alarm.AlarmScheduler;
import com.vallenix.android.kyzz.data.alarm.AlarmInfo;
import com.vallenix.android.kyzz.ui.timepicker.AlarmTimePickerDialog;
import com.vallenix.android.kyzz.util.Statistics;

import java.util.List;

public class AlarmSettingActivity extends BaseActivity {

    @ViewId(R.id.list_view)
    private ListView listView;
    @ViewId(R.id.checked_right)
    private View goAddAlarm;
    /**
     * This is the same list object the adapter shows, and it is replaced on every reload, so click
     * positions stay aligned with the rows.
     */
    private List<AlarmInfo> alarms;
    private InnerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getCommonLogic().setAlarmVisited();
        init();
    }

    private void init() {
        goAddAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] currTime = AlarmInfo.getCurrTime();
                // The add button passes -1 where a row passes its alarm's id, with enable and ring
                // both true and the current time. At 07:30, for example, the picker opens on 7 and
                // 30.
                Bundle args = AlarmTimePickerDialog.newBundle(-1, true, currTime[0], currTime[1], true);
                mContextDelegate.showDialog(AlarmTimePickerDialog.class, args);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count list header views, so subtracting them gives the index into
                // alarms. With one header, a tap at position 3 reads alarms.get(2). Taps on
                // headers or past the items fall out of range and are ignored.
                position -= listView.getHeaderViewsCount();
                if (position >= 0 && position < adapter.getItemCount()) {
                    AlarmInfo alarm = alarms.get(position);
                    // Presets the picker with this alarm's id, enable flag, time and ring flag, in
                    // the same argument order the add button uses.
                    Bundle args = AlarmTimePickerDialog.newBundle(alarm.getId(), alarm.isEnable(), alarm.getHour(), alarm.getMinute(), alarm.isRing());
                    mContextDelegate.showDialog(AlarmTimePickerDialog.class, args);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                position -= listView.getHeaderViewsCount();
                if (position >= 0 && position < adapter.getItemCount()) {
                    getStatistics().logAlarmSettingClick("删除闹钟");
                    Bundle args = new Bundle();
                    // The id travels in the dialog arguments and comes back in the button-click
                    // broadcast, where onBroadcast deletes that alarm.
                    args.putInt("alarm_id", alarms.get(position).getId());
                    mContextDelegate.showDialog(AlarmDeleteWarningDialog.class, args);
                    // Returning true consumes the long press. Header or out-of-range positions
                    // return false, so the press is not consumed.
                    return true;
                } else {
                    return false;
                }
            }
        });
        // The adapter must exist before reload, which fills it.
        adapter = new InnerAdapter(getActivity());
        listView.setAdapter(adapter);
        reload();
    }

    private void reload() {
        // Takes a fresh list from the scheduler each time; notifyDataSetChanged then rebinds every
        // row.
        alarms = AlarmScheduler.getInstance().getAlarms();
        adapter.setItems(alarms);
        adapter.notifyDataSetChanged();
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        return super.createBroadcastRegistry()
                .addReceiver("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent broadcast = new DialogButtonClickIntent(intent);
            // Any button click from the time picker triggers a reload, since that dialog is used
            // both to add and to edit alarms.
            if (broadcast.match(this, AlarmTimePickerDialog.class)) {
                // 设置之后刷新
                reload();
            } else if (broadcast.match(this, AlarmDeleteWarningDialog.class)) {
                // Reads back the id that the long-click handler put in the delete dialog's
                // arguments.
                int alarmId = broadcast.getArguments().getInt("alarm_id");
                AlarmScheduler.getInstance().onDelete(alarmId);
                reload();
            }
        }
        // Every action goes on to super, including the ones handled above.
        super.onBroadcast(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alarm_setting;
    }

    @Override
    protected int getBackgroundColorRes() {
        return R.color.profile_bg_window;
    }

    /**
     * Row view for one alarm. setAlarm must come before render, getId or a switch tap, because all
     * of them read alarm.
     */
    private static class AlarmSwitcher extends FbLinearLayout {

        @ViewId(R.id.view_time)
        private CheckedTextView timeView;
        @ViewId(R.id.view_frequency)
        private CheckedTextView frequencyView;
        @ViewId(R.id.view_switcher)
        private CheckedTextView switcher;
        private AlarmInfo alarm;

        public AlarmSwitcher(Context context) {
            super(context);
        }

        @Override
        protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
            inflater.inflate(R.layout.view_alarm_switcher, this, true);
            Injector.inject(this, this);
            switcher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // toBe is worked out before toggle, so the log and the scheduler both get the
                    // new state. The local AlarmInfo is then flipped and only this row is redrawn,
                    // without a reload.
                    boolean toBe = !alarm.isEnable();
                    Statistics.getInstance().logAlarmSettingClick(toBe ? "开启闹钟" : "关闭闹钟");
                    // The time is logged zero-padded, so hour 7 and minute 5 give 07:05.
                    Statistics.getInstance().logAlarmEnableClick(String.format("%02d:%02d", alarm.getHour(), alarm.getMinute()));
                    AlarmScheduler.getInstance().onEnable(alarm.getId(), toBe);
                    alarm.toggle();
                    render();
                }
            });
        }

        @Override
        public int getId() {
            // Returns the bound alarm's id as this view's id.
            return alarm.getId();
        }

        public void setAlarm(AlarmInfo alarm) {
            this.alarm = alarm;
        }

        public void render() {
            timeView.setText(String.format("%02d:%02d", alarm.getHour(), alarm.getMinute()));
            // 列表中的一列左边要选中状态
            timeView.setChecked(alarm.isEnable());
            // 列表中的一列左边要选中状态
            frequencyView.setChecked(alarm.isEnable());
            // The ring flag picks the second word of the label: ring on shows the ringing wording,
            // ring off the vibrate wording.
            frequencyView.setText("每日 " + (alarm.isRing() ? "闹铃" : "震动"));
            // 开关要选中状态
            switcher.setChecked(alarm.isEnable());
        }
    }

    private class InnerAdapter extends FbListAdapter<AlarmInfo> {

        public InnerAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getReuseId() {
            return R.id.view_alarm_switcher;
        }

        @Override
        protected View newView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            // Builds a new AlarmSwitcher each time; bindView supplies its alarm afterwards.
            return new AlarmSwitcher(context);
        }

        @Override
        protected void bindView(int position, View view) {
            AlarmSwitcher itemView = (AlarmSwitcher) view;
            // Binds the item at this position into the row and redraws it.
            AlarmInfo alarm = getItem(position);
            itemView.setAlarm(alarm);
            itemView.render();
        }
    }

    /**
     * Confirmation before deleting. Its button click arrives in onBroadcast as
     * DIALOG_BUTTON_CLICKED, still carrying the alarm_id argument.
     */
    public static class AlarmDeleteWarningDialog extends AlertDialogFragment {
        @Override
        protected String getPositiveButtonLabel() {
            return "删除";
        }

        @Override
        protected String getNegativeButtonLabel() {
            return null;
        }
    }
}
