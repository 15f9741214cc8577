/*
 * Shares the intent's ShareInfo inside the app by opening the moment-post creation page through
 * the router, passing the share fields as parameters. It then waits for that page's result under
 * request code 1900. That result is reported to ActivityShare.pendingCallback as success or
 * cancel, the shared static callback is cleared, and the activity closes. The image is referenced
 * by its cache file path directly, not copied to Downloads.
 */
package com.vallenix.android.module.share.callbackhost;

import android.content.Intent;
import android.text.TextUtils;

import com.vallenix.android.module.share.ShareInfo;

import java.io.File;
import java.util.Collections;

import unnamed.ActivityShare;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StorageComponents;

public class VallenixShareActivity extends RequestPermissionActivity {

    @Override
    protected void doShare() {
        ShareInfo shareInfo = (ShareInfo) getIntent().getSerializableExtra(ShareInfo.class.getName());
        if (shareInfo == null) {
            finish();
            return;
        }

        RouteRequest.Builder reqBuilder = new RouteRequest.Builder()
                .setUrl("/moment/post/create")
                .setRequestCode(1900)
                .putParam("inputChannel", shareInfo.getFrom())
                .putParam("text", shareInfo.getTitle())
                .putParam("linkText", shareInfo.getJumpText())
                .putParam("link", shareInfo.getNativeUrl())
                .putParam("extraInfo", shareInfo.getExtraInfo());
        // Topic id and name are added only when the share carries a topic.
        if (shareInfo.getTopic() != null) {
            reqBuilder.putParam("topicId", shareInfo.getTopic().getId());
            reqBuilder.putParam("topicName", shareInfo.getTopic().getDisplay());
        }

        String imgUrl = shareInfo.getImageUrl();
        String imgPath = resolveImagePath(imgUrl);
        // resolveImagePath returns an empty string when there is no image, so the images list is
        // added only when there is a path.
        if (!TextUtils.isEmpty(imgPath)) {
            reqBuilder.putParam("images", Collections.singletonList(imgPath));
        }

        RouteRequest request = reqBuilder.build();
        Router.getInstance().open(getSelf(), request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 1900) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // The ShareInfo is read again from the launching intent, so the callback receives the same
        // share data that was posted.
        ShareInfo shareInfo = (ShareInfo) getIntent().getSerializableExtra(ShareInfo.class.getName());
        // Any result other than RESULT_OK, including the user backing out, is reported as a
        // cancel.
        if (resultCode == RESULT_OK) {
            if (ActivityShare.pendingCallback != null) {
                ActivityShare.pendingCallback.onSuccess(shareInfo);
            }
        } else {
            if (ActivityShare.pendingCallback != null) {
                ActivityShare.pendingCallback.onCancel(shareInfo);
            }
        }
        // The callback is cleared after either outcome, so a later result cannot reach it again.
        ActivityShare.pendingCallback = null;

        finish();
    }

    private String resolveImagePath(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return "";
        }
        if (!imgUrl.startsWith("http")) {
            return imgUrl;
        }
        // Returns the cached file's path without copying it, so nothing is recorded for
        // deleteDownloadedFile.
        File file = StorageComponents.getInstance().getImageCache().getFile(imgUrl);
        return file.getAbsolutePath();
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }
}
