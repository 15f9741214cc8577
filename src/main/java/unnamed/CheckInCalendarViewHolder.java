/*
 * Inflates one calendar cell and fills its background, icon and label from a check-in reward.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.checkin.CheckInData;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class CheckInCalendarViewHolder extends RecyclerView.ViewHolder {
    public CheckInCalendarViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.kyyycamp_check_in_calendar_item, parent, false));
    }

    /**
     * Status 1 picks the checked background and icon; any other value picks the unchecked ones.
     * The label is the make-up text for status -1, otherwise the day followed by 天, e.g. day 7
     * gives 7天. Tapping the background passes this reward to listener, which must be non-null
     * since the tap calls it directly.
     */
    public void bind(CheckInData.CheckInReward checkInReward, ValueConsumer<CheckInData.CheckInReward> listener) {
        new ViewBinder(itemView)
                .setDrawable(R.id.calendar_item_bg, checkInReward.getStatus() == 1 ?
                        R.drawable.kyyycamp_check_in_calendar_item_checked_bg :
                        R.drawable.kyyycamp_check_in_calendar_unchecked_bg)
                .setClickListener(R.id.calendar_item_bg, v -> {
                    listener.accept(checkInReward);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                })
                .setDrawable(R.id.calendar_item_icon, checkInReward.getStatus() == 1 ?
                        R.drawable.kyyycamp_check_in_calander_checked_icon :
                        R.drawable.kyyycamp_check_in_calander_unchecked_icon)
                .setText(R.id.calendar_item_text, checkInReward.getStatus() == -1 ? "补打卡" : checkInReward.getDay() + "天");
    }
}
