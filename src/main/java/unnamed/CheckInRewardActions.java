/*
 * Acts on a tapped check-in reward by its award type: it opens a PDF material, runs the check-in
 * and share flow, or follows a redirect url. Unknown types show an upgrade toast.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.kaoyan.training.kyyycheckin.CheckInRewardData;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.share.utils.ShareUtils;

public class CheckInRewardActions {
    public static void handleRewardClick(Activity activity, CheckInRewardData checkInReward, DialogManager dialogManager, View checkInView, ValueConsumer<Boolean> finishListener) {
        switch (checkInReward.getAwardType()) {
            // Material reward; only material type 1 is opened as a PDF.
            case 1:
                if (checkInReward.getMaterialInfo().getMaterialType() == 1) {
                    CampRouter.downloadAndOpenPdf(activity, checkInReward.getMaterialInfo().getUrl());
                } else {
                    ToastUtils.showShort("该版本不支持打开此类型，请升级到最新版本");
                }
                break;
            case 2:
                // Status 2 finishes at once, with no share.
                if (checkInReward.getStatus() == 2) {
                    finishListener.accept(true);
                } else {
                    // Submit on the panel logs an event and opens a share dialog for the reward's
                    // share image. The panel stays visible until a share succeeds.
                    CheckInDialogs.bindCheckInView(checkInView, received -> {
                        EventTracker.logEvent(50010208L);
                        ShareInfo shareInfo = new ShareInfo();
                        shareInfo.setFrom(412);
                        shareInfo.setImageUrl(checkInReward.getShareUrl());

                        CheckInDialogs.showShareDialog(activity, dialogManager, shareInfo, channel -> {
                            // The view change and finishListener run on the UI thread;
                            // runOnUiThread runs them at once if the call is already on that
                            // thread.
                            activity.runOnUiThread(() -> {
                                finishListener.accept(true);
                                checkInView.setVisibility(View.INVISIBLE);
                            });
                            EventTracker.logEvent(50010212L, "shareType", ShareUtils.getShareChannelName(channel));
                        });
                    });
                }
                break;
            case 3:
                Router.getInstance().open(activity, checkInReward.getRedirectUrl());
                break;
            default:
                ToastUtils.showShort("该版本不支持打开此类型，请升级到最新版本");
                break;
        }
    }
}
