/*
 * Drives a download button from a download Status. bindStatus picks the icon and click handler for
 * the new status and may start an SVGA animation. A click on the idle button checks the network
 * and reports the user's choice through DownloadConfirmListener.onWifiConfirm. Clicks on the
 * completed or in-progress button only show a toast. Every click handler also reports the click to
 * Sensors analytics.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.R;
import com.vallenix.taskqueue.request.Status;
import com.opensource.svgaplayer.SVGAImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public interface DownloadViewContract {
    interface DownloadStatusView {
        void onStatusChanged(Status status);

        /**
         * Each call replaces the click listener, so clicks always act on the most recently bound
         * status. oldStatus only decides whether the completion animation plays.
         */
        static void bindStatus(FbActivity activity, DownloadConfirmListener listener, ImageView downloadView, SVGAImageView svgaImageView, Status newStatus, Status oldStatus) {
            switch (newStatus) {
                case UNKNOWN:
                    downloadView.setImageResource(R.drawable.video_download_idle);
                    downloadView.setOnClickListener(v -> {
                        onIdleClick(activity, listener, v);
                    });
                    break;

                case COMPLETED:
                    downloadView.setImageResource(R.drawable.video_download_succ);
                    downloadView.setOnClickListener(v -> {
                        onCompletedClick(v);
                    });
                    // A change from PAUSED to COMPLETED skips the finished animation. Any other
                    // previous status, null included, plays it.
                    if (Status.PAUSED != oldStatus) {
                        // The listener bodies are empty, so nothing happens when the animation
                        // ends.
                        SvgaAnimations.playSvgaWithListener(svgaImageView, "video_downloaded.svga", 1, false, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                    break;

                // Every status other than UNKNOWN and COMPLETED, PAUSED included, shows the
                // downloading icon. Only RUNNING and QUEUED also start the downloading animation.
                default:
                    downloadView.setImageResource(R.drawable.video_downloading);
                    downloadView.setOnClickListener((v) -> {
                        onDownloadingClick(v);
                    });
                    if (Status.RUNNING == newStatus || Status.QUEUED == newStatus) {
                        SvgaAnimations.playSvga(svgaImageView, "video_downloading.svga", 0, false);
                    }
                    break;
            }
        }

        /**
         * There are three outcomes. With no network, a notice is shown and no download starts. On
         * a non-Wi-Fi network, a confirmation dialog is shown, and onWifiConfirm(true) is called
         * only from its positive button. On Wi-Fi, onWifiConfirm(false) is called at once, with no
         * dialog.
         */
        static void onIdleClick(FbActivity activity, DownloadConfirmListener listener, View v) {
            if (!DeviceInfo2.getInstance().isNetworkAvailable()) {
                new AlertDialog.Builder(activity)
                        .dialogManager(activity.getDialogManager())
                        .title(R.string.network_not_available)
                        .positiveText(R.string.ok)
                        .negativeText("")
                        .build().show();
            } else if (!DeviceInfo2.getInstance().isWifi()) {
                // 当前为非wifi网络
                new AlertDialog.Builder(activity)
                        .dialogManager(activity.getDialogManager())
                        .title(R.string.download_no_wifi)
                        .positiveText(R.string.download_no_wifi_download)
                        .negativeText(R.string.cancel)
                        .listener(new AlertDialog.ButtonListener() {
                            @Override
                            public void onPositive() {
                                listener.onWifiConfirm(true);
                            }
                        })
                        .build().show();
            } else {
                listener.onWifiConfirm(false);
            }
            // Reached in every branch, so each click is tracked whatever the network state.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Clicks on a completed or running download start nothing and only show a toast.
         */
        static void onCompletedClick(View v) {
            ToastUtils.showShort("已下载完成");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        static void onDownloadingClick(View v) {
            ToastUtils.showShort("下载中");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    interface DownloadConfirmListener {
        void onWifiConfirm(boolean showDownload);
    }
}
