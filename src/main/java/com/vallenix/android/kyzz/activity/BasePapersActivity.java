/*
 * Lists papers page by page in an endless list and opens a question screen when one is tapped.
 * onCreate builds the list, then loadData asks the subclass's onCreateApi for page 0. Each answer
 * appends rows, may advance nextPage, and arms the load-more listener, which calls loadData again
 * with nextPage. A tap stores the paper id in tempPaperId, and the next onResume refetches that
 * paper so its row shows the new exercise state.
 */
package com.vallenix.android.kyzz.activity;

import com.vallenix.android.kyzz.activity.base.BaseCourseActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.common.network.api.callback.ApiCallback;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import unnamed.OnLoadMoreListener;
import com.vallenix.android.common.util.L;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.api.CreateExerciseApi;
import com.vallenix.android.kyzz.api.GetPaperApi;
import com.vallenix.android.kyzz.api.ListPaperApi;
import com.vallenix.android.kyzz.data.Paper;
import com.vallenix.android.kyzz.ui.adapter.PaperPracticeAdapter;
import com.vallenix.android.kyzz.ui.bar.BackBar;
import com.vallenix.android.kyzz.util.ActivityUtils;

import java.util.List;

public abstract class BasePapersActivity extends BaseCourseActivity{

    @ViewId(R.id.list_view)
    private ListViewWithLoadMore listView;
    @ViewId(R.id.title_bar)
    protected BackBar titleBar;
    private PaperPracticeAdapter adapter;
    /**
     * Page index the load-more listener asks for next; it moves only after a non-empty page
     * succeeds, so after a failure the same page is requested again.
     */
    private int nextPage;

    /**
     * Id of the last tapped paper, kept until its refresh succeeds; 0 means no refresh is pending
     * on resume.
     */
    private int tempPaperId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because the load callbacks write into the adapter it creates.
        initView();
        loadData(0);
    }

    protected void initView() {

        adapter = new PaperPracticeAdapter(getActivity(), true);
        listView.hideLoadMore();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The subclass hook runs before the paper is read and the question screen opens.
                BasePapersActivity.this.onItemClick();

                Paper paper = (Paper) parent.getItemAtPosition(position);
                tempPaperId = paper.getId();
                // With no exercise, or a submitted one, a new exercise is started from the
                // subclass's form; an unsubmitted exercise is resumed by its own id.
                if (paper.getExercise() == null || paper.getExercise().isSubmitted()) {
                    ActivityUtils.toQuestion(getActivity(), getCourseId(),
                            createExerciseForm(paper.getId()));
                } else {
                    ActivityUtils.toQuestion(getActivity(), getCourseId(),
                            paper.getExercise().getId());
                }

            }
        });
    }

    protected abstract void onItemClick();


    private void loadData(final int page){
        listView.showLoadMore(true);

        final ApiCallback<List<Paper>>callback =  new FbEmptyConst.ApiEmptyCallback<List<Paper>>() {
            @Override
            public void onSuccess(List<Paper> result) {
                adapter.appendItems(result);
                adapter.notifyDataSetChanged();

                // Fifteen rows count as a full page, so more may follow and the list stays ready
                // to load. Fewer rows, for example 7 on page 0, hide the footer and set nextPage
                // to 1. An empty page hides the footer and leaves nextPage unchanged.
                if (result.size() == 0) {
                    listView.hideLoadMore();
                } else if (result.size() < 15) {
                    listView.hideLoadMore();
                    nextPage = page + 1;
                } else {
                    listView.setLoading(false);
                    nextPage = page + 1;
                }
                installLoadMore();


            }

            @Override
            public void onStart() {
            }

            @Override
            public boolean onHttpStatusException(HttpStatusException exception) {
                return false;
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailed(ApiException exception) {
                // Stop the indicator so load-more can ask for the same page again.
                listView.setLoading(false);
                installLoadMore();
            }
        };
        onCreateApi(page, callback).call(getActivity());
    }

    /**
     * The load-more listener is installed once, after the first page succeeds or fails, so
     * load-more cannot fire before page 0 has been answered.
     */
    private void installLoadMore() {
        // The first listener is kept for later pages, and it reads nextPage when it fires, not
        // when it was installed.
        if (!listView.hasOnLoadMoreListener()) {
            listView.setOnLoadMoreListener(new OnLoadMoreListener() {

                @Override
                public void onLoadMore() {

                    loadData(nextPage);}
            });
        }
    }



    @Override
    public void onResume() {
        L.d(this, "paper fragment is resume ..");
        super.onResume();
        if (tempPaperId != 0) {
            refreshPaper(tempPaperId);
        }
    }


    /**
     * Fetches one paper and redraws its row. tempPaperId is cleared only on success, so a failed
     * fetch is tried again on the next resume.
     */
    public void refreshPaper(final int paperId) {

        new GetPaperApi(getCourseId(), paperId) {

            @Override
            protected void onSuccess(Paper paper) {

                tempPaperId = 0;
                adapter.renderPaper(paper);
            }

            @Override
            public Paper getCachedResult() {
                // The locally saved copy is offered as the cached result, and afterDecode stores
                // each decoded paper in that same local store.
                return getQuestionLogic().getPaperFromLocal(getCourseId(), paperId);
            }

            @Override
            protected void afterDecode(Paper paper) {
                getQuestionLogic().savePaper(getCourseId(), paper);
            }
        }.call(getActivity());

    }


    /**
     * cursor is the page index from loadData, starting at 0; callback carries the results back
     * into the list.
     */
    protected abstract ListPaperApi onCreateApi(int cursor, ApiCallback<List<Paper>>callback);

    protected abstract CreateExerciseApi.CreateExerciseForm createExerciseForm(int paperId);


    @Override
    protected int getLayoutId() {
        return R.layout.activity_papers;
    }


}
