/*
 * Static helpers for the check-in screens: a fill-card dialog, a share dialog, an inline check-in
 * panel, the FAQ overlay, opening a reward, and the check-in message box. Most of them report the
 * user's choice through a callback. showRewardDialog and showReward open the PDF or the check-in
 * page themselves.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.checkin.CheckInData;
import com.vallenix.android.module.share.ShareDialog;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.share.utils.ShareUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class CheckInDialogs {
    /**
     * Tapping the mask closes the dialog without calling callback; submit calls it with true, then
     * closes. The container gets a click handler of its own that only tracks the tap.
     */
    public static void showFillCardDialog(Activity activity, DialogManager dialogManager, BaseDialog.DialogListener listener, ValueConsumer<Boolean> callback) {
        BaseDialog baseDialog = new BaseDialog(activity, dialogManager, listener) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                View contentView = LayoutInflater.from(getContext())
                        .inflate(R.layout.kyyycamp_fillcard_check_in_dialog, null);
                setContentView(contentView);
                new ViewBinder(contentView)
                        .setClickListener(R.id.mask, v -> {
                            dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        })
                        .setClickListener(R.id.container, SensorsDataAutoTrackHelper::trackViewOnClick)
                        .setClickListener(R.id.submit_view, (v) -> {
                            if (callback != null) {
                                callback.accept(true);
                            }
                            dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
            }
        };
        baseDialog.show();
    }

    public static void showShareDialog(Activity activity,
                                       DialogManager dialogManager,
                                       ShareInfo shareInfo, ValueConsumer<Integer> callback) {
        // The channels the share dialog offers.
        final int[] channels = new int[]{0, 1, 2, 3};

        new ShareDialog(activity, dialogManager, i -> {
            // Changes shareInfo in place on each share; the QR flag on the image url is off only
            // for channel 5.
            shareInfo.setImageUrl(ShareUtils.withShowQrFlag(shareInfo.getImageUrl(), i != 5));
            return ShareChannels.createSource(shareInfo, i);
        }, channels) {
            @Override
            public ShareChannel.ShareCallback createCallback(int channel) {
                // Only onSuccess is overridden here, so callback gets the channel only when a
                // share succeeds.
                return new ForwardingShareCallback(super.createCallback(channel)) {
                    @Override
                    public void onSuccess(ShareInfo info) {
                        if (callback != null) {
                            callback.accept(channel);
                        }
                    }
                };
            }
        }.show2(false);
    }

    /**
     * Shows the panel. Tapping the panel itself hides it with INVISIBLE, so it keeps its space.
     * Submit calls listener with true but leaves the panel visible, so the caller must hide it, as
     * CheckInRewardActions does after a share.
     */
    public static void bindCheckInView(View view, ValueConsumer<Boolean> listener) {
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(v -> {
            view.setVisibility(View.INVISIBLE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        new ViewBinder(view)
                .setClickListener(R.id.container, SensorsDataAutoTrackHelper::trackViewOnClick)
                .setClickListener(R.id.submit_view, (v) -> {
                    if (listener != null) {
                        listener.accept(true);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
    }

    /**
     * Shows or hides the FAQ overlay: the container and the pop card inside it.
     */
    public static void toggleFaq(ViewGroup container, View popRoot, boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        container.setVisibility(visibility);
        popRoot.setVisibility(visibility);
    }

    /**
     * Opens the reward of a checked-in day: a PDF material is downloaded and opened; other
     * reward types can't be opened by this version.
     */
    public static void showRewardDialog(Activity activity, CheckInData.CheckInReward award, String tiCourse) {
        CheckInData.MaterialInfo material = award.getMaterialAward();
        if (material != null && material.getMaterialType() == CheckInData.MaterialInfo.TYPE_PDF) {
            CampRouter.downloadAndOpenPdf(activity, material.getUrl());
        } else {
            ToastUtils.showShort("该版本不支持打开此类型，请升级到最新版本");
        }
    }

    /**
     * Pops the check-in message box when the server allows it: its title and subtitle, and a
     * button that opens the check-in page of this camp.
     */
    public static void showReward(Activity activity, DialogManager dialogManager, CheckInData data) {
        if (data == null || !data.isCanPopClockMsgBox()) {
            return;
        }
        // The button opens the check-in page for this course and product; the nickname and head
        // url are null when there is no user object. The subtitle goes in a plain TextView added
        // to the dialog's content container.
        CampDialogs.showNotificationDialog(activity, dialogManager, data.getClockMsgBoxTitle(), "去打卡",
                nothing -> {
                    CampRouter.openCheckIn(activity, data.getTiCourse(), data.getProductId(), 0,
                            data.getUserVO() == null ? null : data.getUserVO().getNickName(),
                            data.getUserVO() == null ? null : data.getUserVO().getHeadUrl());
                    return true;
                },
                container -> {
                    TextView text = new TextView(container.getContext());
                    text.setText(data.getClockMsgBoxSubTitle());
                    container.addView(text);
                    return text;
                });
    }
}
