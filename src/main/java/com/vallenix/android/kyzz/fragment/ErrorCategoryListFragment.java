/*
 * Category list that uses the ERROR filter with loader id 11, in a mode set by the boolean "type"
 * argument. In practice mode each row offers only PRACTICE. PRACTICE starts a wrong-question
 * exercise for the keypoint, or shows the base expired warning when the user is expired. Otherwise
 * rows offer BROWSE and, if the config allows, EXTEND. The decrease.wrong.question and
 * submit.exercise broadcasts reload at once when the fragment is resumed, or else flag a reload
 * for the next resume.
 */
package com.vallenix.android.kyzz.fragment;

import android.content.Intent;
import android.os.Bundle;

import unnamed.BroadcastRegistry;
import com.vallenix.android.common.util.L;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.WrongSolutionActivity;
import com.vallenix.android.kyzz.api.CreateExerciseApi;
import com.vallenix.android.kyzz.api.ListCategoriesApi;
import com.vallenix.android.kyzz.data.Keypoint;
import com.vallenix.android.kyzz.ui.CategoryActionButton;
import com.vallenix.android.kyzz.util.ActivityUtils;

public class ErrorCategoryListFragment extends BaseCategoryListFragment implements BroadcastRegistry.BroadcastListener {
    private boolean practice;

    /**
     * onCreate reads getArguments without a null check, so the fragment needs arguments such as
     * this bundle.
     */
    public static Bundle newBundle(boolean practice) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("type", practice);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        practice = getArguments().getBoolean("type");
        L.d(this, "on create" + practice);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        practice = getArguments().getBoolean("type");
        L.d(this, "on activity create" + practice);
    }

    @Override
    protected ListCategoriesApi.Filter getFilter() {
        return ListCategoriesApi.Filter.ERROR;
    }

    @Override
    protected int getLoaderId() {
        return 11;
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        return super.createBroadcastRegistry()
                .addReceiver("decrease.wrong.question", this)
                .addReceiver("submit.exercise", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // Either broadcast means the wrong-question set changed. Refreshing directly needs a
        // resumed fragment; otherwise onResume picks up the flag.
        if (intent.getAction().equals("decrease.wrong.question") || intent.getAction().equals("submit.exercise")) {
            if (isResumed()) {
                refresh();
            } else {
                setNeedRefreshAfterResume(true);
            }
        } else {
            super.onBroadcast(intent);
        }
    }

    private void generateMoreQuestions(Keypoint keypoint) {
        // The exercise form is built from the keypoint's id and its requested question count.
        ActivityUtils.toQuestion(getActivity(),
                getCourseId(),
                CreateExerciseApi.CreateExerciseApiWrong.newForm(keypoint.getId(), keypoint.getRequestNum()));
    }

    @Override
    protected String getEmptyTip() {
        return getString(R.string.tip_empty_wrong_question);
    }

    @Override
    protected void onActionClick(CategoryActionButton.Action action, Keypoint keypoint) {
        if (action == CategoryActionButton.Action.BROWSE) {
            getStatistics().logKeypointTreeBrowseClick("错题列表页", keypoint.getLevel());
            Intent intent = new Intent(getFbActivity(), WrongSolutionActivity.class);
            intent.putExtra("course_id", getCourseId());
            intent.putExtra("keypoint", keypoint.writeJson());
            startActivity(intent);
        } else if (action == CategoryActionButton.Action.PRACTICE) {
            getStatistics().logKeypointTreePracticeClick("错题练习页", keypoint.getLevel());
            // Only PRACTICE is blocked for expired users; browse and extend are not checked.
            if (getUserLogic().isUserExpired()) {
                showExpiredWarningDialog();
            } else {
                generateMoreQuestions(keypoint);
            }
        } else if (action == CategoryActionButton.Action.EXTEND) {
            getStatistics().logKeypointTreeExtendClick("错题列表页", keypoint.getLevel());
            onKeypointExtendClick(keypoint);
        }
    }

    @Override
    protected CategoryActionButton.Action[] getActions() {
        // Practice mode ignores the extension config and offers PRACTICE alone; otherwise the
        // choice matches the collect list.
        return practice ?
                new CategoryActionButton.Action[]{CategoryActionButton.Action.PRACTICE} :
                AppConfig.getInstance().getConfig().isKeypointExtendable() ?
                        new CategoryActionButton.Action[]{CategoryActionButton.Action.BROWSE, CategoryActionButton.Action.EXTEND} :
                        new CategoryActionButton.Action[]{CategoryActionButton.Action.BROWSE};
    }
}
