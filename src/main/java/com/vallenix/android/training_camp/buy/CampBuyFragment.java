/*
 * Shows a camp's sales page from a CampSet passed in the fragment arguments. The view model
 * publishes the set, and each published value fills the recycler with sales elements and wires up
 * the buy panel. Before the sale opens, unless the set is flagged userHasShuati, calendar
 * permission is requested. If it is granted and no reminder exists for the sale window, a reminder
 * panel with an animated bell appears, and tapping it adds one. A one-second ticker redraws the
 * countdown, and tapping pay observes the product sets once and routes to the pay page with them.
 */
package com.vallenix.android.training_camp.buy;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.Utils;
import unnamed.SalesViewHelper;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.training_camp.buy.data.CampSet;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AnalyticsTracker;
import unnamed.R;
import unnamed.CampBuyStyler;
import unnamed.CampBuyViewModel;
import unnamed.CountdownUpdater;
import unnamed.EventLogger;
import unnamed.FormatUtils;
import unnamed.RouteRequest;
import unnamed.PermissionRequester;
import unnamed.ReminderDialog;
import unnamed.Router;

public class CampBuyFragment extends FbFragment {
    /**
     * These fields are filled by CampBuyFragment_ViewBinding when the view is bound and set back
     * to null on unbind, so they are only usable between those two points.
     */
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.reminderPanel)
    View reminderPanel;
    @BindView(R.id.remindDesc)
    View remindDesc;
    @BindView(R.id.remindNow)
    View remindNow;
    @BindView(R.id.remindSuccessDesc)
    View remindSuccessDesc;
    @BindView(R.id.bell)
    SVGAImageView bell;

    /**
     * Created in onActivityCreated, so it is null before that callback runs.
     */
    private CampBuyViewModel viewModel;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.camp_buy_fragment, viewGroup, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must hold a serialized CampSet keyed by CampSet's class name; if
        // getArguments() returned null this line would throw.
        viewModel = new CampBuyViewModel((CampSet) getArguments().getSerializable(CampSet.class.getName()));
        // Each set the view model emits rebinds the whole page, including a fresh ticker and click
        // listeners.
        viewModel.getCampSet().observe(this, this::onCampSetChanged);
        CampBuyStyler.apply(getActivity(), recyclerView);
    }

    private void onCampSetChanged(CampSet set) {
        bindCampSet(viewModel, set);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the hidden case acts: videos are paused when the page leaves view, and nothing here
        // resumes them on becoming visible.
        if (!isVisibleToUser) {
            SalesViewHelper.pauseVideos(recyclerView);
        }
    }

    /**
     * Holds the current ticker; each bindBuyPanel replaces it, and an older runnable then stops
     * itself because its identity check fails.
     */
    private Runnable saleTimeTicker;

    private void bindCampSet(CampBuyViewModel viewModel, CampSet set) {
        // LiveData may deliver null, in which case the page keeps what it last showed.
        if (set == null) {
            return;
        }
        SalesViewHelper.setupSalesView(recyclerView, set.getSalesElements());
        bindBuyPanel(viewModel, set);
    }

    private void bindBuyPanel(CampBuyViewModel viewModel, CampSet set) {
        if (set == null) {
            return;
        }
        // The permission request runs on every bind while the sale has not started.
        if (isSaleNotStarted(set)) {
            new PermissionRequester(this)
                    .request(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                    .subscribe(grant -> onCalendarPermission(set, grant));
        }

        // The listener is set even when the panel stays hidden; the panel is only made visible
        // from onCalendarPermission.
        reminderPanel.setOnClickListener(view -> onRemindClick(set, view));

        View buy = findView(R.id.buy);
        buy.setVisibility(View.VISIBLE);

        TextView payButton = findView(R.id.pay_btn);
        payButton.setOnClickListener(view -> onBuyClick(viewModel, set, view));
        AnalyticsTracker.track(payButton, "buy");

        TextView price = findView(R.id.pay_total_money);
        // The shown price is the range from the set's floor price to its top price.
        CharSequence priceText = FormatUtils.formatPriceRange(set.getFloorPrice(), set.getTopPrice());
        price.setText(priceText);

        TextView saleTime = findView(R.id.sale_time);
        TextView saleLimit = findView(R.id.sale_limit);
        // Refreshes the sale countdown every second while this ticker is the current one.
        saleTimeTicker = new Runnable() {
            @Override
            public void run() {
                // The identity check keeps only one loop alive across rebinds, and the activity
                // checks end the loop once the activity is gone or destroyed.
                if (saleTimeTicker == this
                        && getActivity() != null
                        && !getActivity().isDestroyed()) {
                    CountdownUpdater.update(set.getStartSaleTime(), set.getStopSaleTime(),
                            set.getStudentLimit(), set.getStudentCount(),
                            saleTime, saleLimit, payButton);
                    // Reschedules itself through the recycler view's message queue, so a tick at 0
                    // ms is followed by one at about 1000 ms, then 2000 ms, and so on.
                    recyclerView.postDelayed(saleTimeTicker, TimeUnit.SECONDS.toMillis(1));
                }
            }
        };
        // The first tick is posted rather than run inline, so it happens on a later main-thread
        // message.
        recyclerView.post(saleTimeTicker);
    }

    private void onCalendarPermission(CampSet set, Boolean grant) throws Exception {
        // On denial nothing changes, and the reminder panel keeps the visibility set in the
        // layout.
        if (!grant) {
            return;
        }

        // An existing calendar reminder for the same sale window keeps the panel hidden, so the
        // user is not offered a second one.
        boolean reminded = ReminderDialog.hasReminder(getActivity(), set.getStartSaleTime(), set.getStopSaleTime());
        if (reminded) {
            return;
        }
        reminderPanel.setVisibility(View.VISIBLE);
        showRemindBell();
        EventLogger.log(10013249L, new Object[]{"course", set.getTikuPrefix()});
    }

    private void onRemindClick(CampSet set, View ignored) {
        // Adds a calendar reminder spanning the sale start and stop times, with a fixed title and
        // message.
        ReminderDialog.addReminder(getActivity(), "特训营抢购提醒", "突破 70分新手特训营售卖已开售，打开示例 app 抢购吧", set.getStartSaleTime(), set.getStopSaleTime(), 0);
        // Swaps the prompt and bell for the success text and stops the animation; the panel itself
        // stays visible.
        remindDesc.setVisibility(View.GONE);
        remindNow.setVisibility(View.GONE);
        bell.setVisibility(View.GONE);
        bell.pauseAnimation();
        remindSuccessDesc.setVisibility(View.VISIBLE);
        EventLogger.log(10013250L, new Object[]{"course", set.getTikuPrefix()});
    }

    /**
     * Each tap adds a new observer, which removes itself when the first value arrives.
     */
    private void onBuyClick(CampBuyViewModel viewModel, @NonNull CampSet set, View ignored) {
        observeProductSets(viewModel, set);
    }

    private <T extends View> T findView(@IdRes int id) {
        // getView() is null before the view exists or after it is destroyed, and calling this then
        // would throw.
        return getView().findViewById(id);
    }

    @Nullable
    private void observeProductSets(@NonNull CampBuyViewModel viewModel, @NonNull CampSet set) {
        viewModel.getProductSets(set.id).observe(this, productSets -> onProductSetsLoaded(viewModel, set, productSets));
    }

    private void onProductSetsLoaded(CampBuyViewModel viewModel,
                                     @NonNull CampSet set,
                                     List productSets) {
        // Removing the observers first makes each tap route at most once, and a null result still
        // ends the observation.
        viewModel.getProductSets(set.id).removeObservers(this);
        if (productSets == null) {
            return;
        }
        // The route parameter takes tikuPrefix from the view model's current set, or an empty
        // string when it has none, while the log below uses the clicked set.
        String tikuPrefix = "";
        if (viewModel.getCampSet().getValue() != null) {
            tikuPrefix = viewModel.getCampSet().getValue().getTikuPrefix();
        }

        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/camp/pay")
                .putParam("tiCourse", tikuPrefix)
                .putParam("productSetList", productSets)
                .setRequestCode(1991)
                .build();
        Router.getInstance().open(getActivity(), request);
        EventLogger.log(10013243L, new Object[]{"course", set.getTikuPrefix()});
    }

    @Override
    public boolean isPagerChild() {
        return true;
    }

    private void showRemindBell() {
        // If parsing fails the error callback does nothing, so the bell stays without a drawable.
        SVGAParser loader = new SVGAParser(Utils.getApp());
        loader.parse("camp_buy_remind_bell.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@androidx.annotation.NonNull SVGAVideoEntity entity) {
                SVGADrawable drawable = new SVGADrawable(entity);
                bell.setImageDrawable(drawable);
                bell.startAnimation();
            }

            @Override
            public void onError() {
            }
        });
    }

    private boolean isSaleNotStarted(CampSet set) {
        // A set flagged userHasShuati counts as not pre-sale, so no permission prompt or reminder
        // is offered; otherwise, a start time 1000 ms in the future gives true.
        if (set.isUserHasShuati()) {
            return false;
        }
        long startTime = set.getStartSaleTime();
        return System.currentTimeMillis() < startTime;
    }
}
