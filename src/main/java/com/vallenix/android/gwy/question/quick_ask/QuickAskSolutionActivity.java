/*
 * Displays the solution for one quick-ask question in the shared browse screen. fetchQuestionIds
 * loads the question by askId, caches it in quickAskQuestion and supplies its single id.
 * createDataSource, the title and the tag all read that cached question. The question is kept as
 * JSON across state saves, so a recreated activity has it again.
 */
package com.vallenix.android.gwy.question.quick_ask;

import android.os.Bundle;

import com.vallenix.android.gwy.question.browse.BaseBrowseActivity;
import com.vallenix.android.question.common.extra_service.quick_ask.QuickAskApi;
import com.vallenix.android.question.common.extra_service.quick_ask.QuickAskQuestion;
import com.vallenix.android.router.annotation.PathVariable;

import java.util.Collections;
import java.util.List;

import unnamed.AnswerProvider;
import unnamed.JsonUtils;
import unnamed.ReportAnswerHolder;
import io.reactivex.Observable;
import androidx.lifecycle.ViewModelProviders;

public class QuickAskSolutionActivity extends BaseBrowseActivity {
    @PathVariable
    long askId;

    private QuickAskQuestion quickAskQuestion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restored before super.onCreate, so the cached question is already set when the base
        // class's creation runs.
        if (savedInstanceState != null && savedInstanceState.containsKey("quick_ask_question")) {
            quickAskQuestion = JsonUtils.getGson().fromJson(savedInstanceState.getString("quick_ask_question"), QuickAskQuestion.class);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public Observable<List<Long>> fetchQuestionIds() {
        return QuickAskApi.create()
                .getQuickAskQuestion(askId)
                .map(rsp -> {
                    // A failed response gives an empty id list and leaves the cached question
                    // unchanged.
                    if (rsp.isSuccess()) {
                        quickAskQuestion = rsp.getData();
                        return Collections.singletonList(quickAskQuestion.getQuestionId());
                    }
                    return Collections.emptyList();
                });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written even while the question is still null; onCreate reads it back only when the key
        // is present.
        outState.putString("quick_ask_question", JsonUtils.getSerializingGson().toJson(quickAskQuestion));
        super.onSaveInstanceState(outState);
    }

    @Override
    public AnswerProvider createDataSource() {
        ReportAnswerHolder dataSource = ViewModelProviders.of(this).get(ReportAnswerHolder.class);
        // Without a cached question the holder is returned with no prefix, keys, answer or
        // analysis set.
        if (quickAskQuestion != null) {
            dataSource.setApiPrefix(quickAskQuestion.getTikuPrefix());
            dataSource.setKeys(Collections.singletonList(quickAskQuestion.getQuestionId()));
            dataSource.setAnswer(quickAskQuestion.getUserAnswer());
            dataSource.setAnalysis(quickAskQuestion.getQuestionAnalysis());
        }
        return dataSource;
    }

    @Override
    public String getTitleText() {
        return "" + (quickAskQuestion != null ? quickAskQuestion.getQuestionId() : "");
    }

    @Override
    public String getStatKey() {
        // askId 42 gives quick_ask42.
        return "quick_ask" + askId;
    }

    @Override
    public String getTag() {
        // Empty until the question has been fetched or restored.
        return quickAskQuestion != null ? quickAskQuestion.getTikuPrefix() : "";
    }
}
