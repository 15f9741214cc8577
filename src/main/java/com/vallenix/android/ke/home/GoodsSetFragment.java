/*
 * Lists the goods of one lecture set, reading the prefix, set id, source tag and province id from
 * its arguments. It builds its own GoodsSetViewModel directly, binds it to a CourseGoodsAdapter
 * through LoadListController and starts loading. When nav data with banners arrives, it sets the
 * title of a hosting LectureSetListActivity from the banners. The banners are shown as a header
 * only if every one of them has an image.
 */
package com.vallenix.android.ke.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.data.CourseBanner;
import com.vallenix.android.ke.data.CourseNav;
import com.vallenix.android.ke.data.Goods;

import unnamed.CollectionUtils2;
import unnamed.CourseGoodsAdapter;
import unnamed.GoodsSetViewModel;
import unnamed.LoadListController;
import unnamed.RecyclerViewHelper;
import unnamed.RouteNavigator;
import unnamed.RouteRequest;
import unnamed.Router;

public class GoodsSetFragment extends FbFragment {

    private LoadListController<Goods, Integer, RecyclerView.ViewHolder> listAdapter = new LoadListController<>();

    @BindView(R.id.list_view)
    RecyclerView recyclerView;
    private CourseGoodsAdapter adapter;
    private GoodsSetViewModel viewModel;

    /**
     * These keys must match those read in onActivityCreated; the province id is passed unchanged
     * to goods routing.
     */
    public static Bundle createArguments(String keCourseSetPrefix, long lectureSetId, String from, int provinceId) {
        Bundle arguments = new Bundle();
        arguments.putString("keCourseSetPrefix", keCourseSetPrefix);
        arguments.putLong("lectureSet.id", lectureSetId);
        arguments.putString("from", from);
        arguments.putInt("course.province.id", provinceId);
        return arguments;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return listAdapter.createView(inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        long lectureSetId = getArguments().getLong("lectureSet.id");
        String prefix = getArguments().getString("keCourseSetPrefix");
        String from = getArguments().getString("from");
        int provinceId = getArguments().getInt("course.province.id");

        // Built with new rather than through a provider, so each onActivityCreated gets a fresh
        // instance instead of a shared one.
        viewModel = new GoodsSetViewModel(prefix, lectureSetId);
        adapter = new CourseGoodsAdapter(prefix, goods -> onGoodsClicked(prefix, from, provinceId, goods),
                viewModel::loadNext);
        listAdapter.bindData(this, viewModel, adapter, false);
        viewModel.refresh();
        viewModel.getNavData().observe(this, this::onNavLoaded);
        RecyclerViewHelper.apply(recyclerView);
    }

    private Boolean onGoodsClicked(String keCourseSetPrefix, String from, int provinceId, Goods goods) {
        return openGoods(keCourseSetPrefix, goods, from, provinceId);
    }

    private void onNavLoaded(CourseNav courseNav) {
        // With no nav or no banners, neither the title nor the header changes.
        if (courseNav == null || CollectionUtils2.isEmpty(courseNav.getBanners())) {
            return;
        }
        boolean missingBannerImage = false;
        // Each banner sets the title in turn, so the last one wins: banners titled A then B leave
        // the title B.
        for (CourseBanner courseBanner : courseNav.getBanners()) {
            if (TextUtils.isEmpty(courseBanner.getBannerImage())) {
                missingBannerImage = true;
            }
            if (getActivity() instanceof LectureSetListActivity) {
                ((LectureSetListActivity)getActivity()).setTitle(courseBanner.getTitle());
            }
        }
        // A single banner without an image keeps the whole banner header hidden.
        if (!missingBannerImage) {
            adapter.setNav(courseNav, this::openBanner);
        }
    }

    private Boolean openGoods(String keCourseSetPrefix, Goods goods, String from, int provinceId) {
        RouteNavigator.routeGoodsInProvince(this, goods, keCourseSetPrefix, from, provinceId);
        return true;
    }

    /**
     * Returns whether the router handled the jump path; unlike the course page, there is no
     * fallback route.
     */
    private Boolean openBanner(CourseBanner banner) {
        if (banner != null && !TextUtils.isEmpty(banner.getJumpPath())) {
            return Router.getInstance().open(this, new RouteRequest.Builder()
                    .setUrl(banner.getJumpPath())
                    .build());
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        recyclerView.setAdapter(null);
        super.onDestroy();
    }
}
