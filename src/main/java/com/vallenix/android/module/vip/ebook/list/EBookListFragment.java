/*
 * Shows one sub-category's e-books as a three-column grid, with a view that opens member purchase.
 * Arguments from newInstance are read in onAttach. Then onActivityCreated obtains a loader for the
 * category id and builds the adapter with the member types and category name. It hands both to the
 * list controller and starts the first load.
 */
package com.vallenix.android.module.vip.ebook.list;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.ebook.data.EBookItemBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import unnamed.DensityUtils2;
import unnamed.EBookListAdapter;
import unnamed.EBookListLoader;
import unnamed.EBookRouter;
import unnamed.EventTracker;
import unnamed.LoadListController;
import androidx.lifecycle.ViewModelProviders;

public class EBookListFragment extends FbFragment {

    private String concreteCategoryName;
    private long categoryId;
    private int parentMemberType;
    private EBookListAdapter adapter;

    @BindView(R.id.to_know_vip)
    View toKnowVip;

    /**
     * Side padding for the grid, converted from dp once per fragment instance.
     */
    private final int paddingPx = DensityUtils2.dpToPx(12.25f);
    /**
     * Holds the single required member type from the arguments. Both the adapter and the purchase
     * route receive this list.
     */
    private ArrayList<Integer> requiredMemberTypes = new ArrayList<>();

    private LoadListController<EBookItemBean, Long, RecyclerView.ViewHolder> gridConfigurator
            = new LoadListController<EBookItemBean, Long, RecyclerView.ViewHolder>() {
        @Override
        public void setupLayoutManager(RecyclerView recyclerView) {

            // Reads the adapter field at call time, so the grid gets whatever adapter
            // onActivityCreated has assigned by then.
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 3));
            recyclerView.setAdapter(adapter);
            recyclerView.setPadding(paddingPx, 0, paddingPx, 0);
        }
    };

    /**
     * memberTypes is stored under the requiredMemberTypes key. parentMemberType is the member type
     * the activity passed down.
     */
    public static EBookListFragment newInstance(String concreteCategoryName, long categoryId, int memberTypes, int parentMemberType) {

        EBookListFragment fragment = new EBookListFragment();
        Bundle args = new Bundle();
        args.putString("concreteCategoryName", concreteCategoryName);
        args.putLong("categoryId", categoryId);
        args.putInt("requiredMemberTypes", memberTypes);
        args.putInt("parentMemberType", parentMemberType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args != null) {
            categoryId = args.getLong("categoryId");
            requiredMemberTypes.add(args.getInt("requiredMemberTypes"));
            concreteCategoryName = args.getString("concreteCategoryName");
            parentMemberType = args.getInt("parentMemberType");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return gridConfigurator.createView(inflater, container, R.layout.vip_ebook_list_fragment);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The ViewModel provider returns the same loader for this fragment across recreation. The
        // factory supplies categoryId so the loader is tied to this sub-category.
        EBookListLoader loader = ViewModelProviders.of(this, new EBookListLoader.EBookListLoaderFactory(categoryId)).get(EBookListLoader.class);
        adapter = new EBookListAdapter(loader::setAutoRefresh);
        adapter.setRequiredMemberTypes(requiredMemberTypes);
        adapter.setParentMemberType(parentMemberType);
        adapter.setCategoryName(concreteCategoryName);
        gridConfigurator.bindData(this, loader, adapter, false);

        // Called after bindData, so the controller is already bound when loading starts.
        loader.refresh();

        toKnowVip.setOnClickListener(this::onKnowVipClick);
    }

    private void onKnowVipClick(View view) {
        // The source tag joins the parent member type and the category name; for example, 3 and
        // Novels give ebook_index_3_Novels.
        EBookRouter.openMemberPay(view.getContext(), requiredMemberTypes, "ebook_index_".concat(String.valueOf(parentMemberType)).concat("_").concat(concreteCategoryName));
        EventTracker.logEvent(40011611L);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
