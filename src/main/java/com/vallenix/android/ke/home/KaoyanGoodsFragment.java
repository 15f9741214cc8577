/*
 * Shows a course's goods grouped into lecture categories, in a pull-to-refresh list inside a
 * pager. It takes the course from the arguments and gets an activity-scoped KaoyanGoodsViewModel
 * keyed by prefix. KaoyanPagingLoadView binds that view model to a CourseGoodsAdapter, and then
 * the first load starts. It works with a KaoyanParentCallback parent both ways: it reports nav,
 * the category list and the category at the top of the list as the user scrolls, and the parent
 * can call scrollToCategory. Converting between list positions and category indexes allows for the
 * one-item banner header.
 */
package com.vallenix.android.ke.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.data.CourseBanner;
import com.vallenix.android.ke.data.CourseNav;
import com.vallenix.android.ke.data.Goods;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.ke.home.location.Location;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import unnamed.CourseGoodsAdapter;
import unnamed.RecyclerViewHelper;
import unnamed.RouteNavigator;
import unnamed.RouteRequest;
import unnamed.Router;
import androidx.lifecycle.ViewModelProviders;

public class KaoyanGoodsFragment extends FbFragment {

    /**
     * Created with the fragment so that createContentView can inflate through it before
     * onActivityCreated binds data.
     */
    private KaoyanPagingLoadView pagingView = new KaoyanPagingLoadView();

    @BindView(R.id.list_view)
    RecyclerView recyclerView;

    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout refreshLayout;

    private CourseGoodsAdapter adapter;
    private KaoyanGoodsViewModel viewModel;
    private int lectureCourseId;
    /**
     * The province last given to the view model; onProvinceChanged compares against it.
     */
    private Location province;

