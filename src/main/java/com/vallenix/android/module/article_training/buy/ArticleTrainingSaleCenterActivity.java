/*
 * Adapts the shared sale-center screen to article training. The history action loads the user's
 * trainings, filtered by course when one is known, shows each training's title, and opens the
 * training home for the item that was tapped. It also overrides two inputs of the parent: the
 * guide-center prefix is always "articletraining", and the buy button always points to the
 * article-training pay route for the current course.
 */
package com.vallenix.android.module.article_training.buy;

import android.content.Intent;

import com.vallenix.android.business.salecenter.SaleCentersActivity;
import com.vallenix.android.business.salecenter.data.GuideCenter;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.article_training.KeApis;
import com.vallenix.android.module.article_training.home.data.ArticleTrainingSummary;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.RspObserver;

import java.util.HashMap;
import java.util.List;

import unnamed.HistoryAction;
import io.reactivex.Observable;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StringUtils2;

public class ArticleTrainingSaleCenterActivity extends SaleCentersActivity {

    @Override
    public HistoryAction<ArticleTrainingSummary> getHistoryAction() {
        return new HistoryAction<ArticleTrainingSummary>() {

            @Override
            public Observable<List<ArticleTrainingSummary>> loadItems() {
                HashMap<String, String> params = new HashMap<>();
                // The inherited tiCourse is sent as "tikuPrefix" only when it is non-empty.
                // Otherwise the request goes out with an empty map and is not filtered by course.
                if (!StringUtils2.isEmpty(ArticleTrainingSaleCenterActivity.this.tiCourse)) {
                    params.put("tikuPrefix", ArticleTrainingSaleCenterActivity.this.tiCourse);
                }
                // map(BaseRsp::getData) strips the response envelope, so subscribers receive only
                // the list of summaries.
                return KeApis.createDefault()
                        .getArticleTrainings(params)
                        .map(BaseRsp::getData);
            }

            @Override
            public String getItemTitle(ArticleTrainingSummary item) {
                return item.getTitle();
            }

            @Override
            public void onItemClick(FbActivity activity, ArticleTrainingSummary item) {
                // CLEAR_TOP closes any screens above an existing home instance.
                // TrainingHomeActivity.onNewIntent then reloads the page if the new userTrainingId
                // differs from the one it has loaded.
                Router.getInstance()
                        .open(ArticleTrainingSaleCenterActivity.this.getSelf(), new RouteRequest.RouteRequestBuilder()
                                .setUrl("/articleTraining/home")
                                .putParam("userTrainingId", item.getId())
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .build());
            }

            @Override
            public String getPageTitle() {
                return "我的作文精训";
            }
        };
    }

    @Override
    public void loadGuideCenter(String prefix, long specialId, RspObserver<GuideCenter> observer) {
        // The prefix passed in is ignored and "articletraining" is always used.
        super.loadGuideCenter("articletraining", specialId, observer);
    }

    @Override
    public void bindSaleGuides(List<GuideCenter.SaleGuide> saleGuides, String payUrl) {
        // The payUrl passed in is replaced. For example, tiCourse "shenlun" gives
        // "/articleTraining/pay?tiCourse=shenlun".
        super.bindSaleGuides(saleGuides, String.format("/articleTraining/pay?tiCourse=%s", tiCourse));
    }
}
