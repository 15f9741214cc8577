/*
 * Static helpers that turn goods, lectures, lecture sets, episodes, payment and chat targets into
 * router paths and hand them to the shared Router. Most paths start with the caller's prefix and
 * carry values either in the query string or as builder params. routeGoodsInProvince picks a
 * target by goods content type. The episode openers pick a player by media type and stop if the
 * foreground activity is already that kind of player. Chat and payment check the session first and
 * start login instead of routing. A few screens are started directly with an Intent and a slide
 * animation.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.business.ke.data.BaseEpisode;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.business.salecenter.data.Customer;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.activity.EpisodeJoinQQGroupHelpActivity;
import com.vallenix.android.ke.activity.PcCodeActivity;
import com.vallenix.android.ke.data.EpisodeSet;
import com.vallenix.android.ke.data.Goods;
import com.vallenix.android.ke.data.TagEntity;
import com.vallenix.android.module.video.refact.mp4.Mp4Activity;
import com.vallenix.android.module.video.refact.webrtc.live.LiveActivity;
import com.vallenix.android.module.video.refact.webrtc.offline.OfflineActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RouteNavigator extends ExternalAppLauncher {
    /**
     * Uses province 0 when the caller gives none.
     */
    public static void routeGoods(Fragment fragment, Goods goods, String prefix, String from) {
        routeGoodsInProvince(fragment, goods, prefix, from, 0);
    }

    /**
     * Content type 0 opens lecture detail in the same task with tab 0. Type 3 opens the lecture
     * set list in a new task, because the province variant passes sameTask false. Type 13 follows
     * the guide's jump path. Type 14 opens the SPU detail only when a summary exists and otherwise
     * does nothing. Any other type shows the unsupported-route toast.
     */
    public static void routeGoodsInProvince(Fragment fragment, Goods goods, String prefix, String from, int provinceId) {
        switch (goods.getContentType()) {
            case 0:
                openLectureDetailFull(fragment.getActivity(), prefix, goods.getLectureSummary().getId(), from, provinceId, 0, false);
                break;
            case 3:
                openLectureSetListWithProvince(fragment.getActivity(), prefix, goods.getLectureSetSummary().getId(), from, provinceId);
                break;
            case 13:
                // ret stays false when the jump path is empty, so an empty path and a failed open
                // both end in the same toast.
                boolean ret = false;
                String jumpPath = goods.getGuideContentSummary().getJumpPath();
                if (!TextUtils.isEmpty(jumpPath)) {
                    ret = OpenerRegistry.getOpener().open(fragment, jumpPath);
                }
                if (ret == false) {
                    ToastUtils.showLong(R.string.unsupport_route_url);
                }
                break;
            case 14:
                if (goods.getLectureSPUSummary() != null) {
                    // Locale.US keeps the %d id in plain ASCII digits. For example, prefix "abc"
                    // and id 7 give "/abc/lecturespus/detail/7".
                    RouteRequest request = new RouteRequest.RouteRequestBuilder().setUrl(String.format(Locale.US, "/%s/" +
                            "lecturespus/detail/%d", prefix, goods.getLectureSPUSummary().getId())).putParam("from", from)
                            .putParam("courseProvinceId", provinceId)
                            .build();
                    Router.getInstance().open(fragment, request);
                }
                break;
            default:
                ToastUtils.showLong(R.string.unsupport_route_url);
                break;

        }
    }


    /**
     * 打开点播回放列表
     */
    public static void openReplayList(Activity activity, String prefix, long lectureId, String title) {
        // Unlike openLiveList, the lecture id and title travel as request params rather than in
        // the URL.
        RouteRequest.RouteRequestBuilder builder = new RouteRequest.RouteRequestBuilder()
                .setUrl(String.format("/%s/interview/training/replay/list", prefix))
                .putParam("lectureId", lectureId)
                .putParam("title", title);
        Router.getInstance().open(activity, builder.build());
    }

    /**
     * 打开直播回放列表
     */
    public static void openLiveList(Activity activity, String prefix, long lectureId) {
        // The lecture id goes into the query string. For example, prefix "abc" and id 5 give
        // "/abc/interview/training/live/list?lectureId=5".
        String url = String.format("/%s/interview/training/live/list?lectureId=%s", prefix, lectureId);
        Router.getInstance().open(activity, url);
    }

    public static void openBaseEpisode(Context context, String prefix, BaseEpisode baseEpisode, boolean finish) {
        CommentRouter.openCommentList(context, prefix, baseEpisode, finish, 0, true);
    }

    public static void openHome(Activity activtiy, String course) {
        // The home path is fixed and ignores any prefix; only the course is passed, as keCourse.
        RouteRequest request = new RouteRequest.RouteRequestBuilder().setUrl("/msfd/home").putParam("keCourse", course).build();
        Router.getInstance().open(activtiy, request);
    }

    /**
     * 打开老师的课程列表
     */
    public static void openTeacherEpisodes(Context context, String prefix, Teacher teacher) {
        // The teacher object is turned into the query part by Router.toQueryString, not passed as
        // a builder param.
        HashMap<String, Object> params = new HashMap<>();
        params.put("teacher", teacher);
        String url = String.format("/%s/teacher/episode/list?%s", prefix, Router.getInstance().toQueryString(params));
        Router.getInstance().open(context, url);
    }

    /**
     * 打开套餐列表, 指定省份id显示课程
     */
    public static void openLectureSetListWithProvince(Context context, String prefix, long lectureSetId, String source, int courseProvinceId) {
        // Always opens in a new task, because sameTask is false.
        openLectureSetList(context, prefix, lectureSetId, source, courseProvinceId, false);
    }

    /**
     * 打开套餐列表, 指定省份id显示课程, sameTask为false时新建任务
     */
    public static void openLectureSetList(Context context, String prefix, long lectureSetId, String source, int courseProvinceId, boolean sameTask) {
        // For example, prefix "abc", set 12, source "home" and province 3 give
        // "/abc/lecture/set/12/list?from=home&courseProvinceId=3".
        String url = String.format(Locale.US, "/%s/lecture/set/%s/list?from=%s&courseProvinceId=%d", prefix, lectureSetId, source, courseProvinceId);
        // With sameTask false the route is opened with FLAG_ACTIVITY_NEW_TASK. Otherwise it uses
        // the plain open call.
        if (sameTask) {
            Router.getInstance().open(context, url);
        } else {
            Router.getInstance().open(context, url, 0, Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    /**
     * 打开课程详情
     */
    public static void openLectureDetail(Context context, String prefix, long lectureId, String source) {
        // Fills in province 0, tab 0 and same task.
        openLectureDetailFull(context, prefix, lectureId, source, 0, 0, false);
    }

    /**
     * 通过tabId指定初始化的tab来打开课程详情
     */
    public static void openLectureDetailTab(Context context, String prefix, long lectureId, String source, int tabId) {
        openLectureDetailFull(context, prefix, lectureId, source, 0, tabId, false);
    }

    public static void openLectureDetailFull(Context context, String prefix, long lectureId, String source, int courseProvinceId, int tabId, boolean newTask) {
        // For example, prefix "abc", lecture 12, source "home", province 0 and tab 2 give
        // "/abc/lecture/detail/12?from=home&courseProvinceId=0&initialSelectTab=2".
        String url = String.format("/%s/" +
                "lecture/detail/%s?from=%s&courseProvinceId=%d&initialSelectTab=%s", prefix, lectureId, source, courseProvinceId, tabId);
        // Only newTask decides whether FLAG_ACTIVITY_NEW_TASK is added; both branches pass the
        // same 0 argument.
        if (newTask) {
            Router.getInstance().open(context, url, 0, Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            Router.getInstance().open(context, url, 0);
        }
    }

    /**
     * 打开协议页面
     */
    public static void openPaymentAgreement(Activity activity, String agreementUrl, String title, int requestCode) {
        // The agreement page always opens read-only. The request code lets the caller receive a
        // result.
        RouteRequest.RouteRequestBuilder builder = new RouteRequest.RouteRequestBuilder()
                .setUrl("/pay/agreement")
                .putParam("agreementUrl", agreementUrl)
                .putParam("editable", false)
                .setRequestCode(requestCode);
        Router.getInstance().open(activity, builder.build());
    }

    /**
     * 打开课程详情
     */
    public static void openXianxiaLecture(Activity acitivity, String prefix, Lecture lecture, int lectureCategory, int requestCode) {
        // The lecture id appears in the path while the whole lecture object and the category go
        // along as params.
        RouteRequest.RouteRequestBuilder builder = new RouteRequest.RouteRequestBuilder()
                .setUrl(String.format("/%s/lecture/%s/xianxia", prefix, lecture.getId()))
                .putParam("lecture", lecture)
                .putParam("labelId", lectureCategory)
                .setRequestCode(requestCode);
        Router.getInstance().open(acitivity, builder.build());
    }

    /**
     * 打开客服聊天
     */
    public static void openKefuChat(Activity context, String kefuName, int kefuType, User user, Map<String, String> kefuSDKTrackParams) {
        // Without a login the user is sent to login and nothing is routed. The context must be an
        // FbActivity for that cast to succeed.
        if (!UserSession.getInstance().isLoggedIn()) {
            AccountManager.startLogin((FbActivity) context);
            return;
        }
        RouteRequest.RouteRequestBuilder builder = new RouteRequest.RouteRequestBuilder().setUrl("/kefu/chat");
        // The kefu name and type are added together, and only when the name is non-empty.
        if (!StringUtils.isEmpty(kefuName)) {
            builder.putParam("kefuNameMappingKey", kefuName);
            builder.putParam("keyType", kefuType);
        }
        // user is dereferenced here, so it must be non-null.
        builder.putParam("phone", user.getPhone());
        builder.putParam("email", user.getEmail());
        builder.putParam("userNickname", user.getNickname());

        // Each tracking entry becomes its own request param next to the user fields.
        if (CollectionUtils2.isNotEmpty(kefuSDKTrackParams)) {
            for (Map.Entry<String, String> entry : kefuSDKTrackParams.entrySet()) {
                builder.putParam(entry.getKey(), entry.getValue());
            }
        }
        Router.getInstance().open(context, builder.build());
    }

    /**
     * 打开课程课次列表
     */
    public static void openLectureEpisodeList(Activity activity, String prefix, long lectureId) {
        // Passes no lecture object, so the path falls back to lectureId.
        openLectureEpisodesById(activity, prefix, null, lectureId, null, false, false);
    }

    /**
     * 打开课程课次列表
     */
    public static void openLectureEpisodes(Activity activity, String prefix, Lecture lecture) {
        // Passes lectureId 0, which is unused because the path takes the id from the non-null
        // lecture.
        openLectureEpisodesById(activity, prefix, lecture, 0, null, false, false);
    }

    /**
     * 打开课程课次列表，新任务，指定等待回放列表
     */
    public static void openFilteredLectureEpisodes(Context context, String prefix, Lecture lecture, TagEntity.DatasEntity filter, boolean onlyWaitList, boolean newTask) {
        // lecture.getId() is called here, so lecture must be non-null.
        openLectureEpisodesById(context, prefix, lecture, lecture.getId(), filter, onlyWaitList, newTask);
    }

    public static void openLectureEpisodesById(Context context, String prefix, Lecture lecture, long lectureId, TagEntity.DatasEntity filter, boolean onlyWaitList, boolean newTask) {
        // The lecture and filter are added only when non-null, while onlyWaitList is always
        // present. Router.toQueryString turns these into the query part.
        HashMap<String, Object> params = new HashMap<>();
        if (lecture != null) {
            params.put("lecture", lecture);
        }
        if (filter != null) {
            params.put("filter", filter);
        }
        params.put("onlyWaitList", onlyWaitList);
        // The path id comes from the lecture when one is given and from lectureId otherwise.
        String url = String.format("/%s/lecture/%s/episode/list?%s", prefix, lecture != null ? lecture.getId() : lectureId, Router.getInstance().toQueryString(params));
        if (newTask) {
            Router.getInstance().open(context, url, 0, Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            Router.getInstance().open(context, url);
        }
    }

    /**
     * 打开支付
     */
    public static void openLecturePay(Activity context, String prefix, long lectureId, List<Customer.CustomerServiceOption> orderServiceOptions,
                                      float lectureAndServiceTotalPrice, String from, int requestCode) {
        // This check uses isTourist, while the chat opener checks isLoggedIn. A tourist goes to
        // login, and the context must be an FbActivity.
        if (UserSession.getInstance().isTourist()) {
            AccountManager.startLogin((FbActivity) context);
            return;
        }
        RouteRequest request = new RouteRequest.RouteRequestBuilder()
                .setUrl(String.format("/%s/lecture/pay/%s", prefix, lectureId))
                .putParam("source", from)
                .putParam("serviceOptions", orderServiceOptions)
                .putParam("lectureAndServiceTotalPrice", lectureAndServiceTotalPrice)
                .setRequestCode(requestCode)
                .build();
        Router.getInstance().open(context, request);
    }

    /**
     * 打开我的课程列表
     */
    public static void openMyLectures(Activity context, String prefix) {
        String url = String.format("/%s/lecture/mine", prefix);
        Router.getInstance().open(context, url);
    }

    /**
     * 打开我的收藏列表
     */
    public static void openFavoriteEpisodes(Activity context, String prefix) {
        openFavoriteEpisodeList(context, prefix, false);
    }

    public static void openFavoriteEpisodeList(Activity context, String prefix, boolean onlyWaitList) {
        // %s prints the boolean as "true" or "false". For example,
        // "/abc/episode/favorite/list?onlyWaitList=false".
        String url = String.format("/%s/episode/favorite/list?onlyWaitList=%s", prefix, onlyWaitList);
        Router.getInstance().open(context, url);
    }

    /**
     * 打开日历
     */
    public static void openEpisodeCalendar(Context context) {
        // The calendar path is fixed and takes no prefix.
        String url = "/episode/calendar";
        Router.getInstance().open(context, url);
    }

    /**
     * 打开课程单元列表
     */
    public static void openEpisodeSet(Activity activity, String prefix, long lectureId, EpisodeSet episodeSet) {
        // Opens the unit list without the wait-list restriction.
        openEpisodeSetList(activity, prefix, lectureId, episodeSet, false);
    }

    public static void openEpisodeSetList(Activity activity, String prefix, long lectureId, EpisodeSet episodeSet, boolean onlyWaitList) {
        // The lecture id goes in the path and the episode set object travels as a param.
        RouteRequest.RouteRequestBuilder builder = new RouteRequest.RouteRequestBuilder()
                .setUrl(String.format("/%s/lecture/%s/episodeset/episode/list", prefix, lectureId))
                .putParam("episodeSet", episodeSet)
                .putParam("onlyWaitList", onlyWaitList);
        Router.getInstance().open(activity, builder.build());
    }

    /**
     * 打开课程额外单元列表
     */
    public static void openExtraEpisodeSets(Activity activity, String prefix, long lectureId, ArrayList<EpisodeSet> episodeSets) {
        RouteRequest.RouteRequestBuilder builder = new RouteRequest.RouteRequestBuilder()
                .setUrl(String.format("/%s/lecture/%s/extra/episodeset/list", prefix, lectureId))
                .putParam("episodeSets", episodeSets);
        Router.getInstance().open(activity, builder.build());
    }

    /**
     * 打开pc登录页
     */
    public static void openPcCode(Activity context, String pcCode) {
        // Started directly with an Intent instead of through the Router, using the up-down slide.
        Intent intent = new Intent(context, PcCodeActivity.class);
        intent.putExtra("code.pc", pcCode);
        startActivityAnimUpDown(context, intent, true);
    }

    /**
     * 打开课次，自动判断课次类型启动课次
     */
    public static void openEpisode(Activity context, String prefix, Episode episode) {
        openEpisodeRoute(context, prefix, episode, 0);
    }

    public static void openEpisodeRoute(Activity context, String prefix, Episode episode, int requestCode) {
        // Only media type 0 passes, and it goes to the live player. Any other type shows a toast
        // that includes the numeric type.
        if (episode.getMediaType() != 0) {
            UiHelper.showToast(String.format(context.getString(R.string.episode_unsupported_media_type_tip), episode.getMediaType()));
            return;
        }

        openLiveEpisode(context, prefix, episode, requestCode);
    }

    private static void openLiveEpisode(Activity activity, String prefix, Episode episode, int requestCode) {
        // Checks the current foreground activity from AppRuntime, not the activity passed in.
        if (AppRuntime.getInstance().getActivity() instanceof LiveActivity) {
            // 如果当前 Running Activity 已经是直播，则不要打开其他的同类页面
            return;
        }
        RouteRequest.RouteRequestBuilder builder = new RouteRequest.RouteRequestBuilder();
        // 19类型的课程是探索页直播课
        if (episode.getType() == 19) {
            builder.setUrl(String.format("/webrtc/live/explore/%s/episode/%s", prefix, episode.getId()));
        } else {
            builder.setUrl(String.format("/webrtc/live/%s/episode/%s", prefix, episode.getId()));
        }
        // bizId and bizType are sent on both live path variants.
        builder.putParam("bizId", episode.getBizId());
        builder.putParam("bizType", episode.getBizType());
        // A request code is set only when it is positive, so the 0 passed by openEpisode opens
        // without asking for a result.
        if (requestCode > 0) {
            builder.setRequestCode(requestCode);
        }
        Router.getInstance().open(activity, builder.build());
    }

    public static void openEpisodeByMedia(Activity context, String prefix, Episode episode) {
        routeEpisodeByMedia(context, prefix, episode, 0);
    }

    /**
     * Here media type 0 opens the offline player and 1 the replay player, whereas openEpisodeRoute
     * sends type 0 to the live player.
     */
    public static void routeEpisodeByMedia(Activity context, String prefix, Episode episode, int requestCode) {
        switch (episode.getMediaType()) {
            case 0:
                openOfflineEpisode(context, prefix, episode, requestCode);
                break;
            case 1:
                openReplayEpisode(context, prefix, episode, requestCode);
                break;
            default:
                UiHelper.showToast(String.format(context.getString(R.string.episode_unsupported_media_type_tip), episode.getMediaType()));
                break;
        }
    }

    private static void openOfflineEpisode(Activity activity, String prefix, Episode episode, int requestCode) {
        if (AppRuntime.getInstance().getActivity() instanceof OfflineActivity) {
            // 如果当前 Running Activity 已经是离线，则不要打开其他的同类页面
            return;
        }
        // Favorites are turned off only for bizType 17.
        boolean favoriteEnable = true;
        if (episode.getBizType() == 17) {
            favoriteEnable = false;
        }

        RouteRequest.RouteRequestBuilder builder = new RouteRequest.RouteRequestBuilder();
        // 19类型的课程是探索页直播课
        if (episode.getType() == 19) {
            builder.setUrl(String.format("/webrtc/offline/explore/%s/episode/%s", prefix, episode.getId()));
        } else {
            builder.setUrl(String.format("/webrtc/offline/%s/episode/%s", prefix, episode.getId()));
        }
        builder.putParam("bizId", episode.getBizId());
        builder.putParam("bizType", episode.getBizType());
        builder.putParam("favoriteEnable", favoriteEnable);
        // Resume progress is sent only when the episode has a watch record. Otherwise the param is
        // absent.
        if (episode.getEpisodeWatch() != null) {
            builder.putParam("watchedProgress", episode.getEpisodeWatch().getWatchedLength());
        }
        if (requestCode > 0) {
            builder.setRequestCode(requestCode);
        }
        Router.getInstance().open(activity, builder.build());
    }

    /**
     * Same guard as the other players, checking the foreground activity against Mp4Activity.
     */
    private static void openReplayEpisode(Activity activity, String prefix, Episode episode, int requestCode) {
        if (AppRuntime.getInstance().getActivity() instanceof Mp4Activity) {
            // 如果当前 Running Activity 已经是回放，则不要打开其他的同类页面
            return;
        }

        RouteRequest.RouteRequestBuilder builder = new RouteRequest.RouteRequestBuilder();
        // Unlike the webrtc paths, the replay path starts with the prefix.
        builder.setUrl(String.format("/%s/video/replay/%s", prefix, episode.getId()));
        builder.putParam("bizId", episode.getBizId());
        builder.putParam("bizType", episode.getBizType());
        if (episode.getEpisodeWatch() != null) {
            builder.putParam("watchedProgress", episode.getEpisodeWatch().getWatchedLength());
        }
        if (requestCode > 0) {
            builder.setRequestCode(requestCode);
        }
        Router.getInstance().open(activity, builder.build());
    }

    public static void openJoinQQGroupHelp(Activity context, String qqNumber) {
        // Started directly with an Intent; the number is carried in the "qq.number" extra.
        Intent intent = new Intent(context, EpisodeJoinQQGroupHelpActivity.class);
        intent.putExtra("qq.number", qqNumber);
        startActivityAnimLeftRight(context, intent, true);
    }

    /**
     * The extra records whether the slide was requested, and the bottom slide-in runs only when
     * the flag is true. The animation call comes after startActivity so it applies to this
     * transition.
     */
    protected static void startActivityAnimUpDown(Activity activity, Intent intent, boolean slideEnterFlag) {
        intent.putExtra("anim_up_down", slideEnterFlag);
        activity.startActivity(intent);
        if (slideEnterFlag) {
            AnimationHelper.slideInFromBottom(activity);
        }
    }

    /**
     * Same pattern as startActivityAnimUpDown, but with the "anim_left_right" extra and a
     * horizontal slide-in.
     */
    public static void startActivityAnimLeftRight(Activity activity, Intent intent, boolean slideEnterFlag) {
        intent.putExtra("anim_left_right", slideEnterFlag);
        activity.startActivity(intent);
        if (slideEnterFlag) {
            AnimationHelper.slideIn(activity);
        }
    }

    /**
     * 打开浏览器
     */
    public static void openBrowser(Context context, String title, String url) {
        // The browser route takes a title and URL as params, and no prefix.
        Router.getInstance().open(context, new RouteRequest.RouteRequestBuilder()
                .setUrl("/browser")
                .putParam("title", title)
                .putParam("url", url)
                .build());
    }

    /**
     * 打开小班课主页
     */
    public static void openSmallClassHome(Activity activity, String prefix, Lecture lecture) {
        // The lecture id appears in the path and the full lecture object is passed as a param.
        RouteRequest.RouteRequestBuilder builder = new RouteRequest.RouteRequestBuilder()
                .setUrl(String.format("/%s/lecture/%s/smallclass/home", prefix, lecture.getId()))
                .putParam("lecture", lecture);
        Router.getInstance().open(activity, builder.build());
    }
}
