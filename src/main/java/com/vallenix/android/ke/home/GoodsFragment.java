/*
 * Shows the goods of one lecture course in a pull-to-refresh list that sits inside a pager.
 * onActivityCreated reads the course from the arguments and gets a CourseGoodsPagingSource shared
 * at activity scope under the course prefix. It binds that source to a CourseGoodsAdapter through
 * LoadListController and starts the first load. Nav data from the view model fills the adapter's
 * banner header and, while this page is visible, is also passed to a GoodsParentCallback parent.
 * The selected province is kept both in the province field and in the view model, and
 * onProvinceChanged reloads only when the course's province really differs.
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
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.ke.home.location.Location;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.CourseEvents;
import unnamed.CourseGoodsPagingSource;
import unnamed.CourseGoodsAdapter;
import unnamed.LoadListController;
import unnamed.RecyclerViewHelper;
import unnamed.RouteNavigator;
import unnamed.RouteRequest;
import unnamed.Router;
import androidx.lifecycle.ViewModelProviders;

public class GoodsFragment extends FbFragment {

    /**
     * Created when the fragment is constructed so that createContentView can use it before
     * onActivityCreated binds any data to it.
     */
    private LoadListController<Goods, Integer, RecyclerView.ViewHolder> listAdapter = new LoadListController<>();

    @BindView(R.id.list_view)
    RecyclerView recyclerView;

    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout refreshLayout;

    private CourseGoodsAdapter adapter;
    private CourseGoodsPagingSource viewModel;
    /**
     * Used as the course id passed to the parent callback and in the fallback banner URL.
     */
    private int lectureCourseId;
    /**
     * The province last pushed to the view model, which onProvinceChanged compares against; null
     * means none is selected and becomes id 0 when routing.
     */
    private Location province;

    /**
     * The course is stored under its class name, the same key that onActivityCreated and
     * onProvinceChanged read back; "from" is passed unchanged to goods routing.
     */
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
        return listAdapter.createView(inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires arguments built by createArguments, because the course is dereferenced on the
        // next line without a null check.
        LectureCourse lectureCourse = getArguments().getParcelable(LectureCourse.class.getName());
        lectureCourseId = lectureCourse.getId();
        String prefix = lectureCourse.getPrefix();
        CourseEvents.registerEventProvider(getActivity(), prefix, "课程列表页", lectureCourse);
        String from = getArguments().getString("from");
        // Scoping to the activity with the prefix as key means fragments in the same activity with
        // the same prefix share one instance; the factory runs only when no instance exists for
        // that key.
        viewModel = ViewModelProviders.of(getActivity(),
                new CourseGoodsPagingSource.GoodsPagingSourceFactory(prefix))
                .get(prefix, CourseGoodsPagingSource.class);
        // The location is set before refresh() so the first load already uses the selected
        // province; the field copy keeps onProvinceChanged from seeing a change right away.
        viewModel.setLocation(lectureCourse.getSelectProvince());
        province = lectureCourse.getSelectProvince();
        // Goods clicks capture prefix and from so that routing needs no further lookups.
        adapter = new CourseGoodsAdapter(prefix, goods -> onGoodsClicked(prefix, from, goods), viewModel::setAutoRefresh);
        // Binding happens before refresh() so the controller is already connected to the view
        // model when the first load starts.
        listAdapter.bindData(this, viewModel, adapter, false);
        viewModel.refresh();
        viewModel.getNavData().observe(this, courseNav -> onNavLoaded(prefix, courseNav));
        RecyclerViewHelper.apply(recyclerView);
    }

    private Boolean onGoodsClicked(String prefix, String from, Goods goods) {
        return openGoods(prefix, goods, from);
    }

    private void onNavLoaded(String prefix, CourseNav courseNav) {
        adapter.setNav(courseNav, banner -> onBannerClicked(prefix, banner));
        // Only a visible page reports its nav to the parent; a hidden page reports it later from
        // setUserVisibleHint.
        if (isVisible() && getParentFragment() instanceof GoodsParentCallback) {
            ((GoodsParentCallback) getParentFragment()).onNavChanged(courseNav, lectureCourseId);
        }
    }

    private Boolean onBannerClicked(String prefix, CourseBanner banner) {
        return openBanner(prefix, banner);
    }

    /**
     * With no province selected, goods are routed with province id 0.
     */
    private Boolean openGoods(String prefix, Goods goods, String from) {
        int provinceId = province != null ? province.getId() : 0;
        RouteNavigator.routeGoodsInProvince(this, goods, prefix, from, provinceId);
        return true;
    }

    /**
     * If the router cannot open the banner's jump path, it falls back to the course page, e.g.
     * prefix "abc" and id 12 give "/abc/member/lecture/12". The result is that of the first
     * attempt only, so false comes back even when the fallback opens. A null banner or an empty
     * path returns false without routing.
     */
    private Boolean openBanner(String prefix, CourseBanner banner) {
        if (banner != null && !TextUtils.isEmpty(banner.getJumpPath())) {
            boolean handled = Router.getInstance().open(this, new RouteRequest.Builder()
                    .setUrl(banner.getJumpPath())
                    .build());
            if (!handled) {
                Router.getInstance().open(this, new RouteRequest.Builder()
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
        // This can be called before onActivityCreated, while viewModel is still null; in that case
        // there is nothing to report yet.
        if (viewModel == null) {
            return;
        }

        if (isVisibleToUser && getParentFragment() instanceof GoodsParentCallback) {
            // If nav has not loaded yet this is null, and it is passed to the parent as is.
            CourseNav data = viewModel.getNavData().getValue();
            ((GoodsParentCallback) getParentFragment()).onNavChanged(data, lectureCourseId);
        }
    }

    @Override
    public void onDestroy() {
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        super.onDestroy();
    }

    public void setRefreshEnabled(boolean enable) {
        // While a refresh is running the layout stays enabled even when enable is false, so a pull
        // already in progress is not switched off.
        refreshLayout.setEnabled(enable || refreshLayout.isRefreshing());
    }

    /**
     * Implemented by the parent fragment; the course id tells it which page's nav it has received.
     */
    public interface GoodsParentCallback {
        void onNavChanged(CourseNav courseNav, int lectureCourseId);
    }

    /**
     * Re-reads the selected province from the course in the arguments. It skips the reload when
     * the new province is the same object as before, or when both are non-null with equal ids: old
     * id 5 and a new object with id 5 changes nothing, while old null and new id 5 reloads.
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
        viewModel.setLocation(lectureCourse.getSelectProvince());
        province = lectureCourse.getSelectProvince();
        // The view model gets the new location before the refresh, so the reload asks for goods in
        // that province.
        listAdapter.autoRefresh(true);
    }
}
