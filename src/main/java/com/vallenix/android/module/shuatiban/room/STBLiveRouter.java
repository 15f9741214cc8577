/*
 * Transparent trampoline activity that looks up an episode and forwards to the matching player
 * screen. onCreate shows a progress dialog and requests episode info from the course's base URL on
 * the IO scheduler. Back on the main thread, it builds a route from the incoming extras plus its
 * own parameters and picks the replay, live or offline path from the media type and play status.
 * When the opened screen returns, the router passes that screen's data back as OK and closes.
 */
package com.vallenix.android.module.shuatiban.room;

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

import java.util.Locale;

import unnamed.ApiServiceFactory;
import unnamed.CollectionUtils2;
import io.reactivex.Observable;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.RouteRequest;
import unnamed.Router;

public class STBLiveRouter extends BaseActivity {

    @RequestParam
    private long shuatiId;
    @RequestParam
    private long taskId;


    @PathVariable
    long episodeId;
    @PathVariable
    String keCourse;
    @RequestParam
    long bizId = 0;
    @RequestParam
    int bizType;
    /**
     * A value of -1 means no progress; only values above zero are forwarded.
     */
    @RequestParam
    private int watchedProgress = -1;
    @RequestParam
    private boolean downloadEnable = true;
    @RequestParam
    boolean favoriteEnable = true;


    @Override
    public int getLayoutResId() {
        return 0;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDialogManager().showProgress(getSelf(), "");
        Observable<BaseRsp<Episode>> episodeInfo =
                ApiServiceFactory.getInstance()
                        .createService(Api.buildBaseUrl(keCourse), Api.class)
                        .episodeInfo(episodeId, bizType, bizId);
        episodeInfo.subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get()).subscribe(new ApiObserver<BaseRsp<Episode>>(this) {
            @Override
            public void onData(BaseRsp<Episode> episodeBaseRsp) {
                // Any code other than 1 counts as a failure: the server message is toasted and the
                // router closes without opening anything.
                if (episodeBaseRsp.getCode() != 1) {
                    ToastUtils.showShort(episodeBaseRsp.getMsg());
                    finish();
                    return;
                }
                Episode episode = episodeBaseRsp.getData();
                RouteRequest.Builder builder = new RouteRequest.Builder();
                // The extras are added first, so each explicit parameter below is added after any
                // copied extra with the same key.
                addIntentExtras(builder);
                builder.putParam("bizType", bizType);
                builder.putParam("downloadEnable", downloadEnable);
                builder.putParam("favoriteEnable", favoriteEnable);
                builder.putParam("shuatiId", shuatiId);
                builder.putParam("taskId", taskId);
                builder.setRequestCode(10);
                if (watchedProgress > 0) {
                    builder.putParam("watchedProgress", watchedProgress);
                }
                if (!CollectionUtils2.isEmpty(bizId)) {
                    builder.putParam("lectureId", bizId);
                }

                // Media type 1 opens the replay route whatever the play status is. Type 0 branches
                // on play status: status 1 goes to
                // /shuatiban/live/inner/{keCourse}/{episodeId}?bizId=..., and status 3 goes to the
                // offline route. Any other media type opens nothing.
                if (1 == episode.getMediaType()) {
                    builder.setUrl(String.format("/%s/video/replay/%s", keCourse, episodeId));
                    Router.getInstance().open(getSelf(), builder.build());
                } else if (episode.getMediaType() == 0) {
                    if (1 == episode.getPlayStatus()) {
                        builder.setUrl(String.format(Locale.CHINA, "/shuatiban/live/inner/%s/%d?bizId=%s", keCourse, episodeId, bizId));
                        Router.getInstance().open(getSelf(), builder.build());
                    } else if (3 == episode.getPlayStatus()) {
                        builder.setUrl(String.format(Locale.CHINA, "/shuatiban/offline/inner/%s/%d?bizId=%s", keCourse, episodeId, bizId));
                        Router.getInstance().open(getSelf(), builder.build());
                    } else {
                        // Any other play status takes the same toast-and-finish path as a network
                        // failure, with a null exception.
                        onApiException(null);
                    }
                }
            }

            @Override
            public void onApiException(ApiException e) {
                ToastUtils.showShort("网络错误");
                finish();
                return;
            }
        });
    }

    /**
     * Copies every extra of the launching intent into the route request, so the target screen also
     * gets the caller's parameters. A missing intent, a missing bundle or an empty key set leaves
     * the builder untouched.
     */
    private void addIntentExtras(RouteRequest.Builder builder) {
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code and result code is treated the same way: the router reports OK with
        // the child's data and finishes.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public int getBackgroundColorRes() {
        return android.R.color.transparent;
    }
}
