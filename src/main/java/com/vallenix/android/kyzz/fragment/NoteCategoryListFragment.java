/*
 * Lists the keypoint tree filtered to questions that have notes, supplying
 * BaseCategoryListFragment with its filter, loader id, empty text and row actions. BROWSE opens
 * NoteSolutionActivity for the chosen keypoint. EXTEND is offered only when the app config allows
 * it and is passed to onKeypointExtendClick. Both actions are logged to statistics first. An
 * "update.note" broadcast only flags a refresh for the next resume instead of reloading at once.
 */
package com.vallenix.android.kyzz.fragment;

import android.content.Intent;

import unnamed.BroadcastRegistry;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.NoteSolutionActivity;
import com.vallenix.android.kyzz.api.ListCategoriesApi;
import com.vallenix.android.kyzz.data.Keypoint;
import com.vallenix.android.kyzz.ui.CategoryActionButton;

public class NoteCategoryListFragment extends BaseCategoryListFragment {

    @Override
    protected ListCategoriesApi.Filter getFilter() {
        return ListCategoriesApi.Filter.NOTES;
    }

    @Override
    protected int getLoaderId() {
        return 13;
    }

    @Override
    protected String getEmptyTip() {
        return getString(R.string.tip_empty_note_question);
    }

    @Override
    protected CategoryActionButton.Action[] getActions() {
        // The config decides the buttons: when extending is off, each row offers only BROWSE.
        if (AppConfig.getInstance().getConfig().isKeypointExtendable()) {
            return new CategoryActionButton.Action[]{
                    CategoryActionButton.Action.BROWSE, CategoryActionButton.Action.EXTEND
            };
        } else {
            return new CategoryActionButton.Action[]{
                    CategoryActionButton.Action.BROWSE
            };
        }
    }

    @Override
    protected void onActionClick(CategoryActionButton.Action action, Keypoint keypoint) {
        if (action == CategoryActionButton.Action.BROWSE) {
            // Logs a fixed page label with the keypoint's level before opening the screen.
            getStatistics().logKeypointTreePracticeClick("笔记列表页", keypoint.getLevel());
            Intent intent = new Intent(getFbActivity(), NoteSolutionActivity.class);
            intent.putExtra("course_id", getCourseId());
            // The keypoint travels as its writeJson string, alongside the course id.
            intent.putExtra("keypoint", keypoint.writeJson());
            startActivity(intent);

        } else if (action == CategoryActionButton.Action.EXTEND) {
            getStatistics().logKeypointTreeExtendClick("笔记列表页", keypoint.getLevel());
            onKeypointExtendClick(keypoint);
        }
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        return super.createBroadcastRegistry()
                .addReceiver("update.note", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("update.note")) {
            // The refresh is deferred until the fragment resumes, not run inside the broadcast.
            setNeedRefreshAfterResume(true);
        } else {
            super.onBroadcast(intent);
        }
    }
}
