/*
 * Shows a QR code image and a description image for one content item of a course, both fetched in
 * a single MarketApis call by course id and content id. onCreate shows a progress dialog and
 * starts the request. On success it dismisses the dialog, loads both URLs into their ImageViews
 * with Glide and installs a long-press handler on the QR code. On error it runs the base error
 * handling and then dismisses the dialog. Long-pressing reloads the QR URL as a Bitmap and passes
 * it to ImageUtils.saveBitmap.
 */
package com.vallenix.android.ke.activity;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.Glide;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.api.MarketApis;
import com.vallenix.android.ke.data.WechatQrInfo;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;


public class EpisodeJoinWechatHelpActivity extends BaseActivity {

    @BindView(R.id.qrcode)
    ImageView qrcode;

    @BindView(R.id.rights_des)
    ImageView rightsDes;

    /**
     * Annotated as a route path variable; it is passed as the content id, the third argument of
     * getWechatQrInfo.
     */
    @PathVariable
    private int contentId;

    @PathVariable
    private int courseId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDialogManager().showProgress(this, "");

        // The middle argument of the request is always 0 here.
        MarketApis.getInstance().getWechatQrInfo(courseId, 0, contentId).subscribe(new ApiObserverNew<BaseRsp<WechatQrInfo>>(this) {
            @Override
            public void onData(BaseRsp<WechatQrInfo> data) {
                getDialogManager().dismissProgress();
                WechatQrInfo wechatQrInfo = data.getData();
                Glide.with(qrcode).load(wechatQrInfo.qrcodeUrl).into(qrcode);
                Glide.with(rightsDes).load(wechatQrInfo.picUrl).into(rightsDes);
                // Long-pressing the QR code loads it as a bitmap and saves it
                qrcode.setOnLongClickListener(v -> {
                    // Uses the wechatQrInfo captured from this response, so every long press
                    // fetches the same qrcodeUrl again.
                    loadQrCode(wechatQrInfo);
                    // Returning false leaves the long click unconsumed.
                    return false;
                });
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                getDialogManager().dismissProgress();
            }
        });

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_episode_join_wechat_group_help;
    }

    /**
     * Fetches the QR code as a Bitmap rather than a drawable, so that the same decoded image can
     * both be shown and be written out by ImageUtils.saveBitmap.
     */
    private void loadQrCode(WechatQrInfo wechatQrInfo) {
        Glide.with(qrcode).asBitmap().load(wechatQrInfo.qrcodeUrl).into(new ImageViewTarget<Bitmap>(qrcode) {
            @Override
            protected void setResource(Bitmap r) {
                // Glide delivers the bitmap asynchronously, so the activity may be finishing or
                // destroyed by then; in that case both the view update and the save are skipped.
                if (!isDestroyed() && !isFinishing()) {
                    if (r != null) {
                        qrcode.setImageBitmap(r);
                        ImageUtils.saveBitmap(EpisodeJoinWechatHelpActivity.this, r);;
                    }
                }
            }
        });
    }
}
