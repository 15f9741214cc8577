/*
 * Shows a red-packet dialog after payment and, when it is opened, fetches a share URL for the
 * listener. A click on the packet background requests the URL for this packet and share source. On
 * success it calls onPacketOpened with the URL and best-luck position, then dismisses. On failure
 * it shows a load-error toast and stays open. A click on the content area cancels the dialog
 * instead. showShareDialog opens a share sheet whose info is built from that URL for the chosen
 * channel.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.business.pay.PayApis;
import com.vallenix.android.business.pay.R;
import com.vallenix.android.business.pay.data.RedPacketInfo;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.share.ShareDialog;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class RedPacketShareDialog extends BaseDialog {

    private RedPacketInfo redPacketInfo;
    /**
     * Sent as a string with the share URL request. PayCallbackImpl passes the order id here.
     */
    private String shareSource;
    private RedPacketListener listener;

    /**
     * The listener goes to BaseDialog and is also kept here, so the fetch callback can call
     * onPacketOpened.
     */
    public RedPacketShareDialog(Context context, DialogManager dialogManager, RedPacketListener listener, String shareSource, RedPacketInfo redPacketInfo) {
        super(context, dialogManager, listener);
        this.shareSource = shareSource;
        this.redPacketInfo = redPacketInfo;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.pay_red_packet_share_dialog, null);
        setContentView(root);
        ViewBinder binder = new ViewBinder(root);
        // dialog_content runs onShareClick, which cancels the dialog. red_packet_bg runs
        // onCloseClick, which requests the share URL.
        binder.setText(R.id.red_packet_title, redPacketInfo.brief)
                .setText(R.id.red_packet_desc, String.format("快喊朋友来抢吧，第%s个手气最好", redPacketInfo.bestLuckPosition))
                .setClickListener(R.id.dialog_content, (v) -> onShareClick(v))
                .setClickListener(R.id.red_packet_bg, (v) -> onCloseClick(v));
    }

    private void onShareClick(View v) {
        cancel();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCloseClick(View v) {
        requestShareUrl();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The expression "" + shareSource turns a null source into the text null.
     */
    private void requestShareUrl() {
        PayApis.createApi()
                .redPacketShareUrl(redPacketInfo.id, "" + shareSource)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver<BaseRsp<String>>() {
                    @Override
                    public void onData(BaseRsp<String> rsp) {
                        // An unsuccessful response is passed to onApiException, so it gets the
                        // same toast as an API error.
                        if (!rsp.isSuccess()) {
                            onApiException(new ApiException(rsp.getMessage()));
                            return;
                        }
                        // The listener is null-checked, and the dialog is dismissed either way.
                        if (getListener(RedPacketShareDialog.this) != null) {
                            getListener(RedPacketShareDialog.this).onPacketOpened(rsp.getData(),
                                    getRedPacketInfo(RedPacketShareDialog.this).bestLuckPosition);
                        }
                        RedPacketShareDialog.this.dismiss();
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        super.onApiException(e);
                        ToastUtils.showShort(R.string.load_data_fail);
                    }
                });
    }

    /**
     * The title embeds the best-luck position and the URL becomes the jump link. ShareChannels
     * then builds the source for the chosen channel.
     */
    private static ShareChannel.ShareInfoSource buildShareInfo(int bestLuckPosition, String url, Integer channel) {
        ShareInfo info = new ShareInfo();
        info.setTitle(String.format("【学堂】领取拼手气礼包，第%s个手气最佳", bestLuckPosition));
        info.setDescription("抢礼包了，手快有，手慢无");
        info.setJumpUrl(url);
        return ShareChannels.createSource(info, channel);
    }

    public static void showShareDialog(FbActivity activity,
                                       String url,
                                       int bestLuckPosition,
                                       BaseDialog.DialogListener listener) {
        // The int array lists the channels the sheet offers. The lambda builds the share info for
        // whichever channel is chosen.
        ShareDialog shareDialog = new ShareDialog(activity, activity.getDialogManager(), listener, "",
                (channel) -> buildShareInfo(bestLuckPosition, url, channel),
                new int[]{1});
        shareDialog.show2(false);
    }

    /**
     * These static accessors let the anonymous observer in requestShareUrl read this dialog's
     * fields.
     */
    public static RedPacketInfo getRedPacketInfo(RedPacketShareDialog dialog) {
        return dialog.redPacketInfo;
    }

    public static RedPacketListener getListener(RedPacketShareDialog dialog) {
        return dialog.listener;
    }

    public interface RedPacketListener extends BaseDialog.DialogListener {
        /**
         * Called once the share url of the red packet has been fetched.
         *
         * @param shareUrl url to share
         * @param position red packet's luck position
         */
        void onPacketOpened(String shareUrl, int position);
    }
}
