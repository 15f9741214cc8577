/*
 * Lists a course's prime entries as rows and opens the tapped one through the Router. onCreate
 * binds a string adapter and then fetches the entrance data for tiCourse. onData rebuilds the rows
 * from four groups in a fixed order: lecture entries, services in progress, services on sale, then
 * history entries. Titles go to the adapter and jump URLs go to jumpUrls, both through add, so the
 * two lists share indices and the click handler can map a row position straight to its URL.
 */
package com.vallenix.android.uni.feature.prime_entrance;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.feature.prime_entrance.api.PrimeEntranceKeApis;
import com.vallenix.android.uni.feature.prime_entrance.data.PrimeEntrance;
import com.vallenix.android.uni.feature.prime_entrance.data.PrimeHistoryEntrance;
import com.vallenix.android.uni.feature.prime_entrance.data.PrimeLectureEntrance;
import com.vallenix.android.uni.feature.prime_entrance.data.PrimeServiceSaleEntrance;
import com.vallenix.android.uni.feature.prime_entrance.data.UserProceedPrimeService;

import java.util.ArrayList;
import java.util.List;

import unnamed.Router;

/**
 * The prime (high quality) service entrance of a course ("/{tiCourse}/prime/entrance"): the
 * user's prime lectures, the services in progress, those on sale and the past ones, each opening
 * its jump URL.
 */
public class PrimeEntranceActivity extends BaseActivity {

    /**
     * Filled from the route path and passed as is to the entrance request.
     */
    @PathVariable
    protected String tiCourse;

    /**
     * Runs parallel to the adapter's rows: index i holds the jump URL of row i. Only add writes to
     * it, and always together with the adapter.
     */
    private final List<String> jumpUrls = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText(R.string.router_prime_entrance_title);
        ListView listView = findViewById(R.id.list_view);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        // Depends on jumpUrls and the adapter having the same order. A row added to the adapter
        // without its URL would send every later tap to the wrong URL.
        listView.setOnItemClickListener((parent, view, position, id) ->
                Router.getInstance().open(this, jumpUrls.get(position)));

        PrimeEntranceKeApis.create().getPrimeEntrance(tiCourse)
                .subscribe(new ApiObserver<BaseRsp<PrimeEntrance>>(this) {
                    @Override
                    public void onData(BaseRsp<PrimeEntrance> rsp) {
                        // Both lists are cleared before the early return, so a response with no
                        // data leaves an empty list instead of old rows.
                        jumpUrls.clear();
                        adapter.clear();
                        PrimeEntrance entrance = rsp.getData();
                        if (entrance == null) {
                            return;
                        }
                        // Each group is skipped when the group or its list is null. The order of
                        // these four blocks is the order of the rows on screen.
                        if (entrance.getPrimeLectureEntrance() != null
                                && entrance.getPrimeLectureEntrance().getEntrances() != null) {
                            for (PrimeLectureEntrance.Entrance e : entrance.getPrimeLectureEntrance().getEntrances()) {
                                add(adapter, e.getTitle(), e.getJumpUrl());
                            }
                        }
                        if (entrance.getUserProceedPrimeService() != null
                                && entrance.getUserProceedPrimeService().getServices() != null) {
                            for (UserProceedPrimeService.Service s : entrance.getUserProceedPrimeService().getServices()) {
                                add(adapter, s.getTitle(), s.getJumpUrl());
                            }
                        }
                        if (entrance.getPrimeServiceSaleEntrance() != null
                                && entrance.getPrimeServiceSaleEntrance().getEntrances() != null) {
                            for (PrimeServiceSaleEntrance.Entrance e : entrance.getPrimeServiceSaleEntrance().getEntrances()) {
                                add(adapter, e.getTitle(), e.getJumpUrl());
                            }
                        }
                        // The history group is itself the list, so a single null check covers it.
                        if (entrance.getPrimeServiceHistoryEntrance() != null) {
                            for (PrimeHistoryEntrance h : entrance.getPrimeServiceHistoryEntrance()) {
                                add(adapter, h.getTitle(), h.getJumpUrl());
                            }
                        }
                    }
                });
    }

    /**
     * Appends to both lists in one step to keep their indices aligned. For example, after three
     * lecture entries and one service, the service's title is row 3 and its URL is jumpUrls index
     * 3.
     */
    private void add(ArrayAdapter<String> adapter, String title, String jumpUrl) {
        jumpUrls.add(jumpUrl);
        adapter.add(title);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.router_list_activity;
    }
}
