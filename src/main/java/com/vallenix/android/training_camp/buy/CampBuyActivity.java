/*
 * Opens on a route that carries a course prefix and lets the user pick a training camp product set
 * to buy, one tab per set. onCreate makes the window immersive, wires the FAQ and back buttons and
 * requests the course's product sets. When the sets arrive, a ViewPager of CampBuyFragment pages
 * is built and tied to a TabLayout. Selecting a tab points the FAQ button at that set's prefix,
 * styles the page's scrolling and logs analytics, reporting sale status once per prefix. The
 * history button loads the user's past camps for the current tab and opens the chosen camp's home
 * page.
 */
package com.vallenix.android.training_camp.buy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.training_camp.buy.data.CampSet;
import com.vallenix.android.training_camp.home.CampItem;
import com.vallenix.android.training_camp.services.CampKeApis;
import com.vallenix.android.ui.tablayout.TabLayout;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.EventLogger;
import unnamed.R;
import unnamed.ApiServiceFactory;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.CourseStatLogger;
import unnamed.AnalyticsTracker;
import unnamed.CampBuyStyler;
import unnamed.UrlConstants;
import unnamed.CampChooserDialog;
import unnamed.ViewBinder;
import unnamed.WindowUtils;
import unnamed.BaseFragmentPagerAdapter;
import unnamed.CollectionUtils;
import unnamed.ToastUtils;

@Route({"/{coursePrefix}/trainingCamp/buy"})
public class CampBuyActivity extends BaseActivity {
    // coursePrefix comes from the path segment; source is read from a request parameter, with
    // "from" accepted as an alternate name.
    @PathVariable
    private String coursePrefix;
    @RequestParam(
            alternate = {"from"}
    )
    private String source;
    @BindView(R.id.title_bar)
    View titleBar;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    // Prefixes whose sale status has already been logged, so each prefix is reported at most once
    // per activity instance.
    private Set<String> trackedPrefixes = new HashSet();

