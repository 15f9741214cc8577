/*
 * Reuses the keypoint list of GiantsActivity with the filter taken from the route path. It sets
 * its own title from that filter, and its solution route passes the filter on.
 */
package com.vallenix.android.uni.activity.list;

import android.os.Bundle;
import android.widget.TextView;

import com.vallenix.android.business.question.data.Keypoint;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.api.ListCategoriesApi;

import unnamed.RouteRequest;
import unnamed.Router;

/**
 * The keypoint tree of a course filtered to the user's wrong, collected or noted questions
 * ("/{tiCourse}/{filter}/questions/keypoint-tree"); a keypoint opens its solutions.
 */
public class HistoryDetailActivity extends GiantsActivity {

    @PathVariable
    protected String filter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fixed title is set after super.onCreate, so it replaces any title that the request
        // param set there.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText(getTitleRes());
    }

    @Override
    protected String getFilter() {
        return filter;
    }

    @Override
    protected void openKeypoint(Keypoint keypoint) {
        // For tiCourse "math" and a keypoint with id 12, this opens "/math/keypoint/12/solution"
        // with the keypoint's name as the title.
        Router.getInstance().open(this, new RouteRequest.Builder()
                .setUrl(String.format("/%s/keypoint/%s/solution", tiCourse, keypoint.getId()))
                .putParam("title", keypoint.getName())
                .putParam("filter", filter)
                .build());
    }

    private int getTitleRes() {
        // The comparison is called on the constant, so a null filter raises no exception. Any
        // filter other than ERROR or COLLECT, null included, gets the note title.
        if (ListCategoriesApi.Filter.ERROR.toString().equals(filter)) {
            return R.string.router_history_error_title;
        } else if (ListCategoriesApi.Filter.COLLECT.toString().equals(filter)) {
            return R.string.router_history_collect_title;
        } else {
            return R.string.router_history_note_title;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.router_list_activity;
    }
}
