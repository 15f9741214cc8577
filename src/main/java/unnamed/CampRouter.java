/*
 * Static entry points that open camp-related screens through Router, each by building a route path
 * plus named parameters. Path segments come from the course string and ids, and a request code is
 * set where the opener expects a result back. Product opening branches between the purchased
 * detail page and the sales guide. The summary's exercise opener picks between the mixed and the
 * camp exercise routes. Both web page variants share one browser route. downloadAndOpenPdf is the
 * one asynchronous path: it shows a loading dialog on the activity, downloads with Glide, caches
 * the file under a hashed name, and then hands it to an external PDF viewer.
 */
package unnamed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.kaoyan.training.data.CampHomeStatus;
import com.vallenix.android.module.kaoyan.training.data.CampProduct;
import com.vallenix.android.module.kaoyan.training.data.CampReportStep;
import com.vallenix.android.module.kaoyan.training.data.CampStage;
import com.vallenix.android.module.kaoyan.training.kyyycheckin.CheckInRewardData;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.training_camp.summary.FeedSummary;

import java.io.File;
import java.util.Locale;

public class CampRouter {
    /**
     * A null product opens nothing. A bought product (hasBuy 1) opens its detail page, e.g. course
     * "math" and product 12 give "/math/camp/detail/12". Any other value goes to the sales guide.
     */
    public static void openCampProduct(Context context, String course, CampProduct product, int contentId, int saleId, int courseId) {
        if (product == null) {
            return;
        }

        if (product.getHasBuy() == 1) {
            Router.getInstance().open(context, new RouteRequest.Builder()
                    .setUrl(String.format(Locale.CHINA, "/%s/camp/detail/%d", course, product.getProductId()))
                    .putParam("contentId", contentId)
                    .putParam("courseId", courseId)
                    .putParam("hasStart", product.getHasStart() == 1)
                    .build());
        } else {
            openSaleGuide(context, course, saleId);
        }
    }

