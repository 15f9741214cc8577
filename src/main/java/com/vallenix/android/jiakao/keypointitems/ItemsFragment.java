/*
 * Shows the paged list of items for one key point. After the route arguments are injected, it
 * creates the view model and hands it, with a KeyPointAdapter, to a LoadListController that owns
 * the list view. The first item type the model reports picks the list layout and decides whether
 * pull-to-refresh is on. The fragment itself is the item click callback: it opens the item detail
 * route or asks the hosting activity to show a description.
 */
package com.vallenix.android.jiakao.keypointitems;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.jiakao.R;
import com.vallenix.android.router.annotation.PathVariable;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Locale;

import unnamed.GridLayoutHelper;
import unnamed.KeyPointAdapter;
import unnamed.KeyPointAudioController;
import unnamed.LoadListController;
import unnamed.Router;
import androidx.arch.core.util.Function;

public class ItemsFragment extends FbFragment implements Function<KeyPointItem, Boolean> {

    @PathVariable
    private int tiCourseId;
    @PathVariable
    private int keypointId;

    @BindView(R.id.list_view)
    RecyclerView recyclerView;
    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;

    private KeyPointAdapter adapter;

    /**
     * Creates the content view in createContentView and binds the model and adapter in
     * onActivityCreated.
     */
    private LoadListController<KeyPointItem, Integer, RecyclerView.ViewHolder> itemAdapter = new LoadListController<>();

    private KeyPointAudioController itemSelector = new KeyPointAudioController();

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        return itemAdapter.createView(inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must run before the model is built, because it fills tiCourseId and keypointId from the
        // arguments.
        Router.getInstance().injectBundle(getArguments(), this);

        KeyPointItemsViewModel model = new KeyPointItemsViewModel(tiCourseId, keypointId);
        adapter = new KeyPointAdapter(model::setAutoRefresh, this, itemSelector);
        itemAdapter.bindData(this, model, adapter);

        model.getItemTypeLiveData().observe(this, this::updateListState);
    }

    private void updateListState(Integer itemType) {
        // Pull-to-refresh is enabled only for item type 1.
        ptrFrameLayout.setEnabled(itemType == 1);
        GridLayoutHelper.applyLayoutForType(itemType, recyclerView, adapter);
    }

    @Override
    public void onDestroy() {
        itemSelector.release();
        super.onDestroy();
    }

    @Override
    public Boolean apply(KeyPointItem item) {
        // Type 1 opens a path such as /5/keypoints/12/items/34; type 2 shows the description only
        // when hosted by KeyPointItemsActivity; other types do nothing. The return value is true
        // in every case.
        switch (item.getItemType()) {
            case 1:
                Router.getInstance().open(this, String.format(Locale.CHINA, "/%d/keypoints/%d/items/%d",
                        tiCourseId, keypointId, item.getId()));
                break;
            case 2:
                if (getActivity() instanceof KeyPointItemsActivity) {
                    ((KeyPointItemsActivity)getActivity()).showDescription(item);
                }
                break;
        }
        return true;
    }
}
