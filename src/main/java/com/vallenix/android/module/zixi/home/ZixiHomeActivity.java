/*
 * Shows the user's current study room and lets them switch rooms. A positive zixiId from the route
 * fetches that room directly; otherwise the list for tiCourse is fetched and its first selected
 * entry is loaded. When there is no such entry the result is emptyDetail, which opens the purchase
 * page under request code 1134. Returning from that page reloads from the list and finishes if
 * there is still no room, while request code 1135 reloads the room on screen. Each successful load
 * stores currentDetail and zixiId before renderDetail, and the history button opens a picker over
 * briefList.
 */
package com.vallenix.android.module.zixi.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.module.zixi.R;
import com.vallenix.android.module.zixi.apis.ZixiKeApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.zixi.common.data.ZixiBriefInfo;
import com.vallenix.android.zixi.common.data.ZixiDetail;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Collection;
import java.util.List;

import unnamed.CollectionUtils2;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ValueConsumer;
import unnamed.ZixiPicker;

public class ZixiHomeActivity extends BaseZixiDetailActivity {
    /**
     * Set only when the list path returns a non-empty list; it stays null after a direct load by
     * id and is passed to the picker as it is.
     */
    private List<ZixiBriefInfo> briefList;
    /**
     * Kept so the 1135 reload in onActivityResult reuses the same callbacks as the first load.
     */
    private ApiObserver detailObserver;
    @RequestParam
    private boolean hideHistory;
    @RequestParam
    private String  source;
    @PathVariable
    @RequestParam("roomId")
    private long    zixiId;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        findViewById(R.id.history).setVisibility(this.hideHistory ? View.GONE : View.VISIBLE);
        showLoading(true);
        this.detailObserver = new ApiObserver<ZixiDetail>(this) {
            @Override
            public void onData(ZixiDetail zixiDetail) {
                // emptyDetail means no room is selected yet, so send the user to the purchase page
                if (zixiDetail == ZixiHomeActivity.this.emptyDetail) {
                    // Request code 1134 is what onActivityResult checks to reload from the list
                    // after the purchase page closes.
                    Router.getInstance().open(ZixiHomeActivity.this.getSelf(), new RouteRequest.Builder().setUrl("/studyroom/buy").putParam("source", ZixiHomeActivity.this.source).putParam("tiCourse", ZixiHomeActivity.this.tiCourse).putParam("selectedGuideId", Integer.valueOf(ZixiHomeActivity.this.selectedGuideId)).setRequestCode(1134).build());
                    ZixiHomeActivity.this.showLoading(false);
                    return;
                }
                ZixiHomeActivity.this.hideLoading();
                ZixiHomeActivity.this.currentDetail = zixiDetail;
                ZixiHomeActivity.this.zixiId = ZixiHomeActivity.this.currentDetail.zixiId;
                ZixiHomeActivity.this.renderDetail(zixiDetail);
            }

            @Override
            public void onApiException(ApiException apiException) {
                super.onApiException(apiException);
                ToastUtils.showShort("\u52a0\u8f7d\u5931\u8d25");
                ZixiHomeActivity.this.finish();
            }

            // Disposing this observer's subscription also dismisses dialogManager's dialog.
            @Override
            public void disposeSubscription() {
                super.disposeSubscription();
                ZixiHomeActivity.this.dialogManager.dismiss();
            }
        };
        loadZixi(this.zixiId, this.detailObserver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // resultCode is not checked. Passing -1 forces the list path, and a result that is still
        // empty finishes the screen instead of reopening the purchase page.
        if (requestCode == 1134) {
            this.dialogManager.show(this, getString(R.string.progress_loading));
            loadZixi(-1, new ApiObserver<ZixiDetail>(this) {
                @Override
                public void onData(ZixiDetail zixiDetail) {
                    ZixiHomeActivity.this.dialogManager.dismiss();
                    if (zixiDetail == ZixiHomeActivity.this.emptyDetail) {
                        ZixiHomeActivity.this.finish();
                    } else {
                        ZixiHomeActivity.this.currentDetail = zixiDetail;
                        ZixiHomeActivity.this.zixiId = ZixiHomeActivity.this.currentDetail.zixiId;
                        ZixiHomeActivity.this.renderDetail(zixiDetail);
                    }
                }

                @Override
                public void onApiException(ApiException apiException) {
                    super.onApiException(apiException);
                    ZixiHomeActivity.this.dialogManager.dismiss();
                    ZixiHomeActivity.this.finish();
                }
            });
        } else if (requestCode != 1135) {
            super.onActivityResult(requestCode, resultCode, intent);
        } else {
            loadZixi(this.zixiId, this.detailObserver);
        }
    }

    @Override
    protected void renderDetail(ZixiDetail zixiDetail) {
        // The click listener is attached on each render, so the history button does nothing before
        // the first detail is shown.
        findViewById(R.id.history).setOnClickListener(view -> onHistoryClick(view));
        super.renderDetail(zixiDetail);
    }

