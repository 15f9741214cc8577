/*
 * Inflates a list, then starts loader 0, whose callback fetches the weekly interviews
 * synchronously through ReplayLectureListApi, keeps them in the interviews field and, once they
 * are loaded, shows each title as a row. The interviews list and the adapter rows share indexes,
 * and the row click uses that to open the replay list with the session's kePrefix, id and title.
 * The list is set up in onActivityCreated because it needs getView() and the activity's context
 * delegate.
 */
package com.vallenix.android.uni.feature.interviewTraining.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.loader.app.LoaderManager;

import com.vallenix.android.common.delegate.context.FbContextDelegate;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.common.loader.FbLoaderCallback;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.uni.feature.interviewTraining.api.ReplayLectureListApi;
import com.vallenix.android.uni.feature.interviewTraining.data.MyInterview;
import com.vallenix.android.uni.fragment.base.BaseFragment;

import java.util.List;

import unnamed.RouteNavigator;

/**
 * The weekly interview sessions the user can replay, one row (its title) each; a row opens the
 * session's replay list.
 */
public class ReplayWeeklyInterviewsFragment extends BaseFragment {

    /**
     * Set only by the loader's saveData; rows exist only after onLoaded, so the list is filled by
     * the time a row is tapped.
     */
    private List<MyInterview.WeeklyInterviewEntity> interviews;
    private ArrayAdapter<String> adapter;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return inflater.inflate(R.layout.interview_training_replay_weekly_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        ListView listView = getView().findViewById(R.id.list_view);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            MyInterview.WeeklyInterviewEntity interview = interviews.get(position);
            RouteNavigator.openReplayList(getActivity(), interview.getKePrefix(), interview.getId(), interview.getTitle());
        });
        // initLoader reuses an existing loader with id 0 instead of starting a new one, so a
        // recreated view may reconnect to the earlier load.
        LoaderManager.getInstance(this).initLoader(0, null, new FbLoaderCallback<List<MyInterview.WeeklyInterviewEntity>>() {
            @Override
            protected FbContextDelegate getContextDelegate() {
                return getFbActivity().getContextDelegate();
            }

            @Override
            protected Class<? extends FbDialogFragment> getDialogClass() {
                return null;
            }

            @Override
            protected List<MyInterview.WeeklyInterviewEntity> innerLoadData() throws Exception {
                // The API's generic result is cast to ReplayLectureListApi.ApiResult to read the
                // list.
                return ((ReplayLectureListApi.ApiResult) new ReplayLectureListApi().syncCall(getFbActivity())).getDatas();
            }

            @Override
            protected void saveData(List<MyInterview.WeeklyInterviewEntity> data) {
                interviews = data;
            }

            @Override
            protected List<MyInterview.WeeklyInterviewEntity> getData() {
                return interviews;
            }

            @Override
            protected void onLoaded() {
                // Clearing first means a repeated onLoaded replaces the rows instead of appending
                // duplicates.
                adapter.clear();
                for (MyInterview.WeeklyInterviewEntity interview : interviews) {
                    adapter.add(interview.getTitle());
                }
            }
        });
    }
}
