/*
 * Shows the streak length and, on confirm, calls receiveAward with activityId and awardRecordId.
 * On success the handler dismisses the dialog and calls onReceived. It then opens
 * PunchGiftOpenObtainDialog through the activity's lifecycle delegate, passing the first award
 * record and the activity id in a Bundle. The activity supplies the dialog manager, the strings
 * and the observer's host.
 */
package unnamed;

import android.os.Bundle;
import android.widget.TextView;

import androidx.arch.core.util.Function;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.vip.punchclock.R;
import com.vallenix.android.module.vip.punchclock.common.PunchApis;
import com.vallenix.android.module.vip.punchclock.data.PunchAward;
import com.vallenix.android.module.vip.punchclock.data.PunchAwardsReceive;
import com.vallenix.android.module.vip.punchclock.giftbox.PunchGiftOpenObtainDialog;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

/**
 * Offers the punch award earned by continuousDays days in a row. Drawing receives the award
 * record of the activity; on success the dialog closes, onReceived runs and the first award won
 * is shown in the gift dialog.
 */
public class PunchRewardDialog extends BaseDialog {
    private final FbActivity activity;
    private final int activityId;
    private final int awardRecordId;
    private final int continuousDays;
    private final Function<Void, Void> onReceived;

    public PunchRewardDialog(FbActivity activity, int activityId, int awardRecordId, int continuousDays,
                             Function<Void, Void> onReceived) {
        // Uses the activity's own dialog manager and the Fb_Dialog style; no third argument is
        // given to BaseDialog.
        super(activity, activity.getDialogManager(), null, R.style.Fb_Dialog);
        this.activity = activity;
        this.activityId = activityId;
        this.awardRecordId = awardRecordId;
        this.continuousDays = continuousDays;
        this.onReceived = onReceived;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the layout is set, the content text is the day count followed by the
        // punch_day_unit string; for example, 7 days shows "7" and then that unit.
        setContentView(R.layout.punch_reward_dialog);
        ((TextView) findViewById(R.id.content)).setText(
                String.valueOf(continuousDays) + activity.getString(R.string.punch_day_unit));
        findViewById(R.id.close).setOnClickListener(v -> dismiss());
        findViewById(R.id.confirm).setOnClickListener(v -> receive());
    }

    private void receive() {
        PunchApis.create().receiveAward(activityId, awardRecordId)
                .subscribe(new ApiObserverNew<BaseRsp<PunchAwardsReceive>>(activity) {
                    @Override
                    public void onData(BaseRsp<PunchAwardsReceive> rsp) {
                        // Dismissal and onReceived happen on every successful response, even when
                        // it carries no award record; onReceived is passed null as its Void
                        // argument.
                        dismiss();
                        onReceived.apply(null);
                        PunchAwardsReceive receive = rsp.getData();
                        // Only the first record of the list is opened in the gift dialog.
                        if (receive != null && CollectionUtils2.isNotEmpty(receive.userPunchClockAwardRecords)) {
                            Bundle bundle = new Bundle();
                            // The record is stored under PunchAward's class name as the key,
                            // beside the activity id under "activity_id".
                            bundle.putSerializable(PunchAward.class.getName(), receive.userPunchClockAwardRecords.get(0));
                            bundle.putInt("activity_id", activityId);
                            activity.getLifecycleDelegate().showDialog(PunchGiftOpenObtainDialog.class, bundle);
                        }
                    }
                });
    }
}
