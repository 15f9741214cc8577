/*
 * Opens app screens through the Router singleton by building a RouteRequest with a URL and
 * parameters. Most sentence routes put bizId in the first path segment, so a bizId of "abc" opens
 * "/abc/sentence/list". Feedback and image viewing use fixed URLs. downloadPdfAndOpen instead
 * fetches a file with Glide, caches it under a name derived from its URL, and opens it with an
 * external app while a loading dialog is shown.
 */
package unnamed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.pickimage.Image;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class SentenceRouter {

    public static void openAward(Context context, String bizId) {
        final String url = String.format("/%s/sentence/award", bizId);
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl(url)
                .build());
    }

    public static void openFeedback(Context context, String bizId) {
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl("/profile/feedback")
                .putParam("feedbackUrl", FeedbackApi.getAddUserFeedbackUrl(bizId))
                .putParam("type", 1)
                .build());
    }

    /**
     * The wordType argument is sent under the "sentenceType" key.
     */
    public static void openSentenceList(Context context, String bizId, int wordType) {
        final String url = String.format("/%s/sentence/list", bizId);
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl(url)
                .putParam("sentenceType", wordType)
                .build());
    }

    /**
     * The keys differ from the argument names: bizType is sent as "sentenceId" and actionType as
     * "actionId".
     */
    public static void openSentenceStudy(Context context, String bizId, int bizType, int actionType) {
        final String url = String.format("/%s/sentence/study", bizId);
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl(url)
                .putParam("sentenceId", bizType)
                .putParam("actionId", actionType)
                .build());
    }

    /**
     * Same as openSentenceStudy, plus a second bizId and bizType sent under the "bizId" and
     * "bizType" keys.
     */
    public static void openSentenceStudyWithBiz(Context context, String bizId, int bizType, int actionType, String bizId2, int bizType2) {
        final String url = String.format("/%s/sentence/study", bizId);
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl(url)
                .putParam("sentenceId", bizType)
                .putParam("actionId", actionType)
                .putParam("bizId", bizId2)
                .putParam("bizType", bizType2)
                .build());
    }

    /**
     * bizType again goes out as "sentenceId", while the extra pair is sent as "bizId" and
     * "bizType".
     */
    public static void openSentenceSummary(Context context,
                                           String bizId,
                                           int bizType,
                                           String extBizId,
                                           int extBizType) {
        final String url = String.format("/%s/sentence/summary", bizId);
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl(url)
                .putParam("sentenceId", bizType)
                .putParam("bizId", extBizId)
                .putParam("bizType", extBizType)
                .build());
    }

    /**
     * The viewer takes a list, so the single path is wrapped in a one-element list and sent along
     * with the "save" action.
     */
    public static void openImageView(Context context, String imagePath) {
        List<Image> images = new LinkedList<>();
        Image image = new Image();
        image.setPath(imagePath);
        images.add(image);

        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl("/moment/images/view")
                .putParam("action", "save")
                .putParam("images", images)
                .build());
    }

    public static void downloadPdfAndOpen(Context context, String pdfUrl) {
        // Without a live FbActivity there is no dialog manager to use, so the call returns
        // silently and nothing is downloaded.
        if (!(context instanceof FbActivity) || ((FbActivity) context).isDestroyed()) {
            return;
        }
        final FbActivity activity = (FbActivity) context;
        activity.getDialogManager().showLoading(activity, null);
        Glide.with(context).download(pdfUrl).into(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                // Naming the file by a hash of the URL maps the same URL to the same file, so a
                // later call can reuse it.
                File localFile = new File(DeviceInfo2.getInstance().getStorageDir(), HashUtils.hash(pdfUrl) + ".pdf");
                // Reuse an already downloaded copy
                if (!FileUtils2.exists(localFile)) {
                    FileUtils2.copy(resource, localFile);
                }
                activity.getDialogManager().dismissLoading();
                ExternalAppLauncher.openPdfWithDefaultMessage(context, localFile.getAbsolutePath());
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // On failure the loading dialog closes and a short "download failed" toast
                // appears.
                super.onLoadFailed(errorDrawable);
                activity.getDialogManager().dismissLoading();
                ToastUtils.showShort("下载失败");
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                // Clearing the request also closes the loading dialog, so it does not stay up when
                // Glide drops the target.
                super.onLoadCleared(placeholder);
                activity.getDialogManager().dismissLoading();
            }
        });
    }
}
