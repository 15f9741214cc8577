/*
 * Category list that uses the COLLECT filter with loader id 12. An update.collect broadcast only
 * flags a reload for the next resume. Other broadcasts go to the base handler. Browse opens
 * CollectSolutionActivity with the course id and the keypoint as JSON. Extend uses the base
 * extension navigation and is offered only when the app config allows extension.
 */
package com.vallenix.android.kyzz.fragment;

import android.content.Intent;
import android.os.Bundle;

import unnamed.BroadcastRegistry;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.CollectSolutionActivity;
import com.vallenix.android.kyzz.api.ListCategoriesApi;
import com.vallenix.android.kyzz.data.Keypoint;
import com.vallenix.android.kyzz.ui.CategoryActionButton;

public class CollectCategoryListFragment extends BaseCategoryListFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected ListCategoriesApi.Filter getFilter() {
        return ListCategoriesApi.Filter.COLLECT;
    }

    @Override
    protected int getLoaderId() {
        return 12;
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        return super.createBroadcastRegistry().addReceiver("update.collect", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("update.collect")) {
            // Defers the reload to the next onResume even when the fragment is already resumed.
            // This action is not passed on to super.
            setNeedRefreshAfterResume(true);
        } else {
            super.onBroadcast(intent);
        }
    }

    @Override
    protected String getEmptyTip() {
        return getString(R.string.tip_empty_collect_question);
    }

    @Override
    protected CategoryActionButton.Action[] getActions() {
        // BROWSE is always offered; EXTEND is added only when the config marks keypoints as
        // extendable.
        return AppConfig.getInstance().getConfig().isKeypointExtendable() ?
                new CategoryActionButton.Action[]{CategoryActionButton.Action.BROWSE, CategoryActionButton.Action.EXTEND} :
                new CategoryActionButton.Action[]{CategoryActionButton.Action.BROWSE};
    }

    @Override
    protected void onActionClick(CategoryActionButton.Action action, Keypoint keypoint) {
        if (action == CategoryActionButton.Action.BROWSE) {
            // Logs the click with this page's label and the keypoint's level before starting the
            // activity.
            getStatistics().logKeypointTreeBrowseClick("收藏列表页", keypoint.getLevel());
            Intent intent = new Intent(getFbActivity(), CollectSolutionActivity.class);
            intent.putExtra("course_id", getCourseId());
            // The keypoint goes as its JSON string, so the target activity gets the node and its
            // children, not just an id.
            intent.putExtra("keypoint", keypoint.writeJson());
            startActivity(intent);
        } else if (action == CategoryActionButton.Action.EXTEND) {
            getStatistics().logKeypointTreeExtendClick("收藏列表页", keypoint.getLevel());
            onKeypointExtendClick(keypoint);
        }
    }
}
