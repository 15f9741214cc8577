/*
 * Inflates one check-in row and binds a reward to it: the day label, the title, a button label
 * chosen from the reward's status, and a click handler that sends the reward to one of the two
 * listeners.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.checkin.CheckInData;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * One day of the camp check-in list: the day, its reward title, and a button whose text follows
 * the day's status. The button of a day not yet checked in checks in (checkInListener); on a
 * checked-in day it opens the reward (awardListener).
 */
public class CheckInDayViewHolder extends RecyclerView.ViewHolder {
    /**
     * Inflates with attachToRoot false because the RecyclerView adds the row itself.
     */
    public CheckInDayViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.kycamp_check_in_item, parent, false));
    }

    public void bind(CheckInData.CheckInReward reward,
                     ValueConsumer<CheckInData.CheckInReward> checkInListener,
                     ValueConsumer<CheckInData.CheckInReward> awardListener) {
        // The status is read once at bind time, and the click lambda captures that value, so a
        // click acts on the status the row was bound with.
        int status = reward.getStatus();
        String action;
        // The labels mean make-up check-in for a missed day, check-in for today, view reward for a
        // checked-in day, and not open for any other status.
        switch (status) {
            case CheckInData.CheckInReward.STATUS_OVERTIME_NOT_CLOCK:
                action = "补打卡";
                break;
            case CheckInData.CheckInReward.STATUS_TIME_NOT_CLOCK:
                action = "打卡";
                break;
            case CheckInData.CheckInReward.STATUS_CLOCKED:
                action = "查看奖励";
                break;
            default:
                action = "未开放";
                break;
        }
        // The day label fills in the number, so day 3 reads "第3天".
        new ViewBinder(itemView)
                .setText(R.id.day, String.format("第%d天", reward.getDay()))
                .setText(R.id.title, reward.getTitle())
                .setText(R.id.check_in_btn, action)
                .setClickListener(R.id.check_in_btn, v -> {
                    // Checked-in days call awardListener; not-open days do nothing; every other
                    // status calls checkInListener. A null listener makes that branch a no-op.
                    if (status == CheckInData.CheckInReward.STATUS_CLOCKED) {
                        if (awardListener != null) {
                            awardListener.accept(reward);
                        }
                    } else if (status != CheckInData.CheckInReward.STATUS_NOT_OPEN && checkInListener != null) {
                        checkInListener.accept(reward);
                    }
                    // The click is reported to the Sensors analytics helper on every tap, even
                    // when no listener runs.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
    }
}
