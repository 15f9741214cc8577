/*
 * Customizes the shared share dialog for camp pages. For each channel it reads the ShareInfo from
 * the fragment arguments and writes a showqr flag into the image URL: false for channel 5, true
 * for every other channel. The dialog is sized to fit its content. Callbacks are wrapped so that a
 * share titled Camp_graduation logs a tracking event with the channel name.
 */
package com.vallenix.android.module.kaoyan.training.summary;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.vallenix.android.module.share.ShareFragment;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.share.utils.ShareUtils;

import unnamed.Callback2;
import unnamed.DialogWindowUtils;
import unnamed.EventTracker;
import unnamed.ForwardingShareCallback;
import unnamed.QueryParams;
import unnamed.ShareChannel;
import unnamed.ShareChannels;

public class CampShareFragment extends ShareFragment {

    private Callback2<ShareChannel.ShareCallback, ShareChannel.ShareCallback> shareWrapper;

    @Override
    public ShareChannel.ShareInfoSource getRequest(int channel) {
        ShareInfo shareInfo = (ShareInfo) getArguments().getSerializable(ShareInfo.class.getName());
        // For example, channel 5 sets showqr to false and channel 3 sets it to true.
        shareInfo.setImageUrl(addShowQrParam(shareInfo.getImageUrl(), channel != 5));
        return ShareChannels.createSource(shareInfo, channel);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        DialogWindowUtils.fitDialogToContent(getActivity(), dialog, true);
        return dialog;
    }

    private static String addShowQrParam(String url, boolean showQr) {
        // A null or empty URL is returned unchanged, so no parameter is added.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return QueryParams.setParam(url, "showqr", String.valueOf(showQr));
    }

    @Override
    public ShareChannel.ShareCallback createCallback(int channel) {
        // When shareWrapper is set, it wraps the base callback instead, and the graduation event
        // below is not logged.
        if (shareWrapper != null) {
            return shareWrapper.apply(super.createCallback(channel));
        }
        return new ForwardingShareCallback(super.createCallback(channel)) {

            @Override
            public void onSharing(ShareInfo shareInfo) {
                super.onSharing(shareInfo);
                // shareInfo 里设置的 title 为 Camp_graduation
                if (shareInfo.getTitle().equals("Camp_graduation")) {
                    // The channel from createCallback is captured here, so the logged name matches
                    // the channel that built this callback.
                    EventTracker.logEvent(50010701L,
                            "ShareChannel", ShareUtils.getShareChannelName(channel));
                }
            }
        };
    }
}
