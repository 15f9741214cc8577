/*
 * Adapts the PK result screen to quests. Result status codes pick quest-specific icons, and a
 * status of 2001 reveals the action button. The start button returns result code 1 to the caller
 * and finishes instead of starting another match. Opening a solution logs one of two events
 * depending on backToHome.
 */
package com.vallenix.android.module.pk.quest.pk;

import android.os.Bundle;
import android.view.View;

import com.vallenix.android.module.pk.R;
import com.vallenix.android.module.pk.activity.result.PKResultActivity;
import com.vallenix.android.module.pk.data.PKResult;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.Map;

import unnamed.EventTracker;

public class QuestResultActivity extends PKResultActivity {

    /**
     * getResultIcon falls back to the wait icon for any status code without an entry here.
     */
    private static Map<Integer, Integer> resultIcons = new HashMap<Integer, Integer>() {
        {
            put(2002, R.drawable.quest_pk_result_icon_victory);
            put(2003, R.drawable.quest_pk_result_icon_defeat);
            put(2005, R.drawable.quest_pk_result_icon_deuce);
            put(2001, R.drawable.quest_pk_result_icon_wait);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventTracker.logEvent(10013221L, new Object[0]);
    }

    @Override
    public String buildResultUrl(String arg, int pkType, int pkId, int requestId, int rankingLevel) {
        return null;
    }

    @Override
    public int getResultIcon(int status) {
        Integer iconRes = resultIcons.get(status);
        return iconRes != null ? iconRes : R.drawable.quest_pk_result_icon_wait;
    }

    @Override
    public void showResult(PKResult result) {
        super.showResult(result);

        // Runs after the parent has rendered the result, so these listeners and this visibility
        // setting are applied last.
        findViewById(R.id.start_pk_btn).setOnClickListener(v -> onAllSolutionClick(v));
        findViewById(R.id.action_btn).setVisibility(result.getStatus() == 2001
                ? View.VISIBLE : View.GONE);
    }

    private void onAllSolutionClick(View v) {
        EventTracker.logEvent(10013223L, new Object[0]);
        // Result code 1 lets the launching screen tell this exit apart from a plain back press,
        // which yields RESULT_CANCELED.
        setResult(1);
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void openSolution(int pkId, int pkType, boolean backToHome, int sheetId, String subTitle) {
        super.openSolution(pkId, pkType, backToHome, sheetId, subTitle);
        // backToHome picks which of two distinct events is logged after the parent opens the
        // solution.
        EventTracker.logEvent(backToHome ? 10013224L : 10013225L, new Object[0]);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.quest_pk_result_activity;
    }

}
