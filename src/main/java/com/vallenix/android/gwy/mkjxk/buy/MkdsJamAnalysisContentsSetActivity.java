/*
 * Sets up the inherited sales page for one course, named by the tiCourse route parameter. The FAQ
 * link, the history list of analyses, the guide request and the link behind the sales guides all
 * depend on that course. The history provider fetches the course's JamAnalysis list, unwraps the
 * response data, titles each item by its title field and opens the chosen analysis on click.
 */
package com.vallenix.android.gwy.mkjxk.buy;

import android.text.TextUtils;

import com.vallenix.android.business.salecenter.SaleCentersActivity;
import com.vallenix.android.business.salecenter.data.GuideCenter;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.gwy.mkjxk.ApiJamAnalysis;
import com.vallenix.android.gwy.mkjxk.data.JamAnalysis;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.List;

import unnamed.AnalysisUrls;
import io.reactivex.Observable;
import unnamed.ListProvider;
import unnamed.QueryParams;
import unnamed.ReportRouter;

public class MkdsJamAnalysisContentsSetActivity extends SaleCentersActivity {

    @RequestParam
    private String tiCourse;
    @RequestParam
    private String source;

    @Override
    public String getDefaultFaqUrl() {
        // The FAQ link is the QA centre URL, with tiCourse passed under the prefix parameter.
        return QueryParams.setParam(AnalysisUrls.ReportUrls.QA_CENTER_URL, "prefix", tiCourse);
    }

    @Override
    public ListProvider<JamAnalysis> getHistoryAction() {
        return new ListProvider<JamAnalysis>() {
            @Override
            public Observable<List<JamAnalysis>> loadItems() {
                return ApiJamAnalysis.create()
                        .jamAnalysisList(tiCourse)
                        .map(BaseRsp::getData);
            }

            @Override
            public String getItemTitle(JamAnalysis jamAnalysis) {
                return jamAnalysis.title;
            }

            @Override
            public void onItemClick(FbActivity activity, JamAnalysis jamAnalysis) {
                ReportRouter.openJamAnalysis(activity, tiCourse, jamAnalysis.id);
            }

            @Override
            public String getPageTitle() {
                return "我的模考诊断";
            }
        };
    }

    @Override
    public void loadGuideCenter(String product, long guideId, RspObserver<GuideCenter> observer) {
        // The caller's product argument is ignored, and guides are always requested for the fixed
        // product primejamanalysis.
        super.loadGuideCenter("primejamanalysis", guideId, observer);
    }

    @Override
    public void bindSaleGuides(List<GuideCenter.SaleGuide> guides, String pageName) {
        // The pageName argument is replaced by the pay route, so the superclass receives this URL
        // in its place. TextUtils.isEmpty treats null and empty alike, and either one drops the
        // source parameter. With tiCourse "c1" and source "home", the URL is
        // "/mkds/jamAnalysis/pay?tiCourse=c1&source=home".
        String url;
        if (TextUtils.isEmpty(source)) {
            url = String.format("/mkds/jamAnalysis/pay?tiCourse=%s", tiCourse);
        } else {
            url = String.format("/mkds/jamAnalysis/pay?tiCourse=%s&source=%s", tiCourse, source);
        }
        super.bindSaleGuides(guides, url);
    }
}
