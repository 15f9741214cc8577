/*
 * Lists the papers of one sprint item and opens the one a user taps. When the user returns, it
 * reloads that paper so its row shows up-to-date exercise state. onCreate parses the sprint item
 * from the "sprint" extra, and initView then wires the list, reads the sheet type and loads the
 * papers. A tap records the paper id in tempPaperId, and onResume passes it to refreshPaper. A
 * successful fetch clears that id and replaces the matching row's paper through the adapter's
 * renderPaper.
 */
package com.vallenix.android.kyzz.activity;

import com.vallenix.android.kyzz.activity.base.BaseCourseActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vallenix.android.common.annotation.ViewId;
import com.google.gson.JsonParseException;
import com.vallenix.android.common.ui.adapter.FbListAdapter;
import com.vallenix.android.common.util.L;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.api.CreateExerciseApi;
import com.vallenix.android.kyzz.api.GetPaperApi;
import com.vallenix.android.kyzz.api.ListSprintPaperApi;
import com.vallenix.android.kyzz.data.Paper;
import com.vallenix.android.kyzz.data.PaperSprintDetail;
import com.vallenix.android.kyzz.data.SprintItem;
import com.vallenix.android.kyzz.ui.adapter.PaperItemView;
import com.vallenix.android.kyzz.ui.bar.BackBar;
import com.vallenix.android.kyzz.util.ActivityUtils;

import java.util.List;

public class SprintPapersActivity extends BaseCourseActivity {

    @ViewId(R.id.title_bar)
    private BackBar titleBar;

    @ViewId(R.id.list_view)
    private ListView listView;

    private SprintItem sprintItem;
    // Id of the paper last opened; refreshed on resume, 0 when nothing is pending
    private int tempPaperId;
    private SprintPaperAdapter adapter;
    /**
     * Read from the "type" extra, or 0 when absent, and used when a tap creates a new sprint
     * exercise.
     */
    private int sheetType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            sprintItem = JsonMapper.parseJsonObject(getIntent().getStringExtra("sprint"), SprintItem.class);
        } catch (JsonParseException e) {
            L.e(this, e);
            finish();
            // Returning without initView leaves the list unwired, because sprintItem is null after
            // a failed parse.
            return;
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing is refreshed on the first resume, because no paper has been opened yet; a
        // refresh that never succeeds leaves the id set, so the next resume tries again.
        if (tempPaperId != 0) {
            refreshPaper(tempPaperId);
        }
    }

    private void initView() {
        adapter = new SprintPaperAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PaperSprintDetail detail = adapter.getItem(position);
                Paper paper = detail.getPaper();
                // The id is recorded before the question screen starts so that onResume can
                // refresh this paper on return.
                tempPaperId = paper.getId();
                // A paper with no exercise, or only a submitted one, gets a new sprint exercise;
                // otherwise the unfinished exercise is reopened by its id.
                if (paper.getExercise() == null || paper.getExercise().isSubmitted()) {
                    ActivityUtils.toQuestion(
                            getActivity(),
                            getCourseId(),
                            CreateExerciseApi.CreateExerciseForm.genSprintForm(sheetType, paper.getId())
                    );
                } else {
                    ActivityUtils.toQuestion(getActivity(), getCourseId(), paper.getExercise().getId());
                }
            }
        });

        // The listener above reads sheetType only at click time, so setting it here, after the
        // listener is attached, still applies to every tap.
        sheetType = getIntent().getIntExtra("type", 0);
        titleBar.setTitle(sprintItem.getName());
        loadData();
    }

    private void loadData() {
        new ListSprintPaperApi(getCourseId(), sprintItem.getType()) {
            @Override
            protected void onSuccess(List<PaperSprintDetail> result) {
                super.onSuccess(result);
                adapter.setItems(result);
                adapter.notifyDataSetChanged();
            }
        }.call(getActivity());
    }

    public void refreshPaper(final int paperId) {
        new GetPaperApi(getCourseId(), paperId) {
            @Override
            protected void onSuccess(Paper result) {
                // Clearing the id only on success stops later resumes from refetching the same
                // paper.
                tempPaperId = 0;
                adapter.renderPaper(result);
            }

            @Override
            public Paper getCachedResult() {
                // Serves the locally stored copy of this paper, for this course, as the API's
                // cached result.
                return getQuestionLogic().getPaperFromLocal(getCourseId(), paperId);
            }

            @Override
            protected void afterDecode(Paper result) {
                // Saves each decoded paper locally, so later getCachedResult calls can return it.
                getQuestionLogic().savePaper(getCourseId(), result);
            }
        }.call(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sprint_papers;
    }


    /**
     * Static, so it cannot reach the activity's fields, and it relies only on the context passed
     * to its constructor.
     */
    private static class SprintPaperAdapter extends FbListAdapter<PaperSprintDetail> {

        public SprintPaperAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getReuseId() {
            return R.id.adapter_paper;
        }

        @Override
        protected View newView(LayoutInflater inflater, View contentView, ViewGroup container) {
            // The false flag is passed as-is to PaperItemView; each row is that view itself, so
            // bindView casts it back.
            return new PaperItemView(context, false);
        }

        @Override
        protected void bindView(int position, View view) {
            PaperItemView itemView = (PaperItemView) view;
            itemView.render(getItem(position).getPaper());
        }

        /**
         * Scans the list in order, replaces the paper of the first row with the same id, redraws
         * and stops; if no row matches, nothing changes.
         */
        public void renderPaper(Paper paper) {
            for (int i = 0; i < getItemCount(); i++) {
                if (getItem(i).getPaper().getId() == paper.getId()) {
                    getItem(i).setPaper(paper);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

}