    public CampBuyActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.applyImmersive(this.getWindow());
        // Content shows under the immersive status bar.
        WindowUtils.setStatusBarColor(this.getWindow(), Color.TRANSPARENT);
        // The binder is also handed to setupCourseTabs, so the FAQ and history listeners can be
        // set or replaced once the sets arrive.
        ViewBinder binder = new ViewBinder(this.findViewById(R.id.content));
        binder.setClickListener(R.id.faq, (view) -> {
            this.onFaqClick(view);
        }).setClickListener(R.id.back, (view) -> {
            this.onBackClick(view);
        });
        TabLayout tabLayout = (TabLayout)binder.getView(R.id.title_bar_tab_layout);
        // onData reads the sale centers from the response and builds the tabs; until a tab is
        // selected, the FAQ button uses the route's prefix.
        ApiServiceFactory.getInstance().createService(CampKeApis.getHost(), CampKeApis.class).getCampProductSets(this.coursePrefix).subscribe(new ApiObserver<BaseRsp<CampSet.SaleCenters>>() {
            @Override
            public void onData(BaseRsp<CampSet.SaleCenters> rsp) {
                List<CampSet> saleCenters = rsp.getData().getSaleCenters();
                CampBuyActivity.this.setupCourseTabs(saleCenters, tabLayout, binder);
            }
        });
        CampBuyStyler.styleFaqButton(binder.getView(R.id.faq));
    }

    // Opens the in-app browser on the FAQ URL formatted with the route's prefix; selecting a tab
    // replaces this handler with one that uses the selected set's prefix.
    private void onFaqClick(View view) {
        Router.getInstance().open(this, (new RouteRequest.Builder()).setUrl("/browser").putParam("url", String.format(UrlConstants.FAQ_URL, this.coursePrefix)).putParam("title", "刷题营FAQ").build());
        EventLogger.log(10013247L, new Object[]{"course", this.coursePrefix});
    }

    private void onBackClick(View view) {
        this.finish();
    }

    // Logs whether the current time lies strictly inside the set's sale window. With start 1000
    // and stop 2000, a now of 1500 counts as inside, while 1000 or 2000 does not. Later selections
    // of the same prefix log nothing.
    private void reportSaleStatus(CampSet campSet) {
        if (!this.trackedPrefixes.contains(campSet.getTikuPrefix())) {
            long now = System.currentTimeMillis();
            EventLogger.log(10013242L, new Object[]{"course", campSet.getTikuPrefix(), "source", this.source, "time", now > campSet.getStartSaleTime() && now < campSet.getStopSaleTime() ? "售卖开启时间段" : "非售卖开启时间段"});
            this.trackedPrefixes.add(campSet.getTikuPrefix());
        }
    }

    private void setupCourseTabs(final List<CampSet> campSets, TabLayout tabLayout, final ViewBinder binder) {
        // An empty or missing list closes the activity, since there is no set to show.
        if (CollectionUtils.isEmptyCollection(campSets)) {
            this.finish();
        } else {
            // Each page receives its CampSet in a Bundle, keyed by the CampSet class name; the
            // Serializable cast throws if a set does not implement it.
            final BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(this.getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    Bundle arguments = new Bundle();
                    arguments.putSerializable(CampSet.class.getName(), (Serializable)campSets.get(position));
                    CampBuyFragment fragment = new CampBuyFragment();
                    fragment.setArguments(arguments);
                    return fragment;
                }

                @Override
                @Nullable
                public CharSequence getPageTitle(int position) {
                    return campSets.get(position).getTitle();
                }

                @Override
                public int getCount() {
                    return campSets.size();
                }
            };
            this.viewPager.setAdapter(adapter);

            // Starts on the tab whose prefix matches the route's; if none matches, the pager stays
            // on its first page. The false argument turns off the scroll animation.
            for(int i = 0; i < campSets.size(); ++i) {
                if (TextUtils.equals(this.coursePrefix, campSets.get(i).getTikuPrefix())) {
                    this.viewPager.setCurrentItem(i, false);
                    break;
                }
            }

            // History uses the page shown at the moment of the tap, not the one shown during
            // setup.
            binder.setClickListener(R.id.history, (view) -> {
                this.onHistoryClick(campSets, view);
            });
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    String tikuPrefix = campSets.get(tab.getPosition()).getTikuPrefix();
                    // Rebinding here makes the FAQ button follow the prefix of the most recently
                    // selected tab.
                    binder.setClickListener(R.id.faq, (view) -> {
                        this.openFaq(tikuPrefix, view);
                    });
                    // Fetches the page fragment through the adapter; the scroll style is bound
                    // only if that fragment already has a view.
                    Fragment fragment = (Fragment)adapter.instantiateItem(CampBuyActivity.this.viewPager, tab.getPosition());
                    if (fragment != null && fragment.getView() != null) {
                        CampBuyStyler.bindScrollStyle((RecyclerView)fragment.getView().findViewById(R.id.recyclerview), (TextView)CampBuyActivity.this.findViewById(R.id.history), (ImageView)CampBuyActivity.this.findViewById(R.id.back), CampBuyActivity.this.getWindow());
                    }

                    CampBuyActivity.this.reportSaleStatus(campSets.get(tab.getPosition()));
                    CourseStatLogger.logProperty("course", tikuPrefix);
                    Map<String, Object> params = new HashMap<>();
                    params.put("course", tikuPrefix);
                    AnalyticsTracker.getInstance().track(tabLayout, "switch", params);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }

                private void openFaq(String tikuPrefix, View view) {
                    Router.getInstance().open(CampBuyActivity.this, (new RouteRequest.Builder()).setUrl("/browser").putParam("url", String.format(UrlConstants.FAQ_URL, tikuPrefix)).putParam("title", "刷题营FAQ").build());
                    EventLogger.log(10013247L, new Object[]{"course", tikuPrefix});
                }
            });
            tabLayout.setupWithViewPager(this.viewPager);
            this.styleTabs(campSets, tabLayout);
        }
    }

    private void onHistoryClick(List campSets, View view) {
        // A current index beyond the end of the list falls back to the route's prefix.
        if (this.viewPager.getCurrentItem() >= campSets.size()) {
            this.loadUserCamps(this.coursePrefix, this.source);
        } else {
            this.loadUserCamps(((CampSet)campSets.get(this.viewPager.getCurrentItem())).getTikuPrefix(), this.source);
        }
    }

    private void styleTabs(List<CampSet> campSets, TabLayout tabLayout) {
        for(int i = 0; i < tabLayout.getTabCount(); ++i) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                TextView textView = tab.getTabView().getTextView();
                textView.setSingleLine(true);
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setBackgroundResource(R.drawable.camp_buy_tab_item);
            }
        }

        // A single set hides the tab bar.
        if (campSets.size() <= 1) {
            tabLayout.setVisibility(View.GONE);
        }

    }

    // Requests the user's camps for the prefix. With at least one camp, a chooser dialog opens
    // with its OK button hidden; otherwise a toast says there are none. The request event is
    // logged right after subscribing, whatever the outcome.
    private void loadUserCamps(String tikuPrefix, String from) {
        (CampKeApis.getService().getUserCamps(tikuPrefix)).subscribe(new ApiObserver<BaseRsp<List<CampItem>>>(this) {
            @Override
            public void onData(BaseRsp<List<CampItem>> rsp) {
                if (rsp.isSuccess() && !CollectionUtils.isEmptyCollection(rsp.getData())) {
                    Dialog dialog = CampChooserDialog.show(CampBuyActivity.this, CampBuyActivity.this.dialogManager, 0, rsp.getData(), null, tikuPrefix, item -> {
                        return this.openCampHome(from, item);
                    });
                    if (dialog != null) {
                        dialog.findViewById(R.id.ok).setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.showMessage("这个科目下没有参加过的特训营");
                }

            }

            // Opens the chosen camp's home with FLAG_ACTIVITY_CLEAR_TOP, passing the camp id and
            // the original source; the Boolean from Router goes back to the chooser.
            private Boolean openCampHome(String from, CampItem item) {
                EventLogger.log(10013248L, new Object[0]);
                return Router.getInstance().open(CampBuyActivity.this, (new RouteRequest.Builder()).setUrl(String.format("/%s/trainingCamp/home", item.getTikuPrefix())).putParam("campId", item.getCampId()).putParam("source", from).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).build());
            }
        });
        EventLogger.log(10013246L, new Object[]{"course", tikuPrefix});
    }

    @Override
    public int getLayoutId() {
        return R.layout.camp_buy_activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // For request 1991 a RESULT_OK is passed on to this activity's caller,
        // and the activity closes.
        if (requestCode == 1991 && resultCode == Activity.RESULT_OK) {
            this.setResult(Activity.RESULT_OK);
            this.finish();
        }

        // The superclass still receives every result, including the one handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getPageName() {
        return "camp.home";
    }
}
