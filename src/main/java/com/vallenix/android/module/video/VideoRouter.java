/*
 * A screen with no layout that only routes to a player. It loads episode info for keCourse,
 * episodeId, bizType and bizId, then opens a route chosen from the episode's media type, play
 * status and type with request code 10. The launching intent's extras and several flags are
 * forwarded as route params. When the opened screen returns, its data is passed back with
 * RESULT_OK and this screen finishes. Failures show a toast and finish.
 */
package com.vallenix.android.module.video;

import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.Api;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.ApiServiceFactory;
import unnamed.CollectionUtils2;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.RouteRequest;
import unnamed.Router;

public class VideoRouter extends BaseActivity {

    @PathVariable
    String keCourse;

    @PathVariable
    long episodeId;

    @RequestParam
    int bizType;

    /**
     * Zero means no business id, so lectureId is added only when non-zero, though bizId still goes
     * into the formatted URLs.
     */
    @RequestParam
    long bizId = 0;

    // 播放进度
    @RequestParam
    private int watchedProgress = -1;

    @RequestParam
    private boolean downloadEnable = true;

    @RequestParam
    boolean favoriteEnable = true;

    @Override
    public int getLayoutResId() {
        // No content view, because this activity only waits for the response and then routes.
        return 0;
    }

    public int getNavigationBarColorRes() {
        return android.R.color.transparent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");

        // The service's base URL is derived from keCourse, and the response is observed on the
        // main thread.
        ApiServiceFactory.getInstance().createService(Api.buildBaseUrl(keCourse), Api.class)
                .episodeInfo(episodeId, bizType, bizId)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserver<BaseRsp<Episode>>(VideoRouter.this) {
                    @Override
                    public void onData(BaseRsp<Episode> rsp) {
                        // Any code other than 1 shows the server's message and closes this screen.
                        if (rsp.getCode() != 1) {
                            ToastUtils.showShort(rsp.getMsg());
                            finish();
                            return;
                        }

                        Episode episode = rsp.getData();
                        RouteRequest.Builder builder = new RouteRequest.Builder();
                        // Every incoming extra is copied first, and the explicit params below are
                        // put after it.
                        addHighlight(builder);
                        builder.putParam("bizType", bizType);
                        builder.putParam("downloadEnable", downloadEnable);
                        builder.putParam("favoriteEnable", favoriteEnable);
                        // onActivityResult does not check this code and forwards whatever comes
                        // back.
                        builder.setRequestCode(10);
                        if (watchedProgress > 0) {
                            builder.putParam("watchedProgress", watchedProgress);
                        }

                        if (bizId != 0) {
                            builder.putParam("lectureId", bizId);
                        }
                        // Media type 1 opens the replay route, for example keCourse "abc" and
                        // episodeId 5 give "/abc/video/replay/5".
                        if (1 == episode.getMediaType()) {
                            builder.setUrl(String.format("/%s/video/replay/%s", keCourse, episodeId));
                            Router.getInstance().open(getSelf(), builder.build());
                        } else if (episode.getMediaType() == 0) {
                            if (1 == episode.getPlayStatus()) {
                                // Type 19 uses the explore variant of the live route, and other
                                // types use the plain live route with bizId as a query.
                                if (episode.getType() == 19) {
                                    builder.setUrl(String.format("/webrtc/live/explore/%s/episode/%s?bizId=%s",
                                            keCourse, episodeId, bizId));
                                } else {
                                    builder.setUrl(String.format("/webrtc/live/%s/episode/%s?bizId=%s",
                                            keCourse, episodeId, bizId));
                                }
                                Router.getInstance().open(getSelf(), builder.build());
                            } else if (3 == episode.getPlayStatus()) {
                                if (episode.getType() == 19) {
                                    builder.setUrl(String.format("/webrtc/offline/explore/%s/episode/%s?bizId=%s",
                                            keCourse, episodeId, bizId));
                                } else {
                                    // For example keCourse "abc", bizId 7 and episodeId 5 give
                                    // "/abc/lecture/7/episode/5/video".
                                    builder.setUrl(String.format("/%s/lecture/%s/episode/%s/video", keCourse, bizId, episodeId));
                                }
                                Router.getInstance().open(getSelf(), builder.build());
                            } else if (episode.getPlayStatus() == 0) {
                                ToastUtils.showShort("课程尚未开始");
                                finish();
                            } else {
                                // Any other play status reuses the network-error handler with a
                                // null exception, which shows a toast and finishes.
                                onApiException(null);
                            }
                        }
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        ToastUtils.showShort("网络错误");
                        finish();
                    }
                });
    }


    /**
     * Copies every extra of the launching intent into the route request, including the values
     * already bound to this activity's fields.
     */
    private void addHighlight(RouteRequest.Builder builder) {
        if (getIntent() == null) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle == null || CollectionUtils2.isEmpty(bundle.keySet())) {
            return;
        }
        for (String key : bundle.keySet()) {
            builder.putParam(key, bundle.get(key));
        }
    }

    /**
     * Forwards the returned data with RESULT_OK whatever the request or result code, so the
     * original caller sees the player's data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(RESULT_OK, data);
        finish();
    }
}
