/*
 * Shares the intent's ShareInfo to Weibo through the Weibo SDK after storage permission is
 * granted. doShare registers the SDK handler once per activity instance. shareMessage then builds
 * a multi-message with text and either a video or an image, and hands it to the SDK. The SDK
 * result comes back through onNewIntent, where doResultIntent dispatches to this class's
 * WbShareCallback methods. Each of those forwards to the callback held by WeiboShareHelper and
 * deletes any image copied to Downloads, and onNewIntent then finishes the activity.
 */
package com.vallenix.android.module.share.callbackhost;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vallenix.android.module.share.ShareInfo;
import com.sina.weibo.sdk.api.MediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import unnamed.WeiboShareHelper;

public class WeiboShareActivity extends RequestPermissionActivity implements WbShareCallback {

    private IWBAPI weiboHandler;

    @Override
    protected void doShare() {
        // The handler is created only on the first call; later calls reuse the same registration.
        if (weiboHandler == null) {
            AuthInfo authInfo = new AuthInfo(
                    this,
                    WeiboShareHelper.getTransaction(),
                    "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write," +
                            "follow_app_official_microblog,"
            );
            weiboHandler = WBAPIFactory.createWBAPI(this);
            weiboHandler.registerApp(this, authInfo);
        }
        ShareInfo info = (ShareInfo) getIntent().getSerializableExtra(ShareInfo.class.getName());
        // Missing share data is reported as an error with a null UiError before the activity
        // closes.
        if (info == null) {
            onError(null);
            finish();
            return;
        }
        shareMessage(info);
    }

    private void shareMessage(ShareInfo info) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();

        // Sets the action URL, description and title on the text object as well; its text is set
        // separately below.
        fillMediaObject(info, textObject);
        // Without explicit text, the title and jump URL are joined with no separator, e.g. title
        // "Hi" and URL "u" give "Hiu"; an empty part becomes an empty string.
        if (TextUtils.isEmpty(info.getText())) {
            String title = info.getTitle();
            String url = info.getJumpUrl();
            title = TextUtils.isEmpty(title) ? "" : title;
            url = TextUtils.isEmpty(url) ? "" : url;
            textObject.text = title + url;
        } else {
            textObject.text = info.getText();
        }
        weiboMessage.textObject = textObject;
        // The main image is preferred; the thumbnail is used only when the image URL is empty.
        String imgUrl = TextUtils.isEmpty(info.getImageUrl())
                ? info.getThumbUrl()
                : info.getImageUrl();

        // A video takes precedence, so the image is left out when both are present.
        if (!TextUtils.isEmpty(info.getVideoUrl())) {
            VideoSourceObject videoObject = new VideoSourceObject();
            videoObject.videoPath = Uri.parse(toFileUri(info.getVideoUrl()));
            weiboMessage.videoSourceObject = videoObject;
        } else if (!TextUtils.isEmpty(imgUrl)) {
            ImageObject imageObject = new ImageObject();
            // An http image is first copied to Downloads, and a local path passes through; a
            // failed copy leaves imagePath null.
            imageObject.imagePath = downloadToLocal(imgUrl);
            fillMediaObject(info, imageObject);
            weiboMessage.imageObject = imageObject;
        }
        weiboHandler.shareMessage(this, weiboMessage, false);
    }

    private void fillMediaObject(ShareInfo info, MediaObject object) {
        object.actionUrl = info.getJumpUrl();
        if (!TextUtils.isEmpty(info.getText())) {
            object.description = info.getText();
        } else {
            // With no text, the description is the title, a space and the jump URL; a null part
            // shows as the text null through string concatenation.
            object.description = info.getTitle()+ " " + info.getJumpUrl();
        }
        object.title = info.getTitle();
    }

    private static String toFileUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        if (path.startsWith("file:///")) {
            return path;
        }
        if (path.startsWith("http")) {
            return path;
        }
        if (path.startsWith("/")) {
            return "file://" + path;
        }
        return path;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The returned intent goes to the SDK, which calls onComplete, onCancel or onError before
        // the activity finishes.
        weiboHandler.doResultIntent(intent, this);
        finish();
    }

    @Override
    public void onComplete() {
        // These callbacks do not finish the activity; closing happens in onNewIntent, or in
        // doShare after the missing-data error.
        WbShareCallback callback = WeiboShareHelper.takeCallback(true);
        if (callback != null) {
            callback.onComplete();
        }
        deleteDownloadedFile();
    }

    @Override
    public void onCancel() {
        WbShareCallback callback = WeiboShareHelper.takeCallback(true);
        if (callback != null) {
            callback.onCancel();
        }
        deleteDownloadedFile();
    }

    @Override
    public void onError(UiError uiError) {
        WbShareCallback callback = WeiboShareHelper.takeCallback(true);
        if (callback != null) {
            callback.onError(uiError);
        }
        deleteDownloadedFile();
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }
}
