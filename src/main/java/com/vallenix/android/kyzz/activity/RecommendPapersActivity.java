/*
 * Recommended paper list built on BasePapersActivity. It picks the screen title from whether the
 * app's paper config includes the ALL list type. It also supplies a ListPaperApi for each page
 * that saves each decoded page locally and answers cache lookups from that same store. Item clicks
 * are logged, and exercises are created from the paper id alone.
 */
package com.vallenix.android.kyzz.activity;

import com.vallenix.android.common.network.api.callback.ApiCallback;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.api.CreateExerciseApi;
import com.vallenix.android.kyzz.api.ListPaperApi;
import com.vallenix.android.kyzz.config.PaperConfig;
import com.vallenix.android.kyzz.data.Paper;

import java.util.List;

public class RecommendPapersActivity extends BasePapersActivity {

    @Override
    protected void initView() {
        super.initView();
        boolean showALL = AppConfig.getInstance().getConfig().getPaperConfig().
                contains(PaperConfig.PaperListType.ALL);
        // With the ALL list type enabled the screen is titled as recommended papers, otherwise as
        // paper practice.
        String title = showALL? getString(R.string.rec_papers) : getString(R.string.paper_practice);
        titleBar.setTitle(title);
    }

    @Override
    protected ListPaperApi onCreateApi(final int page, ApiCallback<List<Paper>> callback) {
        // page is final and captured, so saving and cache lookup use the same courseId and page
        // key: page 2 is read back from what afterDecode stored for page 2.
        return new ListPaperApi(getCourseId(), page, callback) {
            @Override
            protected void afterDecode(List<Paper> paperList) {
                getQuestionLogic().saveRecPaperList(getCourseId(), page, paperList);
            }

            @Override
            public List<Paper> getCachedResult() {
                return getQuestionLogic().getRecPaperListFromLocal(getCourseId(), page);
            }
        };
    }

    @Override
    protected void onItemClick() {
        getStatistics().logButtonClick("推荐真题列表页", "");
    }

    @Override
    protected CreateExerciseApi.CreateExerciseForm createExerciseForm(int paperId) {
        // Only the paper id goes into the form; any other exercise options come from genPaperForm.
        return CreateExerciseApi.CreateExerciseForm.genPaperForm(paperId);
    }
}
