/*
 * Inflates one check-in reward card and styles it by reward status: 0 is locked, and any other
 * value is unlocked.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.kyyycheckin.CheckInRewardData;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class CheckInRewardViewHolder extends RecyclerView.ViewHolder {
    public CheckInRewardViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.kyyycamp_check_in_reward_item, parent, false));
    }

    /**
     * Status 0 shows the locked background, the locked icon and the locked text color. Otherwise
     * the unlocked icon shows as unreceived for status 1 and as received for any other value. The
     * description shows only for award type 2. Tapping the mask passes the reward to listener,
     * which must be non-null.
     */
    public void bind(CheckInRewardData checkInReward, ValueConsumer<CheckInRewardData> listener) {
        int status = checkInReward.getStatus();

        // The title and description colors are packed ARGB ints, the first of each pair for locked
        // cards.
        new ViewBinder(itemView)
                .setDrawable(R.id.mask, status == 0 ? R.drawable.kyyycamp_check_in_award_locked_item_bg :
                        R.drawable.kyyycamp_check_in_award_unlocked_item_bg)
                .setClickListener(R.id.mask, v -> {
                    listener.accept(checkInReward);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                })
                .setVisible(R.id.locked, status == 0)
                .setVisible(R.id.unlocked, status != 0)
                .setDrawable(R.id.unlocked, status == 1 ? R.drawable.kyyycamp_check_in_reward_unreceived
                        : R.drawable.kyyycamp_check_in_reward_received)
                .setText(R.id.rule_title, (CharSequence) checkInReward.getRuleTitle())
                .setTextColor(R.id.title, status == 0 ? -16474 : -12827057)
                .setText(R.id.title, (CharSequence) checkInReward.getTitle())
                .setVisible(R.id.desc, checkInReward.getAwardType() == 2)
                .setText(R.id.desc, (CharSequence) checkInReward.getDesc())
                .setTextColor(R.id.desc, status == 0 ? -16474 : -12827057);
    }
}
