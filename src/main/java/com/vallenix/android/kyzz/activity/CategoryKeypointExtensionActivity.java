/*
 * Keypoint extension screen narrowed to a category filter taken from the "category" intent extra;
 * both the network load and the local list pass that filter, the current keypoint id and false as
 * the last argument.
 */
package com.vallenix.android.kyzz.activity;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.kyzz.api.ListCategoriesApi;
import com.vallenix.android.kyzz.data.Keypoint;

import java.util.List;

public class CategoryKeypointExtensionActivity extends KeypointExtensionActivity {
    private ListCategoriesApi.Filter filter;

    @Override
    protected void readIntent() {
        super.readIntent();
        // Enum valueOf throws if the extra is missing or does not name a Filter constant.
        filter = ListCategoriesApi.Filter.valueOf(getIntent().getStringExtra("category"));
    }

    @Override
    protected List<Keypoint> loadKeypoints() throws ApiException, RequestAbortedException {
        return getKeypointLogic().getKeypointExtensions(getCourseId(), filter, getKeypointId(), false);
    }

    @Override
    protected List<Keypoint> prepareKeypoints() {
        return getKeypointLogic().getKeypointExtensionsFromLocal(getCourseId(), filter, getKeypointId(), false);
    }
}
