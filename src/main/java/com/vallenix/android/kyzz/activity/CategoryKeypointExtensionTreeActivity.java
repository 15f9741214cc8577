/*
 * Tree of keypoint extensions narrowed to one category: readIntent fills the keypoint id and
 * filter, which the local list and the network load both pass with true as the last argument.
 * Picking a node opens the category extension screen with the same filter.
 */
package com.vallenix.android.kyzz.activity;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.kyzz.api.ListCategoriesApi;
import com.vallenix.android.kyzz.data.Keypoint;
import com.vallenix.android.kyzz.util.ActivityUtils;

import java.util.List;

public class CategoryKeypointExtensionTreeActivity extends KeypointExtensionTreeActivity {
    private int keypointId;
    private ListCategoriesApi.Filter filter;

    @Override
    protected void readIntent() {
        // A missing "keypoint_id" extra becomes 0.
        keypointId = getIntent().getIntExtra("keypoint_id", 0);
        // Enum valueOf throws if "category" is missing or does not name a Filter constant.
        filter = ListCategoriesApi.Filter.valueOf(getIntent().getStringExtra("category"));
    }

    @Override
    protected List<Keypoint> prepareKeypointList() {
        return getKeypointLogic().getKeypointExtensionsFromLocal(getCourseId(), filter, keypointId, true);
    }

    @Override
    protected List<Keypoint> loadKeypointList() throws ApiException, RequestAbortedException {
        return getKeypointLogic().getKeypointExtensions(getCourseId(), filter, keypointId, true);
    }

    @Override
    protected void toKeypointExtension(Keypoint keypoint) {
        ActivityUtils.toCategoryKeypointExtension(getActivity(), getCourseId(), filter, keypoint);
    }
}
