/*
 * Shows a sale center's guides as pages of a ViewPager, with tabs or a switcher for moving between
 * them, and records entry, navigation and view-time analytics. onCreate sets up the window and
 * buttons, then calls loadGuideCenter, which fetches the guide center either by centerId or by
 * bizName. The response goes to bindSaleGuides, which drops guides without a sale center and
 * builds one content fragment per remaining guide through SaleGuidePagerAdapter. It then connects
 * the pager, the tabs and the switcher. View time runs on ContentDetailTracker's timer, which is
 * started on page changes, ended in onResume and paused in onPause; trackGuideSelected reports a
 * page's sale center together with whatever detail its fragment has loaded. Subclasses can
 * override createContentFragment, getDefaultFaqUrl and getHistoryAction.
 */
package com.vallenix.android.business.salecenter;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.pay.R;
import com.vallenix.android.business.salecenter.data.ContentSPUDetail;
import com.vallenix.android.business.salecenter.data.GuideCenter;
import com.vallenix.android.business.salecenter.data.SaleContent;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.LinkedList;
import java.util.List;

import unnamed.BaseFragmentPagerAdapter;
import unnamed.CollectionUtils;
import unnamed.CollectionUtils2;
import unnamed.ContentDetailTracker;
import unnamed.GuideSwitcher;
import unnamed.HistoryNavigator;
import unnamed.HistoryProvider;
import io.reactivex.Observable;
import unnamed.SaleCenterState;
import unnamed.SaleCenterStats;
import unnamed.SaleGuideViewModel;
import unnamed.TabLayoutHelper;
import unnamed.ViewBinder;
import unnamed.WindowUtils;

public class SaleCentersActivity extends BaseActivity {
    @BindView(R.id.title_bar_tab_layout) TabLayout tabLayout;
    @BindView(R.id.view_pager) ViewPager viewPager;
    @BindView(R.id.title_bar) View titleBar;
    @BindView(R.id.switcher_text) TextView switcherText;
    /**
     * Path value; loadGuideCenter replaces it only while it is zero or negative, so a routed value
     * wins over the one passed in.
     */
    @PathVariable protected long centerId;
    /**
     * Path value; loadGuideCenter fills it only while it is empty, and it is passed to every
     * tracking call and to each content fragment.
     */
    @PathVariable private String bizName;
    /**
     * Also accepted under the alternate key tikuPrefix; it is sent with both kinds of fetch and to
     * the stats calls.
     */
    @RequestParam(alternate = {"tikuPrefix"}) public String tiCourse;
    @RequestParam private String payUrl;
    /**
     * Sent with the guide center request and to trackEnter; the page shown first is chosen from
     * the guides' isSelected flags in bindSaleGuides.
     */
    @RequestParam private int selectedGuideId;
    /**
     * Created on the first getDialogManager call and reused after that.
     */
    private DialogManager dialogManager2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window becomes immersive with a transparent status bar. The back button finishes,
        // and the history icon shows only when getHistoryAction returns a provider, which this
        // class never does.
        WindowUtils.setImmersive(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        (new ViewBinder(findViewById(R.id.content)))
                .setOnClickListener(R.id.back, this::onBackClick)
                .setVisible(R.id.history_icon, getHistoryAction() != null)
                .setOnClickListener(R.id.history_icon, this::onHistoryClick);
        // The response is delivered through onRspSuccess, which forwards to onData. Only the first
        // guide's sale center is tracked as viewed, and only when the guide list is non-empty.
        loadGuideCenter(bizName, centerId, new RspObserver<GuideCenter>(this) {
            @Override
            public void onRspSuccess(GuideCenter data) {
                onData(data);
            }

            public void onData(GuideCenter guideCenter) {
                // A null guide list skips binding, so the pager keeps no adapter; finish and
                // trackGuideSelected both check for that case.
                if (guideCenter != null && guideCenter.getSaleGuides() != null) {
                    SaleCentersActivity.this.bindSaleGuides(guideCenter.getSaleGuides(), payUrl);
                }
                if (guideCenter != null && CollectionUtils2.isNotEmpty(guideCenter.getSaleGuides()) && guideCenter.getSaleGuides().get(0) != null) {
                    ContentDetailTracker.trackDetailView(guideCenter.getSaleGuides().get(0).getSaleCenter(), null,
                            SaleCentersActivity.this, bizName);
                }
            }
        });
        // Uses bizName when it is non-empty, otherwise centerId as text; for example, an empty
        // bizName and centerId 42 send "42".
        SaleCenterStats.trackEnter(this, TextUtils.isEmpty(bizName) ? String.valueOf(centerId) : bizName, tiCourse, selectedGuideId);
        SaleCenterState.init(this);
    }