    private void onHistoryClick(View view) {
        showZixiPicker(this.briefList);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * A positive zixiId fetches that room directly; otherwise the list decides, ending in emptyDetail
     * when no room applies.
     */
    private void loadZixi(long zixiId, ApiObserver<ZixiDetail> apiObserver) {
        ZixiKeApi api = ZixiKeApi.create();
        if (zixiId > 0) {
            // The direct path never sets briefList and never yields emptyDetail; the response is
            // reduced to its data.
            api.zixiDetail(zixiId).map(BaseRsp::getData).subscribe(apiObserver);
        } else {
            // No room given: pick the selected one from the list, or fall back to emptyDetail
            api.getZixiList(this.tiCourse).flatMap(rsp -> toSelectedId(rsp)).flatMap(id -> loadDetailOrEmpty(api, id)).subscribe(apiObserver);
        }
    }

    /**
     * Maps the list response to the id to load. It gives -1 when the response is null, when
     * CollectionUtils2.isEmpty reports its data empty, or when no entry is selected, and it saves
     * a non-empty list in briefList.
     */
    private ObservableSource<Long> toSelectedId(BaseRsp baseRsp) throws Exception {
        Long noId = -1L;
        if (baseRsp == null || CollectionUtils2.isEmpty((Collection) baseRsp.getData())) {
            return Observable.just(noId);
        }
        this.briefList = (List) baseRsp.getData();
        ZixiBriefInfo fallback = new ZixiBriefInfo();
        // fromIterable over a list emits synchronously, so blockingFirst returns at once. fallback
        // is a fresh object compared by identity, so it never matches a real entry. For entries A
        // (unselected), B (selected, id 7) and C (selected), the result is 7.
        ZixiBriefInfo selected = Observable.fromIterable((List<ZixiBriefInfo>) baseRsp.getData()).filter(ZixiBriefInfo::isSelected).blockingFirst(fallback);
        if (selected == fallback) {
            return Observable.just(noId);
        }
        return Observable.just(Long.valueOf(selected.getId()));
    }

    /**
     * Any id of 0 or less, including the -1 from toSelectedId, resolves to emptyDetail without a
     * request.
     */
    private ObservableSource<ZixiDetail> loadDetailOrEmpty(ZixiKeApi zixiKeApi, Long id) throws Exception {
        if (id <= 0) {
            return Observable.just(this.emptyDetail);
        }
        return zixiKeApi.zixiDetail(id).flatMap(rsp -> toDetailOrEmpty(rsp));
    }

    private ObservableSource<ZixiDetail> toDetailOrEmpty(BaseRsp baseRsp) throws Exception {
        // A response without data becomes emptyDetail, which the observers treat as having no
        // room.
        return Observable.just(baseRsp.getData() == null ? this.emptyDetail : (ZixiDetail) baseRsp.getData());
    }

    private void showZixiPicker(List<ZixiBriefInfo> list) {
        // The picker receives the list plus the current detail and course values; the picked item
        // arrives in accept as Object and is cast to ZixiBriefInfo.
        new ZixiPicker(this, this.dialogManager, new ValueConsumer() {
            @Override
            public void accept(Object o) {
                onSelected((ZixiBriefInfo) o);
            }

            public void onSelected(ZixiBriefInfo zixiBriefInfo) {
                // Picking the room already shown does nothing, so no dialog or request is started.
                if (ZixiHomeActivity.this.currentDetail != null && ZixiHomeActivity.this.currentDetail.zixiId == zixiBriefInfo.getId()) {
                    return;
                }
                ZixiHomeActivity.this.dialogManager.show(ZixiHomeActivity.this.getSelf(), ZixiHomeActivity.this.getString(R.string.progress_loading));
                ZixiHomeActivity.this.loadZixi(zixiBriefInfo.getId(), new ApiObserver<ZixiDetail>() {
                    @Override
                    public void onData(ZixiDetail zixiDetail) {
                        ZixiHomeActivity.this.currentDetail = zixiDetail;
                        ZixiHomeActivity.this.zixiId = zixiDetail.zixiId;
                        ZixiHomeActivity.this.renderDetail(zixiDetail);
                    }

                    @Override
                    public void onApiException(ApiException apiException) {
                        super.onApiException(apiException);
                        // On failure, currentDetail and zixiId keep the previous room and the
                        // activity stays open.
                        ToastUtils.showShort("\u5207\u6362\u5931\u8d25");
                    }

                    @Override
                    public void disposeSubscription() {
                        // The loading dialog shown before the request is dismissed here rather
                        // than in onData.
                        super.disposeSubscription();
                        ZixiHomeActivity.this.dialogManager.dismiss();
                    }
                });
            }
        }).show(list, this.currentDetail, true, this.tiCourse, this.selectedGuideId);
    }
}
