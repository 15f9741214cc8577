/*
 * Shows how many single and paper corrections the user has left and offers a way to buy more.
 * onCreate loads the counts behind a progress dialog and wires the buy button. That button opens
 * the pay route for a result, and only a successful result reloads the counts.
 */
package com.vallenix.android.module.shenlun.correct_count;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.vip.data.UniUser;
import com.vallenix.android.module.shenlun.R;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.MemberRepository;
import unnamed.EventTracker;
import unnamed.RouteRequest;
import unnamed.Router;

public class ShenlunCorrectCountActivity extends BaseActivity {
    /**
     * Tags the pay route's reply so onActivityResult can recognise it.
     */
    private final int requestCode = 1024;
    
    @BindView(R.id.single_correct_count_view)
    TextView singleCorrectCountView;
    @BindView(R.id.paper_correct_count_view)
    TextView paperCorrectCountView;
    @BindView(R.id.buy_view)
    TextView buyView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadCorrectCounts();
        buyView.setOnClickListener(this::onBuyClick);
        EventTracker.logEvent(10012750);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.shenlun_correct_count_activity;
    }

    private void onBuyClick(View v) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/shenlun/pay")
                .setRequestCode(requestCode)
                .build();
        // Opened with requestCode, so the outcome of the purchase arrives in onActivityResult.
        Router.getInstance().open(getSelf(), request);
        EventTracker.logEvent(10012751);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    private void loadCorrectCounts() {
        // The progress dialog is dismissed in both the data and the error callbacks below.
        getDialogManager().showProgress(this, "");
        MemberRepository.getInstance().getEssayLeftCount()
                .subscribe(new ApiObserverNew<UniUser>(this) {
                    @Override
                    public void onData(UniUser uniUser) {
                        getDialogManager().dismissProgress();
                        showCorrectCounts(uniUser.getSingleCorrectCount(), uniUser.getPaperCorrectCount());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        getDialogManager().dismissProgress();
                    }
                });
    }

    private void showCorrectCounts(int singleCount, int paperCount) {
        // Each count gets a "次" suffix, so 3 is shown as "3次".
        singleCorrectCountView.setText(String.format("%s次", singleCount));
        paperCorrectCountView.setText(String.format("%s次", paperCount));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the pay route triggers a reload; a cancelled purchase leaves the
        // counts as shown.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            // 购买成功，重新加载次数
            loadCorrectCounts();
        }
    }
}