    /**
     * Calls finish first, so finish records the current page's view time before the click is
     * reported.
     */
    private void onBackClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onHistoryClick(View view) {
        HistoryNavigator.open(getSelf(), getHistoryAction());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Takes on the given bizName and centerId only where the fields hold no value yet. It then
     * subscribes rspObserver to the request chosen by the bizName argument, not the field: an
     * empty argument fetches by centerId, and any other value fetches by name. Both requests carry
     * selectedGuideId and tiCourse.
     */
    protected void loadGuideCenter(String bizName, long centerId, RspObserver<GuideCenter> rspObserver) {
        if (TextUtils.isEmpty(this.bizName)) {
            this.bizName = bizName;
        }
        if (this.centerId <= 0) {
            this.centerId = centerId;
        }
        (TextUtils.isEmpty(bizName) ? SaleCenterApi.getInstance().getGuideCenter(centerId, selectedGuideId, tiCourse) :
                SaleCenterApi.getInstance().getGuideCenterByBizName(bizName, selectedGuideId, tiCourse))
                .subscribe(rspObserver);
    }

    protected void bindSaleGuides(List<GuideCenter.SaleGuide> saleGuides, String payUrl) {
        // fromIterable has no scheduler here, so blockingGet completes at once. After this filter,
        // the adapter positions, the indices into guides and getSaleCenterAt all refer to the same
        // filtered list.
        List<GuideCenter.SaleGuide> guides = Observable.fromIterable(saleGuides).filter(saleGuide -> saleGuide.getSaleCenter() != null).toList().blockingGet();
        final SaleGuidePagerAdapter adapter = new SaleGuidePagerAdapter(this, getSupportFragmentManager(), guides, payUrl,
                getDefaultFaqUrl(), bizName);
        viewPager.setAdapter(adapter);
        // Keeps every page's fragment alive, so findRecyclerView and trackGuideSelected can reach
        // any page's view and view model, not only the neighbours of the current page.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Starts at 0 to match the pager's first page. The listener is added before the
            // setCurrentItem call below, so jumping to a preselected guide fires onPageSelected
            // and reports page 0 as the page left.
            private int lastPosition = 0;

            @Override
            public void onPageSelected(int position) {
                // On a real change, the page being left is reported, the timer restarts for the
                // new page, and with more than one guide the switch is tracked. For example,
                // moving from 0 to 2 calls trackGuideSelected(0), then sets lastPosition to 2.
                if (lastPosition != position) {
                    trackGuideSelected(lastPosition);
                    ContentDetailTracker.startViewTime();

                    lastPosition = position;
                    if (guides.size() > 1) {
                        ContentDetailTracker.trackOperation("productgroup_change", guides.get(position), null,
                                getSelf(), null, bizName);
                    }
                }
                // With three or more guides, the selected flags are rewritten so that only the
                // current page is marked, and the switcher label shows its title. With two or
                // fewer guides, the flags keep the values they arrived with.
                if (guides.size() > 2) {
                    for (int i = 0; i < guides.size(); i++) {
                        guides.get(i).setSelected(i == position);
                        if (i == position) {
                            switcherText.setText(guides.get(i).getTitle());
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Queued on the UI thread, so it runs after this method returns.
        viewPager.post(() -> {
            trackProductGroupChange(guides);
        });

        tabLayout.setupWithViewPager(viewPager);
        // Tabs are hidden for zero or one guide. Otherwise the pager jumps, without animation, to
        // the first guide flagged selected, and stays on page 0 when no guide is flagged.
        if (CollectionUtils2.isEmpty(guides) || guides.size() <= 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < guides.size(); i++) {
                if (guides.get(i).isSelected()) {
                    viewPager.setCurrentItem(i, false);
                    break;
                }
            }
            TabLayoutHelper.setupTabsWithFilter(getWindow(), tabLayout, titleBar,
                    (Integer in) -> findRecyclerView(adapter, in), GuideSwitcher::filterTab);
        }

        // When setup returns true, the switcher takes the place of the tabs and the tab layout is
        // hidden even though it was just set up; picks made in the switcher reach the pager
        // through setCurrentPage.
        if (GuideSwitcher.setup(SaleCentersActivity.this, guides, (ViewGroup) findViewById(R.id.switcher),
                this::setCurrentPage)) {
            tabLayout.setVisibility(View.GONE);
        }
        SaleCenterStats.trackPayUrl(payUrl, SaleCenterStats.getSource(SaleCentersActivity.this));
        SaleCenterStats.trackTabs(tabLayout, bizName, tiCourse, guides);
    }

    private void trackProductGroupChange(List<GuideCenter.SaleGuide> guides) {
        ContentDetailTracker.startViewTime();
        // Only the first guide is reported, because this runs for the initial page.
        if (guides.size() > 1) {
            ContentDetailTracker.trackElementShow("productgroup_change", guides.get(0), null,
                    getSelf(), null, bizName);
        }
    }

    /**
     * Returns null while the page's fragment has no view yet. Otherwise it casts the view with id
     * recycler_view, so that view has to be a RecyclerView.
     */
    private static RecyclerView findRecyclerView(SaleGuidePagerAdapter adapter, Integer in) {
        Fragment fragment = adapter.getItem(in.intValue());
        return fragment.getView() != null ?
                (RecyclerView) fragment.getView().findViewById(R.id.recycler_view) : null;
    }

    private void setCurrentPage(Integer position) {
        viewPager.setCurrentItem(position.intValue(), false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming ends the pending span on ContentDetailTracker's shared timer, the same timer
        // that page changes restart and onPause pauses.
        ContentDetailTracker.endViewTime();
    }

    @Override
    public void onPause() {
        super.onPause();
        ContentDetailTracker.pauseViewTime();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.sales_center_activity;
    }

    @Override
    public DialogManager getDialogManager() {
        if (this.dialogManager2 == null) {
            // Bound to this activity's lifecycle, with the false flag passed through as-is.
            this.dialogManager2 = new DialogManager(getLifecycle(), false);
        }

        return this.dialogManager2;
    }


    /**
     * Called once per guide from the adapter constructor. trackGuideSelected reports SPU detail
     * only for pages that are ContentSPUFragment instances.
     */
    protected Fragment createContentFragment(GuideCenter.SaleGuide saleGuide, String payUrl, String faqUrl) {
        return ContentSPUFragment.newInstance(saleGuide, payUrl, faqUrl, this.bizName);
    }

    @Override
    public void finish() {
        // Records view time for the current page before closing. Nothing is recorded when no
        // guides were bound yet (or none of them had a sale center).
        if (viewPager != null && viewPager.getAdapter() instanceof SaleGuidePagerAdapter
                && viewPager.getAdapter().getCount() > 0) {
            trackGuideSelected(viewPager.getCurrentItem());
        }
        super.finish();
    }

    /**
     * Reports view time for the page at lastPosition, using the sale center from the adapter and
     * the SPU detail from that page's view model. Pages whose fragment is not a ContentSPUFragment
     * are skipped without reporting.
     */
    public void trackGuideSelected(int lastPosition) {
        if (viewPager != null && viewPager.getAdapter() != null) {
            SaleGuidePagerAdapter adapter = ((SaleGuidePagerAdapter) viewPager.getAdapter());
            Fragment fragment = adapter.getItem(lastPosition);
            if (!(fragment instanceof ContentSPUFragment)) {
                return;
            }
            SaleGuideViewModel viewModel = ((ContentSPUFragment) fragment).getViewModel();
            SaleContent saleContent = null;

            if (viewModel != null) {
                saleContent = viewModel.getContentData(true).getValue();
            }

            // A missing view model, or one with no content yet, leaves this null, and
            // trackViewTime receives a null detail.
            ContentSPUDetail contentSPUDetail = null;
            if (saleContent != null) {
                contentSPUDetail = saleContent.getContentSPUDetail();
            }

            ContentDetailTracker.trackViewTime(adapter.getSaleCenterAt(lastPosition), contentSPUDetail, this, bizName);
        }
    }

    @Override
    public String getPageId() {
        return "lecture.guidcenter";
    }

    /**
     * Fallback FAQ url for guides whose own url is empty; this class returns null.
     */
    protected String getDefaultFaqUrl() {
        return null;
    }

    /**
     * A non-null result makes the history icon visible and is what onHistoryClick opens.
     */
    protected HistoryProvider<?> getHistoryAction() {
        return null;
    }


    /**
     * Creates one fragment per guide up front and keeps the guide list for titles and sale
     * centers. fragments and saleGuides share the same indices.
     */
    static class SaleGuidePagerAdapter extends BaseFragmentPagerAdapter {
        private final List<Fragment> fragments = new LinkedList<>();
        private final List<GuideCenter.SaleGuide> saleGuides;
        private final String bizName;

        @Override
        public CharSequence getPageTitle(int position) {
            return getGuideTitle(position);
        }

        SaleGuidePagerAdapter(SaleCentersActivity saleCentersActivity, FragmentManager fm, List<GuideCenter.SaleGuide> saleGuides, String payUrl,
                              String faqDefaultUrl, String bizName) {
            super(fm);
            this.saleGuides = saleGuides;
            this.bizName = bizName;
            for (int i = 0; i < saleGuides.size(); ++i) {
                GuideCenter.SaleGuide saleGuide = saleGuides.get(i);
                // A guide's own FAQ url wins; a null or empty one falls back to faqDefaultUrl.
                String faqUrl = TextUtils.isEmpty(saleGuide.getSaleFAQUrl()) ? faqDefaultUrl : saleGuide.getSaleFAQUrl();
                Fragment fragment = saleCentersActivity.createContentFragment(saleGuide, payUrl, faqUrl);
                this.fragments.add(fragment);
            }

        }

        public String getGuideTitle(int position) {
            return this.saleGuides.get(position).getTitle();
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        /**
         * Returns null for a negative or too-large position instead of throwing, unlike getItem
         * and getGuideTitle.
         */
        public GuideCenter.SaleCenter getSaleCenterAt(int position) {
            return saleGuides != null && position >= 0 && position < saleGuides.size() ? saleGuides.get(position).getSaleCenter() :
                    null;
        }

        @Override
        public int getCount() {
            // Counts fragments rather than guides; the two match because the constructor adds one
            // fragment per guide.
            return !CollectionUtils.isEmpty(this.fragments) ? this.fragments.size() : 0;
        }
    }
}
