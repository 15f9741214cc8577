/*
 * Lists the papers under one label, read from the "label" JSON extra, and uses the label's name as
 * the title. Each page comes from ListPaperApi, keyed by course, label and page. Decoded results
 * are saved locally under that key, and cached results are read back with the same key. Tapping a
 * paper logs a statistics click, and starting an exercise builds a paper-type form from the paper
 * id.
 */
package com.vallenix.android.kyzz.activity;

import com.vallenix.android.common.network.api.callback.ApiCallback;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.api.CreateExerciseApi;
import com.vallenix.android.kyzz.api.ListPaperApi;
import com.vallenix.android.kyzz.data.Label;
import com.vallenix.android.kyzz.data.Paper;

import java.util.List;

public class LabelPapersActivity extends BasePapersActivity {

    private Label label;

    @Override
    protected void initView() {
        super.initView();
        // super.initView runs first, and titleBar is then set to the label name.
        label = JsonMapper.readValue(getIntent().getStringExtra("label"), Label.class);
        titleBar.setTitle(label.getName());
    }

    @Override
    protected ListPaperApi onCreateApi(int page, ApiCallback<List<Paper>> callback) {
        // Captured as final so the anonymous ListPaperApi can use the same label id for saving and
        // for reading the cache.
        final int labelId = label.getId();
        return new ListPaperApi(getCourseId(), labelId, page, callback) {
            @Override
            protected void afterDecode(List<Paper> data) {
                getQuestionLogic().savePaperList(getCourseId(), labelId, page, data);
            }

            @Override
            public List<Paper> getCachedResult() {
                return getQuestionLogic().getPaperListFromLocal(getCourseId(), labelId, page);
            }
        };
    }

    @Override
    protected void onItemClick() {
        getStatistics().logButtonClick("全部真题列表页", "");
    }

    @Override
    protected CreateExerciseApi.CreateExerciseForm createExerciseForm(int paperId) {
        return CreateExerciseApi.CreateExerciseForm.genPaperForm(paperId);
    }
}
