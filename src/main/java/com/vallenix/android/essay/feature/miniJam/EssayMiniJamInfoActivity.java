/*
 * Landing screen for the mini-jam essay mock exam that decides where to send the user. loadData
 * fetches the front page text and the status record together through Observable.zip, packs them
 * into a map keyed by class name and stores them in fields. On completion, handleStatus either
 * shows the info view or opens the report or exercise screen and finishes, and renderDesc fills in
 * the description from the front page or from default strings. A request failure or an unusable
 * status shows an empty error view.
 */
package com.vallenix.android.essay.feature.miniJam;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.gwy.minimk.data.MiniJamFrontPage;
import com.vallenix.android.essay.feature.miniJam.data.MiniJamInfo;
import com.vallenix.android.essay.module.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiHelper;
import unnamed.ApiObserver2;
import unnamed.EventTracker;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.MiniJamUrls;
import io.reactivex.Observable;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StringUtils2;
import unnamed.TimeFormatUtils;
import unnamed.UiHelper;
import unnamed.WindowUtils;

public class EssayMiniJamInfoActivity extends BaseActivity {
    @BindView(R.id.content_container)
    RelativeLayout contentContainer;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.time_tip)
    TextView timeTipView;
    @BindView(R.id.mini_jam_desc_title_view)
    TextView descTitleView;
    @BindView(R.id.mini_jam_desc_content_view)
    TextView descContentView;
    /**
     * Both fields stay null until the zipped request emits; handleStatus and renderDesc run after
     * that and treat null as missing data.
     */
    private MiniJamFrontPage frontPage;
    private MiniJamInfo info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData();
    }

    @Override
    public void initStatusBar() {
        // Makes the status bar transparent before applying the window's status bar style.
        WindowUtils.setStatusBarColor(getWindow(), android.R.color.transparent);
        WindowUtils.applyStatusBarStyle(getWindow());
    }

    private void loadData() {
        // The loading dialog shown here is dismissed in both onComplete and onError.
        lifecycleDelegate.showDialog(LoadingDataDialog.class);
        // zip emits only once both requests succeed; if either one fails, the combined stream goes
        // to onError instead.
        Observable.zip(
                frontPageObservable(),
                infoObservable(),
                (frontPage1, info1) -> combine(frontPage1, info1))
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserver2<Map<String, BaseData>>() {
                    @Override
                    public void onNext(Map<String, BaseData> results) {
                        storeResults(results);
                    }

                    // The casts rely on combine having stored each value under its own class name.
                    public void storeResults(Map<String, BaseData> results) {
                        frontPage = (MiniJamFrontPage) results.get(MiniJamFrontPage.class.getName());
                        info = (MiniJamInfo) results.get(MiniJamInfo.class.getName());
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        lifecycleDelegate.dismissDialog(LoadingDataDialog.class);
                        // handleStatus runs before renderDesc, so renderDesc still runs after
                        // handleStatus has started navigation and called finish.
                        handleStatus();
                        renderDesc();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        lifecycleDelegate.dismissDialog(LoadingDataDialog.class);
                        showLoadError();
                    }
                });
    }

    /**
     * Keying by class name lets storeResults pick out each value without depending on argument
     * order.
     */
    private static Map<String, BaseData> combine(MiniJamFrontPage frontPage1,
                             MiniJamInfo info1) throws Exception {
        Map<String, BaseData> map = new HashMap<>();
        map.put(MiniJamFrontPage.class.getName(), frontPage1);
        map.put(MiniJamInfo.class.getName(), info1);
        return map;
    }

    private static MiniJamFrontPage requestFrontPage() throws Exception {
        return ApiHelper.sendRequest(MiniJamUrls.getFrontPageUrl(), null, MiniJamFrontPage.class, false);
    }

    private Observable<MiniJamFrontPage> frontPageObservable() {
        return ApiHelper.fromSupplier(() -> requestFrontPage());
    }

    private static MiniJamInfo requestInfo() throws Exception {
        return ApiHelper.sendRequest(MiniJamUrls.getMiniJamStatusUrl(), null, MiniJamInfo.class, false);
    }

    private Observable<MiniJamInfo> infoObservable() {
        return ApiHelper.fromSupplier(() -> requestInfo());
    }

    /**
     * Each status either reveals the scroll view or checks the ids it needs, then opens another
     * screen and finishes this one. A missing id, status 0 or an unlisted status shows the load
     * error instead.
     */
    private void handleStatus() {
        // 其他情况提示数据加载失败
        if (info == null) {
            showLoadError();
            return;
        }
        switch (info.getStatus()) {
            // 最近无模考
            case 111:
                EventTracker.logEvent(10021202L, "status", "暂无模考");
                scrollView.setVisibility(View.VISIBLE);
                timeTipView.setVisibility(View.GONE);
                break;
            // 有新的模考
            case 222:
                scrollView.setVisibility(View.VISIBLE);
                timeTipView.setVisibility(View.VISIBLE);
                timeTipView.setText(String.format("下场小模考开始时间：%s", TimeFormatUtils.formatDateTime(info.getStartTime())));
                break;
            // 做完模考查看报告
            case 333:
            // Both statuses open the report screen, which needs a positive paperId and a positive
            // exerciseId.
            case 666:
                EventTracker.logEvent(10021202L, "status", "进入报告");
                if (info.getPaperId() <= 0 || info.getExerciseId() <= 0) {
                    showLoadError();
                    return;
                }
                Router.getInstance().open(getSelf(), new RouteRequest.Builder()
                        .setUrl("/shenlun/report/minimkds")
                        .putParam("paperId", info.getPaperId())
                        .putParam("exerciseId", info.getExerciseId())
                        .build());
                finish();
                break;
            // 进入练习
            case 444:
                EventTracker.logEvent(10021202L, "status", "进入练习");
                // This status requires only sheetId and paperId, while 555 below requires paperId
                // and exerciseId; both then open the same exercise route.
                if (info.getSheetId() <= 0 || info.getPaperId() <= 0) {
                    showLoadError();
                    return;
                }
                navigateToExercise();
                finish();
                break;
            // 进入练习
            case 555:
                EventTracker.logEvent(10021202L, "status", "进入练习");
                if (info.getPaperId() <= 0 || info.getExerciseId() <= 0) {
                    showLoadError();
                    return;
                }
                navigateToExercise();
                finish();
                break;
            // 错误
            case 0:
            default:
                showLoadError();
                break;
        }
    }

    private void renderDesc() {
        // Title and content fall back to their default strings independently, so a front page with
        // a title but empty content shows the real title and the default content.
        if (frontPage == null || StringUtils2.isEmpty(frontPage.getTitle())) {
            descTitleView.setText(getResources().getString(R.string.mini_jam_desc_default_title));
        } else {
            descTitleView.setText(frontPage.getTitle());
        }
        if (frontPage == null || StringUtils2.isEmpty(frontPage.getContent())) {
            descContentView.setText(getResources().getString(R.string.mini_jam_desc_default_content));
        } else {
            descContentView.setText(frontPage.getContent());
        }
    }

    /**
     * Shows an empty view in contentContainer with the failure message.
     */
    private void showLoadError() {
        UiHelper.showEmptyView(contentContainer, "请求数据失败");
    }

    private void navigateToExercise() {
        // Passes frontPage's title and content, which the exercise screen takes as its title and
        // content request parameters for its guide. sheetType is fixed at 25, so the exercise
        // screen's sheet lookup, which needs both sheetId and sheetType to be positive, can apply
        // when exerciseId is not positive.
        RouteRequest routeRequest = new RouteRequest.Builder()
                .setUrl("/essay/minijam/exercise")
                .putParam("exerciseId", info.getExerciseId())
                .putParam("paperId", info.getPaperId())
                .putParam("sheetId", info.getSheetId())
                .putParam("sheetType", 25)
                .putParam("title", frontPage.getTitle())
                .putParam("content", frontPage.getContent())
                .setRequestCode(18)
                .build();
        Router.getInstance().open(getSelf(), routeRequest);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.essay_mini_jam_info_activity;
    }
}
