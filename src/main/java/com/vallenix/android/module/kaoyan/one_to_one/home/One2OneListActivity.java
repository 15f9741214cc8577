/*
 * Lists the user's one-to-one reservations for one course, together with the remaining time quota.
 * onCreate binds the views, shows a loading dialog and asks the view model to load quota and
 * reservations for tiCourse. Two lifecycle-bound observers then fill the quota banner and the
 * list, and the dialog is dismissed only when reservations arrive. The buttons route to the
 * course's one-to-one home page (request code 10001) or to the quota page (request code 10002),
 * and a result for either code triggers a full reload. entrySource is forwarded into both routes
 * and into each row.
 */
package com.vallenix.android.module.kaoyan.one_to_one.home;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.one_to_one.R;
import com.vallenix.android.one_to_one.home.ReservationSummary;
import com.vallenix.android.one_to_one.quota.TotalQuota;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.ListUtils;
import unnamed.DimenUtils;
import unnamed.EventTracker;
import unnamed.One2OneHomeViewModel;
import unnamed.PercentFormatter;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ViewBinder;
import androidx.lifecycle.ViewModelProviders;
import unnamed.WindowUtils;

public class One2OneListActivity extends BaseActivity {
    /**
     * Course segment used in both route URLs and in every load; for example, with tiCourse "abc"
     * the buy route is "/abc/one2one/home".
     */
    @PathVariable
    @RequestParam
    private String tiCourse;
    /**
     * Not used here directly; it is only put into both routes and passed to each row's bind.
     */
    @RequestParam
    String entrySource;

    @BindView(R.id.quota)
    TextView quotaView;
    @BindView(R.id.reservation)
    TextView reservationView;
    @BindView(R.id.buy_quota)
    TextView buyQuotaView;
    @BindView(R.id.quota_container)
    View quotaContainer;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.empty_container)
    View emptyContainer;
    @BindView(R.id.buy)
    TextView buy;
    @BindView(R.id.back)
    ImageView back;

    /**
     * Created in onCreate and reused by onActivityResult, so a reload goes through the same two
     * observers.
     */
    private One2OneHomeViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setFullScreen(getWindow());
        WindowUtils.setSystemUiFlags(getWindow(), 0);
        initViews();
        // Dismissed only in onReservationsLoaded; a quota update on its own leaves the dialog
        // showing.
        getDialogManager().show(this, null);
        viewModel = ViewModelProviders.of(this).get(One2OneHomeViewModel.class);
        viewModel.getQuotaData().observe(this, this::updateQuotaView);
        viewModel.getReservationsData().observe(this, this::onReservationsLoaded);
        viewModel.loadQuotaAndReservations(tiCourse);
    }

    private void onReservationsLoaded(List<ReservationSummary> data) {
        getDialogManager().dismiss();
        showReservationList(data);
    }

    private void onBackClicked(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void initViews() {
        back.setOnClickListener(this::onBackClicked);
        buy.setOnClickListener(this::onBuyClicked);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                    RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // The first row gets a 15dp top gap and every later row gets -10dp, so each row
                // overlaps the one above by 10dp. For positions 0, 1 and 2 the tops are +15, -10
                // and -10 dp, converted to pixels. A view with no adapter position (-1) also takes
                // the -10dp branch.
                float dp = position == 0 ? 15.0F : -10.0F;
                outRect.top = DimenUtils.dpToPx(dp);
            }
        });
    }

    private void onBuyClicked(View view) {
        openOne2OneHome();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The container is made visible on every update; null data or a total of zero or less counts
     * as having no quota.
     */
    private void updateQuotaView(TotalQuota data) {
        quotaContainer.setVisibility(View.VISIBLE);
        // For example, a total of 0 shows the no-quota text and the buy link and hides the
        // reservation link; any positive total is formatted through PercentFormatter and the two
        // views swap.
        if (data == null || data.getTotalQuota() <= 0) {
            quotaView.setText("你目前没有时长可用");
            buyQuotaView.setOnClickListener(this::onBuyQuotaClicked);
            reservationView.setVisibility(View.GONE);
            buyQuotaView.setVisibility(View.VISIBLE);
        } else {
            quotaView.setText(String.format(
                    "你有%s的时长可用", PercentFormatter.format(data.getTotalQuota())));
            reservationView.setOnClickListener(this::onReservationClicked);
            reservationView.setVisibility(View.VISIBLE);
            buyQuotaView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the user's quota page and logs its fixed event id before the analytics click hook.
     */
    private void onReservationClicked(View view) {
        openQuotaPage();
        EventTracker.logEvent(20017056L);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onBuyQuotaClicked(View view) {
        openOne2OneHome();
        EventTracker.logEvent(20017057L);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showReservationList(List<ReservationSummary> data) {
        // When ListUtils.isEmpty reports no reservations, the empty container is shown with its
        // own buy button, and the method returns without setting an adapter.
        if (ListUtils.isEmpty(data)) {
            emptyContainer.setVisibility(View.VISIBLE);
            new ViewBinder(emptyContainer).setOnClick(R.id.buy,
                    this::onEmptyBuyClicked);
            return;
        }
        emptyContainer.setVisibility(View.GONE);
        // A new adapter is built on each load and captures this list, so rows bind the latest
        // result; the item count reads data.size() directly, so the list must not change after it
        // is handed over.
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new One2OneListViewHolder(parent);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                One2OneListViewHolder h = (One2OneListViewHolder) holder;
                // entrySource is forwarded to the row for its lesson-detail route.
                h.bind(data.get(position), entrySource);
            }

            @Override
            public int getItemCount() {
                return data.size();
            }
        });
    }

    private void onEmptyBuyClicked(View view) {
        openOne2OneHome();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Reached from the top buy button, the no-quota buy link and the empty-state buy button;
     * FLAG_ACTIVITY_CLEAR_TOP is set and request code 10001 brings a reload on return.
     */
    private void openOne2OneHome() {
        Router.getInstance().open(this,
                new RouteRequest.Builder()
                        .setUrl(String.format("/%s/one2one/home", tiCourse))
                        .putParam("entrySource", entrySource)
                        .setRequestCode(10001)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .build());
    }

    /**
     * Request code 10002 comes back through onActivityResult and triggers a reload.
     */
    private void openQuotaPage() {
        Router.getInstance().open(getSelf(),
                new RouteRequest.Builder()
                        .setUrl(String.format("/%s/one2one/quota/mine", tiCourse))
                        .putParam("entrySource", entrySource)
                        .setRequestCode(10002)
                        .build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for either request code whatever the resultCode, so a cancelled return also
        // refreshes quota and list.
        if (requestCode == 10001 || requestCode == 10002) {
            viewModel.loadQuotaAndReservations(tiCourse);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.o2o_list_activity;
    }
}