    public static Bundle createArguments(LectureCourse lectureCourse, String from) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(LectureCourse.class.getName(), lectureCourse);
        bundle.putString("from", from);
        return bundle;
    }

    @Override
    public boolean isPagerChild() {
        return true;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return pagingView.createView(inflater, container, R.layout.load_list_view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LectureCourse lectureCourse = getArguments().getParcelable(LectureCourse.class.getName());
        lectureCourseId = lectureCourse.getId();

        String prefix = lectureCourse.getPrefix();
        String from = getArguments().getString("from");
        // Keyed by prefix at activity scope, so pages of the same course in one activity share one
        // view model and its loaded categories.
        viewModel = ViewModelProviders.of(getActivity(), new KaoyanGoodsViewModel.ViewModelFactory(prefix))
                .get(prefix, KaoyanGoodsViewModel.class);
        // Set before refresh() because every goods request built by the view model reads this
        // province.
        viewModel.setProvince(lectureCourse.getSelectProvince());
        province = lectureCourse.getSelectProvince();
        // The adapter's load-more callback goes to loadNext, which does nothing because all goods
        // arrive in one load.
        adapter = new CourseGoodsAdapter(prefix, goods -> onGoodsClicked(prefix, from, goods),
                this.viewModel::loadNext);
        pagingView.bind(this, viewModel, adapter, false);
        // On each scroll, the first visible adapter position is turned into a category index and
        // sent to the parent. It does nothing when there is no layout manager, the page is hidden
        // or the parent lacks the callback. The cast requires a LinearLayoutManager.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null || !isVisible() || !(getParentFragment() instanceof KaoyanParentCallback)) {
                    return;
                }
                int pos = layoutManager.findFirstVisibleItemPosition();
                ((KaoyanParentCallback) getParentFragment())
                        .onCategoryVisible(KaoyanGoodsFragment.this.viewModel.findCategoryIndex(pos));
            }
        });
        viewModel.refresh();
        // Both observers use the fragment as lifecycle owner, so they stop when it is destroyed.
        viewModel.getCategories().observe(this, this::onCategoriesLoaded);
        viewModel.getNav().observe(this, courseNav -> onNavLoaded(prefix, courseNav));
        RecyclerViewHelper.apply(recyclerView);
    }

    private Boolean onGoodsClicked(String prefix, String from, Goods goods) {
        return openGoods(prefix, goods, from);
    }

    private void onCategoriesLoaded(List<LectureCategory> categories) {
        // Only the visible page pushes categories to the parent. A hidden page reports them from
        // setUserVisibleHint once it becomes visible.
        if (isVisible() && getUserVisibleHint() && getParentFragment() instanceof KaoyanParentCallback) {
            ((KaoyanParentCallback) getParentFragment()).onCategoriesChanged(categories);
        }
    }

    /**
     * Nav always updates the header, but it reaches the parent only while this page is visible.
     */
    private void onNavLoaded(String prefix, CourseNav courseNav) {
        adapter.setNav(courseNav, banner -> onBannerClicked(prefix, banner));
        if (isVisible() && getParentFragment() instanceof KaoyanParentCallback) {
            ((KaoyanParentCallback) getParentFragment()).onNavChanged(courseNav, lectureCourseId);
        }
    }

    private Boolean onBannerClicked(String prefix, CourseBanner banner) {
        return openBanner(prefix, banner);
    }

    private Boolean openGoods(String prefix, Goods goods, String from) {
        RouteNavigator.routeGoods(this, goods, prefix, from);
        return true;
    }

    /**
     * An unhandled jump path falls back to "/prefix/member/lecture/id", e.g.
     * "/abc/member/lecture/12". The returned value reflects only the first attempt, and a null
     * banner or empty path returns false.
     */
    private Boolean openBanner(String prefix, CourseBanner banner) {
        if (banner != null && !TextUtils.isEmpty(banner.getJumpPath())) {
            boolean handled = Router.getInstance().open(this,
                    new RouteRequest.Builder()
                            .setUrl(banner.getJumpPath())
                            .build());
            if (!handled) {
                Router.getInstance().open(this,
                        new RouteRequest.Builder()
                                .setUrl(String.format("/%s/member/lecture/%s", prefix, lectureCourseId))
                                .build());
            }
            return handled;
        } else {
            return false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onActivityCreated, when there is no view model to read from.
        if (viewModel == null) {
            return;
        }

        if (isVisibleToUser && getParentFragment() instanceof KaoyanParentCallback) {
            // May be null if nav has not loaded; it is forwarded unchanged.
            CourseNav data = viewModel.getNav().getValue();
            ((KaoyanParentCallback) getParentFragment()).onNavChanged(data, lectureCourseId);
            // Categories loaded while the page was hidden are reported now.
            List<LectureCategory> categories = viewModel.getCategories().getValue();
            if (categories != null) {
                ((KaoyanParentCallback) getParentFragment()).onCategoriesChanged(categories);
            }
        }
    }

    @Override
    public void onDestroy() {
        recyclerView.setAdapter(null);
        super.onDestroy();
    }

    public void setRefreshEnabled(boolean enable) {
        // Keeps the layout enabled during a running refresh even if enable is false.
        refreshLayout.setEnabled(enable || refreshLayout.isRefreshing());
    }

    /**
     * Offset 0 puts the target item at the very top of the list.
     */
    public void scrollToCategory(int category) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(categoryToPosition(category), 0);
        }
    }

    /**
     * Index 0 always maps to position 0, the top of the list. Other indexes shift by one when the
     * adapter has banners, e.g. category 3 goes to position 4 with banners and to position 3
     * without.
     */
    private int categoryToPosition(int category) {
        if (category == 0) {
            return 0;
        }
        return adapter.hasBanners() ? category + 1 : category;
    }

    /**
     * The parent receives the nav and categories of the visible page, and the index of the
     * category currently scrolled to the top.
     */
    public interface KaoyanParentCallback {
        void onNavChanged(CourseNav courseNav, int lectureCourseId);

        void onCategoriesChanged(List<LectureCategory> categories);

        void onCategoryVisible(int categoryIndex);
    }

    /**
     * Reloads only when the course's selected province differs from the stored one, by reference
     * or by id. The reload goes through refreshDelayed(true) on the paging view after the view
     * model gets the new province.
     */
    void onProvinceChanged() {
        if (viewModel == null) {
            return;
        }
        LectureCourse lectureCourse = getArguments().getParcelable(LectureCourse.class.getName());
        if (lectureCourse == null) {
            return;
        }
        // no change
        if (lectureCourse.getSelectProvince() == province) {
            return;
        }
        if (lectureCourse.getSelectProvince() != null && province != null &&
                lectureCourse.getSelectProvince().getId() == province.getId()) {
            return;
        }
        viewModel.setProvince(lectureCourse.getSelectProvince());
        province = lectureCourse.getSelectProvince();
        pagingView.refreshDelayed(true);
    }
}
