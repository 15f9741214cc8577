/*
 * Shares the ShareInfo from the intent to QQ through the Tencent SDK once storage permission is in
 * place. doShare builds the parameter bundle, preferring a local copy of the main image and
 * falling back to the thumbnail URL, and passes this activity as the SDK listener. The SDK result
 * arrives in onActivityResult, which hands it back to the SDK to dispatch to onComplete, onError
 * or onCancel.
 */
package com.vallenix.android.module.share.callbackhost;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.vallenix.android.module.share.ShareInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import unnamed.QqShareHelper;

/**
 * Hosts a QQ share. Every outcome notifies the listener held by QqShareHelper (if any),
 * deletes any copied image, then closes the activity.
 */
public class TencentShareActivity extends RequestPermissionActivity implements IUiListener {

    private Tencent tencent;

    @Override
    protected void doShare() {
        ShareInfo info = (ShareInfo) getIntent().getSerializableExtra(ShareInfo.class.getName());
        // Without share data there is nothing to send, so the activity closes without notifying
        // any listener.
        if (info == null) {
            finish();
            return;
        }

        // A new instance is created for each share, from the app id held by QqShareHelper and the
        // application context.
        tencent = Tencent.createInstance(QqShareHelper.getAppId(), getApplicationContext());
        Bundle params = buildParams(info);
        tencent.shareToQQ(this, params, this);
    }

    private Bundle buildParams(ShareInfo info) {
        Bundle params = new Bundle();
        // A non-empty result is either the Downloads copy or a non-http path passed through, and
        // it takes precedence over the thumbnail.
        String imgPath = downloadToLocal(info.getImageUrl());
        if (!TextUtils.isEmpty(imgPath)) {
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl",
                    imgPath);
        } else {
            // If neither image is available, no req_type is put at all.
            if (!TextUtils.isEmpty(info.getThumbUrl())) {
                params.putInt("req_type", 1);
                params.putString("imageUrl",
                        info.getThumbUrl());
            }
        }
        // An empty title falls back to the fixed text. The summary and target URL are passed as
        // given, even when empty.
        String title = TextUtils.isEmpty(info.getTitle())
                ? "分享"
                : info.getTitle();
        params.putString("title", title);
        params.putString("summary",
                info.getDescription());
        params.putString("targetUrl", info.getJumpUrl());
        return params;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code is routed to the SDK, which then invokes this activity's
        // IUiListener methods.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onComplete(Object response) {
        // Every outcome takes the stored listener in the same way; the null check covers the case
        // where none is held.
        IUiListener listener = QqShareHelper.takeListener(true);
        if (listener != null) {
            listener.onComplete(response);
        }
        deleteDownloadedFile();
        finish();
    }

    @Override
    public void onError(UiError uiError) {
        IUiListener listener = QqShareHelper.takeListener(true);
        if (listener != null) {
            listener.onError(uiError);
        }
        deleteDownloadedFile();
        finish();
    }

    @Override
    public void onCancel() {
        IUiListener listener = QqShareHelper.takeListener(true);
        if (listener != null) {
            listener.onCancel();
        }
        deleteDownloadedFile();
        finish();
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }
}
