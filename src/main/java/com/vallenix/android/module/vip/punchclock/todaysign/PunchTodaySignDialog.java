/*
 * Shows a today's sign-in dialog with a share image fetched for an activity and task. Its share
 * button appears only after that image has loaded. createDialog reads both ids from the arguments,
 * builds the dialog, binds the views and starts loadShareImage. loadShareImage shows a progress
 * indicator, asks the server for a share code, turns the code into an image URL kept in
 * shareImageUrl, and loads the bitmap. The progress indicator is cleared when the bitmap arrives,
 * when the request fails, or when the dialog is dismissed.
 */
package com.vallenix.android.module.vip.punchclock.todaysign;

import com.bumptech.glide.request.target.ImageViewTarget;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ImageUtils;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.module.share.ShareDialog;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.vip.punchclock.R;
import com.vallenix.android.module.vip.punchclock.common.PunchApis;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.concurrent.atomic.AtomicReference;

import unnamed.ShareChannel;
import unnamed.ShareInfoProvider;
import unnamed.EventTracker;
import unnamed.ImageLoader;
import unnamed.SchemeHelper;

/**
 * 描述: 签到Dialog
 */
public class PunchTodaySignDialog extends FbDialogFragment {

    /**
     * Set as soon as the share code arrives, before the image loads. While it is still empty,
     * share does nothing.
     */
    String shareImageUrl;
    private int activityId;
    private int taskId;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.share)
    ImageView share;

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {

        // Bundle.getInt yields 0 when a key is absent, so a missing id is sent to the server as 0.
        activityId = getArguments().getInt("activity_id");
        taskId = getArguments().getInt("task_id");

        Dialog dialog = new Dialog(getFbActivity(), R.style.Fb_Dialog);
        View contentView = LayoutInflater.from(getFbActivity()).inflate(R.layout.punch_today_sign_dialog, null);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);

        // Must come before share and img are used below; it fills both fields through the
        // generated view binding.
        ButterKnife.bind(this, contentView);
        // Stays hidden until a bitmap is shown, so the user cannot share before the image exists.
        share.setVisibility(View.GONE);
        share.setOnClickListener(this::onShareClick);
        contentView.setOnClickListener(this::onCloseClick);
        loadShareImage();
        return dialog;
    }

    private void onShareClick(View view) {
        share();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCloseClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the indicator on every dismissal covers paths where the load never reports
        // back, such as a response with null data.
        getFbActivity().getDialogManager().dismissProgress();
    }

    public void loadShareImage() {

        getFbActivity().getDialogManager().showProgress(getFbActivity(), "");
        PunchApis.create().todaySignShareCode(activityId, taskId).subscribe(new ApiObserverNew<BaseRsp>(getFbActivity()) {

            @Override
            public void onData(BaseRsp rsp) {

                // With null data nothing is loaded, and the progress indicator stays until the
                // dialog is dismissed.
                if (rsp.getData() != null) {
                    shareImageUrl = buildShareUrl(String.valueOf(rsp.getData()));
                    ImageLoader.with(img).asBitmap().load(shareImageUrl)
                            .into(new ImageViewTarget<Bitmap>(img) {
                                @Override
                                protected void setResource(Bitmap bitmap) {
                                    // The load can finish after the host activity has gone away;
                                    // returning early keeps this callback from touching its dialog
                                    // manager in that case.
                                    if (getFbActivity() == null || getFbActivity().isFinishing() || getFbActivity().isDestroyed()) {
                                        return;
                                    }
                                    if (bitmap == null) {
                                        return;
                                    }
                                    getFbActivity().getDialogManager().dismissProgress();
                                    share.setVisibility(View.VISIBLE);
                                    Bitmap bmp = ImageUtils.toRoundCorner(bitmap, 30.0F);
                                    img.setImageBitmap(bmp);
                                }
                            });
                }
            }

            @Override
            public void handleError(Throwable error) {
                super.handleError(error);
                getFbActivity().getDialogManager().dismissProgress();
            }
        });
    }

    private void share() {

        // Nothing is shared until loadShareImage has produced a URL.
        if (TextUtils.isEmpty(shareImageUrl)) {
            return;
        }
        EventTracker.logEvent(10013011L);
        new ShareDialog(getFbActivity(), getFbActivity().getDialogManager(),
                integer -> buildShareCallback(integer), new int[]{5, 0, 1, 2, 3, 4, 6}).show2(false);
    }

    /**
     * The integer is ignored, so every call yields the same payload: a ShareInfo holding only the
     * image URL as it stands when buildShareInfo runs.
     */
    private ShareChannel.ShareInfoSource buildShareCallback(Integer integer) {

        return new ShareInfoProvider() {
            @Override
            public ShareInfo buildShareInfo() {
                AtomicReference<ShareInfo> shareInfoAtomicReference = new AtomicReference<>();
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setImageUrl(shareImageUrl);
                shareInfoAtomicReference.set(shareInfo);
                return shareInfoAtomicReference.get();
            }
        };
    }


    /**
     * Picks the staging host when the app config is dev and the production host otherwise, puts
     * the scheme in front, and appends the share page path with the code as shareId. A code of abc
     * ends the URL with shareId=abc.
     */
    private String buildShareUrl(String shareCode) {

        String fbScheme = SchemeHelper.getScheme();
        String wxAppShareUrl = FbAppConfig.getInstance().isDev() ? fbScheme + "urlimg.staging.example" :
                fbScheme + "urlimg.app.example";
        wxAppShareUrl += String.format("/api/h5?appname=vallenix-sz-today-share&shareId=%s", shareCode);
        return wxAppShareUrl;
    }

}
