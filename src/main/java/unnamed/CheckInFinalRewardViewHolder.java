package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.checkin.CheckInData;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * The last row of the camp check-in list: the final award for finishing every day. Once it is
 * won (checked in) a tap opens it (awardListener); before that the row only shows it.
 */
public class CheckInFinalRewardViewHolder extends RecyclerView.ViewHolder {
    public CheckInFinalRewardViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.kycamp_check_in_final_item, parent, false));
    }

    public void bind(CheckInData.CheckInReward finalAward,
                     ValueConsumer<CheckInData.CheckInReward> checkInListener,
                     ValueConsumer<CheckInData.CheckInReward> awardListener) {
        boolean won = finalAward.getStatus() == CheckInData.CheckInReward.STATUS_CLOCKED;
        new ViewBinder(itemView)
                .setText(R.id.title, finalAward.getTitle())
                .setText(R.id.check_in_btn, won ? "查看奖励" : "未解锁")
                .setClickListener(R.id.check_in_btn, v -> {
                    if (won && awardListener != null) {
                        awardListener.accept(finalAward);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
    }
}