    /**
     * The guide center segment is always "kaoyancamp", whatever the course; only the pay URL
     * carries the course, e.g. "math" gives "/math/kaoyancamp/pay".
     */
    public static void openSaleGuide(Context context, String course, int saleId) {
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl(String.format("/sale/guide/center/%s", "kaoyancamp"))
                .putParam("payUrl", String.format("/%s/kaoyancamp/pay", course))
                .putParam("selectedGuideId", saleId)
                .build());
    }

    /**
     * The path is built from the home status's tiCourse, product id and the stage id. The user VO
     * must be non-null, since its nickname and avatar are read directly.
     */
    public static void openCampSummary(Context context, CampHomeStatus campHomeStatus, CampStage curStage) {
        String url = String.format(Locale.CHINESE, "/%s/trainingCamp/summary/%d/%d", campHomeStatus.getTiCourse(), campHomeStatus.getProductId(), curStage.getId());
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl(url)
                .putParam("courseId", campHomeStatus.getCourseId())
                .putParam("userName", campHomeStatus.getUserVO().getNickName())
                .putParam("headUrl", campHomeStatus.getUserVO().getHeadUrl())
                .setRequestCode(CampHomeUtils.isSpecialStageType(curStage.getStatus()) ? 1998 : 1999)
                .build());
    }

    /**
     * Stages open the same summary screen, with the same request-code choice.
     */
    public static void openCampStage(Context context, CampHomeStatus campHomeStatus, CampStage curStage) {
        openCampSummary(context, campHomeStatus, curStage);
    }

    public static void openExercise(Context context, String course, long exerciseId, int requestCode) {
        RouteRequest.Builder builder = new RouteRequest.Builder();
        // The long exercise id goes through %s, so it prints as plain decimal, e.g. 5 gives
        // "/math/camp/exercise/5".
        builder.setUrl(String.format("/%s/camp/exercise/%s", course, exerciseId))
                .putParam("from", 22)
                .putParam("supportAnn", true)
                .setRequestCode(requestCode);

        Router.getInstance().open(context, builder.build());
    }

    public static void openWordQuestion(Context context, String course, CampReportStep.WordExerciseStep wordExerciseStep, int requestCode) {
        RouteRequest.Builder builder = new RouteRequest.Builder();
        // The step's word ids are sent as one comma-separated string, alongside the total and
        // current word counts.
        builder.setUrl(String.format("/%s/camp/word/question", course))
                .putParam("taskId", wordExerciseStep.getTaskId())
                .putParam("wordIds", StringUtils.join(wordExerciseStep.getWordIds().toArray(), ","))
                .putParam("allWordCnt", wordExerciseStep.getAllWordCnt())
                .putParam("curWordCnt", wordExerciseStep.getCurWordCnt())
                .setRequestCode(requestCode);

        Router.getInstance().open(context, builder.build());
    }

    public static void openReport(Context context, String course, int courseId, long exerciseId) {
        RouteRequest.Builder builder = new RouteRequest.Builder();
        // Reports always use request code 1998, whatever the caller passes elsewhere.
        builder.setUrl(String.format("/%s/report", course))
                .putParam("courseId", courseId)
                .putParam("exerciseId", exerciseId)
                .setRequestCode(1998)
                .putParam("from", 22);

        Router.getInstance().open(context, builder.build());
    }

    public static void openWordReport(Context context, String course, CampReportStep.WordExerciseStep wordExerciseStep) {
        RouteRequest.Builder builder = new RouteRequest.Builder();
        // Only the task id identifies the word report; like the exercise report, it uses request
        // code 1998.
        builder.setUrl(String.format("/%s/camp/word/report", course))
                .putParam("taskId", wordExerciseStep.getTaskId())
                .setRequestCode(1998)
                .putParam("from", 22);

        Router.getInstance().open(context, builder.build());
    }

    /**
     * The training camp summary's exercise: a mixed paper (exercise type 1) opens the mixed
     * exercise, any other the camp exercise.
     */
    public static void openExercise(Context context, String course, long exerciseId, int requestCode, int exerciseType) {
        if (exerciseType == 1) {
            Router.getInstance().open(context, new RouteRequest.Builder()
                    .setUrl(String.format(Locale.ROOT, "/%s/exercise/mix/%d", course, exerciseId))
                    .putParam("from", 22)
                    .setRequestCode(requestCode)
                    .build());
        } else {
            // Any type other than 1 falls back to the camp exercise route, which also sends
            // supportAnn.
            openExercise(context, course, exerciseId, requestCode);
        }
    }

    /** A course episode of a camp summary's video step. */
    public static void openVideo(Context context, String prefix, long episodeId) {
        Router.getInstance().open(context, String.format(Locale.ROOT, "/%s/episode/%d/play", prefix, episodeId));
    }

    /** A news article of a camp summary, shown in the browser with its title. */
    public static void openFeed(Context context, FeedSummary feed) {
        if (feed == null || feed.getContentURL() == null) {
            return;
        }
        // The title bar is shown, the float bar is off, light mode is on, and the request code is
        // 0.
        openWebPage(context, feed.getContentURL(), feed.getTitle(), true, false, true, 0);
    }

    /** The essay (shenlun) camp exercise's report; the dialog manager is the opener's. */
    public static void openShenlunReport(Context context, int productId, long exerciseId, DialogManager dialogManager) {
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl(String.format(Locale.ROOT, "/shenlun/exercise/%d/report", exerciseId))
                .putParam("productId", productId)
                .putParam("from", 22)
                .build());
    }

    /** The essay (shenlun) camp exercise, opened for result. */
    public static void openShenlunExercise(Context context, int productId, long exerciseId, DialogManager dialogManager, int requestCode) {
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl("/shenlun/exercise")
                .putParam("exerciseId", exerciseId)
                .putParam("productId", productId)
                .putParam("from", 22)
                .setRequestCode(requestCode)
                .build());
    }

    /**
     * This short form hides the title bar and otherwise matches the feed's settings.
     */
    public static void openWebPage(Context context, String url, String title, int requestCode) {
        openWebPage(context, url, title, false, false, true, requestCode);
    }

    /**
     * The darkMode argument is sent under the key "isFloatBar", and lightMode under "isLightMode".
     */
    public static void openWebPage(Context context, String url, String title, boolean showTitleBar, boolean darkMode, boolean lightMode, int requestCode) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/browser")
                .putParam("url", url)
                .putParam("title", title)
                .putParam("hasTitleBar", showTitleBar)
                .putParam("isFloatBar", darkMode)
                .putParam("isLightMode", lightMode)
                .setRequestCode(requestCode)
                .build();
        Router.getInstance().open(context, request);
    }

    public static void openCheckIn(Context context, String course, int productId, int initFragmentIndex, String userName, String headUrl) {
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl(String.format(Locale.CHINA, "/%s/camp/checkin/%d", course, productId))
                .putParam("initPosition", initFragmentIndex)
                .putParam("userName", userName)
                .putParam("headUrl", headUrl)
                .build());
    }

    public static void openCheckInReward(Context context, String course, int productId, CheckInRewardData checkInRewardData, String userName, String headUrl) {
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl(String.format(Locale.CHINA, "/%s/camp/reward/%d", course, productId))
                .putParam("productSetId", checkInRewardData.getProductSetId())
                .putParam("peopleReceivedCount", checkInRewardData.getPeopleCnt())
                .putParam("productTypeName", checkInRewardData.getTitle())
                .putParam("ruleDesc", checkInRewardData.getRuleDesc())
                .putParam("isReceived", checkInRewardData.getStatus() == 2)
                .putParam("userName", userName)
                .putParam("headUrl", headUrl)
                .setRequestCode(2004)
                .build());
    }

    public static void openAddress(Context context, String course, int productId, int productSetId, String productTypeName) {
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl(String.format(Locale.CHINA, "/%s/camp/address/%d", course, productId))
                .putParam("productSetId", productSetId)
                .putParam("productTypeName", productTypeName)
                .setRequestCode(2003)
                .build());
    }

    public static void openAddressList(Context context) {
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl(String.format(Locale.CHINA, "/user/address/list"))
                .putParam("mode", 2)
                .setRequestCode(2000)
                .build());
    }

    public static void openTasks(Context context, String course, int courseId, int productId, int contentId) {
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl(String.format(Locale.CHINA, "/%s/camp/tasks/%d", course, productId))
                .putParam("contentId", contentId)
                .putParam("courseId", courseId)
                .build());
    }

    public static void openMaterial(Context context, CampReportStep.TaskMaterial material) {
        // The material's URL is expected to point at a PDF; it goes through the same download and
        // open path.
        downloadAndOpenPdf(context, material.getUrl());
    }

    public static void downloadAndOpenPdf(Context context, String pdfUrl) {
        // Only a live FbActivity can host the loading dialog, so any other context, or a destroyed
        // activity, returns with nothing shown.
        if (!(context instanceof FbActivity)) {
            return;
        }

        final FbActivity activity = (FbActivity) context;
        if (activity.isDestroyed()) {
            return;
        }

        activity.getDialogManager().showLoading(activity, null);

        // Glide downloads into its own cache and hands back a File; it is then copied out so the
        // viewer gets a stable path.
        Glide.with(context).download(pdfUrl)
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        // The name comes from hashing the URL, so the same URL maps to the same
                        // file and is only copied once.
                        File file = new File(DeviceInfo2.getInstance().getStorageDir(), HashUtils.hash(pdfUrl) + ".pdf");
                        if (!FileUtils2.exists(file)) {
                            FileUtils2.copy(resource, file);
                        }
                        // The loading dialog is closed on success, on failure and on clear, so it
                        // is not left showing whichever way the request ends.
                        activity.getDialogManager().dismissLoading();
                        ExternalAppLauncher.openPdfWithDefaultMessage(context, file.getAbsolutePath());
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        activity.getDialogManager().dismissLoading();
                        // On failure the user sees a short "下载失败" toast, and no file is opened.
                        ToastUtils.showShort("下载失败");
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        super.onLoadCleared(placeholder);
                        activity.getDialogManager().dismissLoading();
                    }
                });
    }
}
