/*
 * Shows e-book categories as a two-level tab pager. The activity fetches the category list and
 * builds one top-level page per category. Each page (EBookFragment) builds a nested pager of its
 * sub-categories, and the nested pages are EBookListFragment grids. The memberTypes request
 * parameter picks which top tab is selected first, and its first entry is passed down to every
 * nested page as the parent member type. A failed fetch shows an empty view that retries when
 * tapped. The member state is logged once when memberTypes is non-empty.
 */
package com.vallenix.android.module.vip.ebook.list;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.VipEBookApis;
import com.vallenix.android.module.vip.ebook.list.data.CategoryItemBean;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.EventTracker;
import androidx.fragment.app.FragmentPagerAdapter;
import unnamed.MemberLogHelper;
import unnamed.MemberRepository;
import unnamed.Router;
import unnamed.WindowUtils;

public class EBookActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    /**
     * Filled from the opening request. It may be null or empty, and then tab 0 is chosen and the
     * parent member type is 0.
     */
    @RequestParam
    private int[] memberTypes;
    @BindView(R.id.prefixTab)
    TabLayout prefixTab;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.emptyView)
    View emptyView;
    /**
     * Rebuilt on each successful load, so a retry replaces the previous adapter.
     */
    CategoryPagerAdapter pagerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.vip_ebook_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                Router.getInstance().open(EBookActivity.this, "/member/ebook/mybag");
            }
        });
        loadCategories();
        // The membership result only feeds an analytics event and does not change what the page
        // shows.
        MemberRepository.getInstance().hasMember().subscribe(new ApiObserverNew<Boolean>(EBookActivity.this) {
            @Override
            public void onData(Boolean has) {
                EventTracker.logEvent(40011600L, "member", has);
            }
        });

        checkMemberState(memberTypes);
    }

    @Override
    public void initStatusBar() {
        WindowUtils.setStatusBarTransparent(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
    }

    @OnClick(R.id.emptyView)
    void clickEmptyView() {
        // Hides the error view before retrying, so it only reappears if this attempt also fails.
        emptyView.setVisibility(View.GONE);
        loadCategories();
    }

    private void loadCategories() {
        getDialogManager().show(this, getString(R.string.loading));
        VipEBookApis.create().categoryList().subscribe(new ApiObserver<BaseRsp<List<CategoryItemBean>>>(this) {
            @Override
            public void onData(BaseRsp<List<CategoryItemBean>> listBaseRsp) {
                getDialogManager().dismiss();
                // An empty or missing list leaves the pager without an adapter, and the empty view
                // is not shown in this case.
                if (CollectionUtils2.isEmpty(listBaseRsp.getData())) {
                    return;
                }
                List<CategoryItemBean> categories = listBaseRsp.getData();
                updateTabMode(categories);
                // Every requested member type takes part in choosing the start tab, but only the
                // first one reaches the pages.
                int index = findTabIndex(memberTypes, categories);
                int type = 0;
                if (memberTypes != null && memberTypes.length > 0) {
                    type = memberTypes[0];
                }
                pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), categories, type);
                viewPager.setAdapter(pagerAdapter);
                // A limit equal to the page count keeps every category page alive once it is
                // created, so switching tabs does not rebuild the nested pagers.
                viewPager.setOffscreenPageLimit(categories.size());
                viewPager.setCurrentItem(index);
                // Tabs are linked after the adapter is set, so their titles come from
                // getPageTitle.
                prefixTab.setupWithViewPager(viewPager);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                getDialogManager().dismiss();
                emptyView.setVisibility(View.VISIBLE);
            }

            // Scans the categories in order and returns the first one whose jump member types
            // contain any requested type. For example, types [5] against categories jumping to
            // [1,2] and [5] gives 1. No match, or an empty input, gives 0.
            private int findTabIndex(int[] types, List<CategoryItemBean> categories) {
                if (!CollectionUtils2.isEmpty(types) && !CollectionUtils2.isEmpty(categories)) {
                    for (int i = 0; i < categories.size(); i++) {
                        List<Integer> itemTypes = categories.get(i).getJumpMemberTypes();
                        if (!CollectionUtils2.isEmpty(itemTypes)) {
                            for (int type : types) {
                                if (itemTypes.contains(type)) {
                                    return i;
                                }
                            }
                        }
                    }
                }
                return 0;
            }
        });
    }

    /**
     * Sums title lengths only when there are at most three categories; with four or more the loop
     * body never runs and the else branch applies. For example, titles of 2, 3 and 4 characters
     * total 9, which is within 10.
     */
    private void updateTabMode(List<CategoryItemBean> categories) {
        int totalLength = 0;
        for (int i = 0; categories.size() <= 3 && i < categories.size(); i++) {
            totalLength += categories.get(i).getTitle().length();
        }
        // few tabs with short titles use fixed mode (1), otherwise scrollable mode (0)
        if (categories.size() <= 3 && totalLength <= 10) {
            prefixTab.setTabMode(1);
        } else {
            prefixTab.setTabMode(0);
        }
    }

    /**
     * One top-level category page. It reads its CategoryItemBean from the arguments and shows that
     * category's sub-categories in a nested tab pager.
     */
    public static final class EBookFragment extends FbFragment {

        @BindView(R.id.prefixTab)
        TabLayout prefixTab;
        @BindView(R.id.viewPager)
        ViewPager viewPager;
        CatsPagerAdapter catsAdapter;
        private String name = "";
        private int memberType = 0;
        private List<CategoryItemBean.CatsBean> cats = new ArrayList<>();

        /**
         * Values go into the arguments Bundle so the fragment manager can restore them when it
         * re-instantiates the page.
         */
        public static EBookFragment newInstance(String name, CategoryItemBean item, int memberType) {
            EBookFragment fragment = new EBookFragment();
            Bundle args = new Bundle();
            args.putSerializable("categoryItem", item);
            args.putString("name", name);
            args.putInt("memberType", memberType);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            Bundle args = getArguments();
            if (args != null) {
                name = args.getString("name");
                memberType = args.getInt("memberType");
                CategoryItemBean item = (CategoryItemBean) args.getSerializable("categoryItem");
                List<CategoryItemBean.CatsBean> list = item.getCats();
                // A null sub-category list keeps the empty default, which gives a nested pager
                // with no pages.
                if (list != null) {
                    cats = list;
                }
            }
        }

        @Override
        public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.vip_ebook_fragment, container, false);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The child fragment manager scopes the nested list pages to this fragment rather than
            // to the activity.
            catsAdapter = new CatsPagerAdapter(getChildFragmentManager(), cats, memberType);
            viewPager.setAdapter(catsAdapter);
            viewPager.setOffscreenPageLimit(cats.size());
            prefixTab.setupWithViewPager(viewPager);
        }
    }

    /**
     * Pages for one category's sub-categories. Each page gets the sub-category's own member type
     * plus the member type handed down from the activity.
     */
    static final class CatsPagerAdapter extends FragmentPagerAdapter {

        private final List<CategoryItemBean.CatsBean> cats;
        private final int memberType;

        CatsPagerAdapter(FragmentManager fm, List<CategoryItemBean.CatsBean> cats, int memberType) {
            super(fm);
            this.cats = cats;
            this.memberType = memberType;
        }

        @Override
        public Fragment getItem(int position) {
            CategoryItemBean.CatsBean bean = cats.get(position);
            return EBookListFragment.newInstance(bean.getTitle(), bean.getId(), bean.getMemberType(), memberType);
        }

        @Override
        public int getCount() {
            return cats.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return cats.get(position).getTitle();
        }
    }

    /**
     * Top-level pages, one per category. Every page gets the same member type, taken from the
     * first requested type.
     */
    static final class CategoryPagerAdapter extends FragmentPagerAdapter {

        private final List<CategoryItemBean> categories;
        private final int memberType;

        CategoryPagerAdapter(FragmentManager fm, List<CategoryItemBean> categories, int memberType) {
            super(fm);
            this.categories = categories;
            this.memberType = memberType;
        }

        @Override
        public Fragment getItem(int position) {
            CategoryItemBean bean = categories.get(position);
            return EBookFragment.newInstance(bean.getTitle(), bean, memberType);
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getTitle();
        }
    }

    /**
     * Logs the list view once the state of the first requested member type is known. Nothing is
     * logged when there are no member types.
     */
    private static void checkMemberState(int[] memberTypes) {
        if (CollectionUtils2.isEmpty(memberTypes)) {
            return;
        }
        MemberLogHelper.checkState(memberTypes[0], state -> logListView(state));
    }

    private static void logListView(UserMemberState state) {
        MemberLogHelper.logState("电子书", state)
                .logPage("fb_vip_ebook_list");
    }
}
