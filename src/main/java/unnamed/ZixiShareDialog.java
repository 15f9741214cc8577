/*
 * Builds a share dialog for a lesson's snapshot video in which most channels hand off to another
 * app instead of sending content. createSharer maps types 0–1 to a sharer that only opens the
 * WeChat app, 2–3 to one that launches the first installed of two packages, 4 to a link sharer,
 * and any other type to the base dialog. Share info is built lazily per type: type 5 uploads the
 * video and attaches share JSON, while other types export the video to a local file and swap in
 * its path.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.share.ShareDialog;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.zixi.apis.ZixiHeraApi;
import com.vallenix.android.module.zixi.playback.hera.VodArg;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.zixi.common.data.ZixiLesson;

import java.io.File;

public class ZixiShareDialog extends ShareDialog {

    /**
     * Used to launch apps and to post work to the UI thread from the sharer callbacks.
     */
    private final Activity activity;

    public ZixiShareDialog(Activity activity, DialogManager dialogManager, ZixiLesson lesson, String ke) {
        // The type ids 5, 0, 1, 2 and 4 match the cases handled in createSharer and
        // buildShareInfo.
        super(activity, dialogManager, null, ZixiShareDialog.class.getName(), createShareFactory(activity, dialogManager, lesson, ke), new int[]{5, 0, 1, 2, 4});
        this.activity = activity;
    }

    @Override
    public ShareChannel createSharer(int type, ShareChannel.ShareInfoSource source) {
        switch (type) {
            case 0:
            case 1:
                return new WeChatShare(source) {

                    @Override
                    protected void sendShare(ShareInfo shareInfo, ShareChannel.ShareCallback shareCallback) {
                        // Ignores both shareInfo and the callback; it only opens the app, on the
                        // UI thread.
                        runOnMain(() -> WeChatShareHelper.createApi().openWXApp());
                    }
                };
            case 2:
            case 3:
                return new QqShare(source) {

                    @Override
                    protected void sendShare(ShareInfo shareInfo, ShareChannel.ShareCallback shareCallback) {
                        runOnMain(() -> shareToQq(shareCallback));
                    }

                    // Falls back to the second package when the first has no launch intent. If
                    // neither is installed, the callback's onUnavailable is called; any exception
                    // while resolving or starting becomes a failure toast without notifying the
                    // callback.
                    private void shareToQq(ShareChannel.ShareCallback shareCallback) {
                        try {
                            // try to open qq.
                            Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                            if (intent == null) {
                                // try qqlite
                                intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.qqlite");
                            }
                            if (intent != null) {
                                activity.startActivity(intent);
                            } else {
                                shareCallback.onUnavailable();
                            }
                        } catch (Exception e) {
                            ToastUtils.showShort("分享到 QQ 失败");
                        }
                    }
                };
            case 4:
                return new LinkShare(source);
            default:
                return super.createSharer(type, source);
        }
    }



    private void runOnMain(Runnable r) {
        // runOnUiThread runs r immediately when already on the UI thread and otherwise posts it
        // there.
        activity.runOnUiThread(r);
    }

    private static ShareChannel.ShareInfoSource createShareTask(ZixiLesson lesson, String ke, Activity activity, DialogManager dialogManager, Integer shareType) {
        return () -> buildShareInfo(lesson, shareType, ke, activity, dialogManager);
    }

    private static Callback2<Integer, ShareChannel.ShareInfoSource> createShareFactory(Activity activity, DialogManager dialogManager, ZixiLesson lesson, String ke) {
        // Nothing is built here; each returned source captures its share type and defers
        // buildShareInfo until it is invoked.
        return shareType -> createShareTask(lesson, ke, activity, dialogManager, shareType);
    }

    /**
     * blockingSingle waits for the upload response on the calling thread and rethrows its error
     * out of this method.
     */
    private static ShareInfo buildShareInfo(ZixiLesson lesson, Integer shareType, String ke, Activity activity, DialogManager dialogManager) throws Exception {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setVideoUrl(lesson.getSnapshotMedia().getUrl());
        if (shareType == 5) {
            VodArg vodArg = new VodArg();
            // Lesson id 34 gives the title "Android_34"; the id returned in the response goes into
            // the share JSON.
            vodArg.setTitle("Android_" + lesson.getId());
            vodArg.setFileId(lesson.getSnapshotMedia().getCloudFileId());
            BaseRsp<Long> rsp = ZixiHeraApi.create().uploadVod(vodArg).blockingSingle();
            shareInfo.setExtraInfo(StudyRoomShare.buildShareJson(lesson, rsp.getData(), ke));
            shareInfo.setFrom(413);
        } else {
            shareInfo = prepareLocalVideo(activity, dialogManager, shareInfo);
        }
        return shareInfo;
    }

    /**
     * Replaces the remote video URL with the exported local path; the loading dialog is shown only
     * when that file does not yet exist.
     */
    private static ShareInfo prepareLocalVideo(Activity activity, DialogManager dialogManager, ShareInfo shareInfo) {
        File targetFile = SnapshotFiles.exportVideoFile(shareInfo.getVideoUrl());
        if (!FileUtils2.isFileExists(targetFile)) {
            activity.runOnUiThread(() -> showDownloadingDialog(dialogManager, activity));
        }
        //noinspection ResultOfMethodCallIgnored
        VideoTransfer.downloadProgress(shareInfo.getVideoUrl(), targetFile).subscribe();
        shareInfo.setVideoUrl(targetFile.getAbsolutePath());
        // Broadcasts the media scanner intent for the file and then dismisses the loading dialog,
        // both on the UI thread.
        activity.runOnUiThread(() -> scanMediaFile(targetFile, activity));
        activity.runOnUiThread(dialogManager::dismissLoading);
        return shareInfo;
    }

    private static void showDownloadingDialog(DialogManager dialogManager, Activity activity) {
        dialogManager.showLoading(activity, "正在下载视频");
    }

    private static void scanMediaFile(File targetFile, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(targetFile));
        activity.sendBroadcast(intent);
    }
}
