/*
 * Loads the exercise questions for a drill room in two chained requests. If questions is still
 * null, loadQuestions first fetches the lesson's question list. It then asks the question API,
 * rooted at the prefix that came back, for all of those question-bank ids at once. The combined
 * response is turned into Question objects with their materials attached, and the result goes to
 * setQuestions. If questions is already set, the second request is skipped and those questions are
 * handed straight to setQuestions.
 */
package com.vallenix.android.module.zixi.gridroom.drill;

import android.app.Application;

import com.vallenix.android.business.question.data.Material;
import com.vallenix.android.module.zixi.apis.ZixiKeApi;
import com.vallenix.android.module.zixi.gridroom.RoomViewModel;
import com.vallenix.android.module.zixi.gridroom.data.LessonQuestions;
import com.vallenix.android.module.zixi.gridroom.data.Question;
import com.vallenix.android.question.common.Api;
import com.vallenix.android.question.common.data.MixQuestionWrapper;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.List;

import unnamed.IdListUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import unnamed.CollectionUtils2;

public class DrillRoomViewModel extends RoomViewModel {

    public DrillRoomViewModel(Application application, boolean isOfflineRoom) {
        super(application, isOfflineRoom);
    }

    @Override
    public void loadQuestions(Boolean[] visibility, boolean isRefresh) {
        if (this.questions == null) {
            ZixiKeApi.create().getExerciseQuestions(lessonId, userLectureId, "UBB")
                    .flatMap(DrillRoomViewModel::toQuestionsObservable)
                    .subscribe(new ApiObserverNew<List<Question>>() {
                        @Override
                        public void onData(List<Question> questions) {
                            setQuestions(visibility, questions, isRefresh);
                        }

                        @Override
                        public void handleError(Throwable e) {
                            super.handleError(e);
                        }
                    });
        } else {
            setQuestions(visibility, this.questions, isRefresh);
        }
    }

    private static ObservableSource toQuestionsObservable(BaseRsp<LessonQuestions> questionsBaseRsp) throws Exception {
        LessonQuestions questionsRsp = questionsBaseRsp.getData();

        // A missing body or an empty list gives an empty Observable. No list is emitted, and
        // setQuestions is not reached for this call.
        if (questionsRsp == null || !CollectionUtils2.isNotEmpty(questionsRsp.getQuestions())) {
            return Observable.empty();
        }
        // Collects the question-bank ids in list order. For example, ids 11 and 42 go out together
        // in one mixQuestionList request.
        int[] indexes = new int[questionsRsp.getQuestions().size()];
        String tikuPrefix = questionsRsp.getTikuPrefix();
        for (int i = 0; i < questionsRsp.getQuestions().size(); i++) {
            Question question = questionsRsp.getQuestions().get(i);
            indexes[i] = question.getTikuQuestionId();
        }

        return Api.create(tikuPrefix)
                .mixQuestionList(IdListUtils.joinIds(indexes))
                .map(DrillRoomViewModel::toQuestionList);
    }

    /**
     * Each MixQuestion keeps its materials as indexes into wrapper.materials. Each referenced
     * material gets its index stamped on it and is attached in index order. For example,
     * materialIndexes [0, 2] attaches materials 0 and 2.
     */
    private static List toQuestionList(MixQuestionWrapper wrapper) throws Exception {
        List<Question> list = new ArrayList<>();
        for (MixQuestionWrapper.MixQuestion mixQuestion : wrapper.questions) {
            Question question = new Question(mixQuestion);

            if (CollectionUtils2.isNotEmpty(mixQuestion.materialIndexes)) {
                List<Material> materials = new ArrayList<>();
                for (int index : mixQuestion.materialIndexes) {
                    Material material = wrapper.materials.get(index);
                    material.index = index;
                    materials.add(material);
                }
                question.materials = (materials);
            }

            list.add(question);
        }

        return list;
    }
}
