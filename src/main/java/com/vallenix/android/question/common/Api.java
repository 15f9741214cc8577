/*
 * Declares the Retrofit endpoints, returned as RxJava Observables, for questions, solutions,
 * exercises, reports, notes, collections and answer uploads, plus static helpers that shape their
 * results. create and buildBaseUrl put baseType into the base URL, so one interface serves every
 * baseType. The mixed endpoints return a wrapper whose questions or solutions refer to a shared
 * materials list by index; toQuestions and toSolutions turn those indexes into Material lists.
 * getSolutionDetails runs three requests in parallel and combineSolutions merges them, in the
 * caller's id order, into Solution objects.
 */
package com.vallenix.android.question.common;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.ExerciseSmartpenInfo;
import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.business.question.data.Law;
import com.vallenix.android.business.question.data.Material;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.QuestionMeta;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.report.ExerciseReport;
import com.vallenix.android.question.common.data.KeypointDetail;
import com.vallenix.android.question.common.data.MixQuestionWrapper;
import com.vallenix.android.question.common.data.MixReport;
import com.vallenix.android.question.common.data.MixSolutionWrapper;
import com.vallenix.android.question.common.data.Note;
import com.vallenix.android.question.common.data.PureSolution;
import com.vallenix.android.question.common.data.QuestionPlugin;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.data.Tag;
import com.vallenix.android.question.common.data.shenlun.report.ShenlunExerciseReport;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import unnamed.ApiHosts;
import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.CollectionUtils2;
import unnamed.IdListUtils;
import unnamed.JsonUtils3;

public interface Api {
    /**
     * Builds a new service through the factory on every call, rooted at buildBaseUrl(baseType).
     */
    static Api create(String baseType) {
        return ApiServiceFactory.getInstance().createService(buildBaseUrl(baseType), Api.class);
    }

    /* questions and solutions */

    @GET("questions")
    Observable<List<Question>> questionList(@Query("ids") String ids);

    /**
     * Selects questions by a questionIds string; the overload below selects a whole paper by
     * paperId. Both always send format=ubb.
     */
    @GET("universal/questions?format=ubb")
    Observable<MixQuestionWrapper> mixQuestionList(
            @Query("questionIds") String questionIds
    );

    @GET("universal/questions?format=ubb")
    Observable<MixQuestionWrapper> mixQuestionList(@Query("paperId") long paperId);

    /**
     * 题目列表 - with 解析
     */
    @GET("questions/ann")
    Observable<List<Question>> questionListWithAnn(@Query("ids") String ids);

    /**
     * 答案解析列表
     */
    @GET("questionIds/solutionAndMaterial")
    Observable<List<Solution>> solutionList(@Query("questionIds") String ids);

    /**
     * 相似材料题
     */
    @GET("solutions")
    Observable<List<Solution>> solutionMaterial(@Query("materialId") long materialId);

    /**
     * Same selection rules as mixQuestionList, but returns solutions; feed the result to
     * mapMixSolutions to resolve its materials.
     */
    @GET("universal/solutions?format=ubb")
    Observable<MixSolutionWrapper> mixSolutionList(
        @Query("questionIds") String questionIds
    );

    @GET("universal/solutions?format=ubb")
    Observable<MixSolutionWrapper> mixSolutionList(@Query("paperId") long paperId);

    /**
     * Asks for plugin data for the given question ids within one answer sheet.
     */
    @GET("universal/sheet/questions/plugin?format=ubb")
    Observable<List<QuestionPlugin>> questionPlugin(@Query("questions") String ids, @Query("sheetId") long sheetId);

    /**
     * 获取纸质试卷上每一题是否已作答
     */
    @GET("manual-rule/manualPageInfoMeta")
    Observable<BaseRsp<List<ExerciseSmartpenInfo.SmartpenPage>>> exerciseSmartpenInfo(@Query("tiku_prefix") String tikuPrefix, @Query("sheetId") long sheetId);

    /**
     * Each question with material indexes gets the matching Material objects in index order, with
     * each Material's index field set to its position in wrapper.materials. For example, indexes
     * [0, 2] give that question materials 0 and 2. Questions without indexes keep whatever
     * materials they already had. Every wrapper question is kept, in order.
     */
    static List toQuestions(MixQuestionWrapper wrapper) throws Exception {
        List<Question> list = new ArrayList<>();
        for (MixQuestionWrapper.MixQuestion question : wrapper.questions) {
            if (CollectionUtils2.isNotEmpty(question.materialIndexes)) {
                List<Material> materials = new ArrayList<>();
                for (int index : question.materialIndexes) {
                    // An index outside wrapper.materials throws here. Questions that share an
                    // index get the same Material instance, not a copy.
                    Material material = wrapper.materials.get(index);
                    material.index = index;
                    materials.add(material);
                }
                question.materials = materials;
            }
            list.add(question);
        }
        return list;
    }

    /**
     * Adapts the mixed endpoints to a plain question list; an exception from toQuestions becomes
     * an error on the stream.
     */
    static Observable<List<Question>> mapMixQuestions(Observable<MixQuestionWrapper> observable) {
        return observable.map(
                wrapper -> {
                    return Api.toQuestions(wrapper);
                }
        );
    }

    /**
     * Same index-to-material resolution as toQuestions, applied to solutions.
     */
    static List toSolutions(MixSolutionWrapper wrapper) throws Exception {
        List<Solution> list = new ArrayList<>();
        for (MixSolutionWrapper.MixSolution solution : wrapper.solutions) {
            if (CollectionUtils2.isNotEmpty(solution.materialIndexes)) {
                List<Material> materials = new ArrayList<>();
                for (int index : solution.materialIndexes) {
                    Material material = wrapper.materials.get(index);
                    material.index = index;
                    materials.add(material);
                }
                solution.materials = materials;
            }
            list.add(solution);
        }
        return list;
    }

    static Observable<List<Solution>> mapMixSolutions(Observable<MixSolutionWrapper> observable) {
        return observable.map(
                wrapper -> {
                    return Api.toSolutions(wrapper);
                }
        );
    }

    /**
     * zip waits until questions, pure solutions and keypoints have all arrived, then combines
     * them. If any of the three requests fails, the whole result fails.
     */
    static Observable<List<Solution>> getSolutionDetails(String baseType, List<Long> ids) {
        String idsStr = IdListUtils.joinIds(ids);
        Api api = ApiServiceFactory.getInstance().createService(buildBaseUrl(baseType), Api.class);
        return Observable.zip(
                api.questionList(idsStr),
                api.purSolutionList(idsStr),
                api.keypoints(idsStr),
                (questions, solutions, keypointsList) -> combineSolutions(ids, questions, solutions, keypointsList)
        );
    }

    /**
     * Output follows the order of ids, not the order the server returned items in. keypointsList
     * is read by position, so it must hold at least ids.size() entries aligned with ids. For
     * example, with ids [5, 7], questions for both but a solution only for 7, the result is one
     * Solution for 7 carrying keypointsList.get(1).
     */
    static List combineSolutions(List<Long> ids,
                                 List<Question> questions,
                                 List<PureSolution> solutions,
                                 List<List<IdName>> keypointsList) throws Exception {
        List<Solution> result = new ArrayList<>();

        Map<Long, Question> qMap = new HashMap<>();
        for (Question q : questions) {
            // Keys are boxed as long so that they match the Long values in ids. An Integer key
            // would never equal a Long.
            qMap.put((long) q.getId(), q);
        }

        Map<Long, PureSolution> bMap = new HashMap<>();
        for (PureSolution s : solutions) {
            bMap.put(s.id, s);
        }

        for (int i = 0; i < ids.size(); i++) {
            long id = ids.get(i);
            Question q = qMap.get(id);
            PureSolution s = bMap.get(id);
            IdName[] kp = null;
            // An empty or null keypoint list leaves kp null rather than an empty array.
            if (!CollectionUtils2.isEmpty(keypointsList.get(i))) {
                kp = keypointsList.get(i).toArray(new IdName[0]);
            }
            // Ids that lack either a question or a pure solution are dropped silently, so the
            // result can be shorter than ids.
            if (q != null && s != null) {
                Solution solution = new Solution(q, s);
                solution.keypoints = kp;
                result.add(solution);
            }
        }

        return result;
    }

    @GET("solution/keypoints")
    Observable<List<List<IdName>>> keypoints(@Query("ids") String ids);

    @GET("pure/solutions")
    Observable<List<PureSolution>> purSolutionList(@Query("ids") String ids);

    @GET("collects")
    Observable<List<Long>> collectStates(@Query("ids") String ids);

    @POST("collects/{questionId}")
    Observable<ResponseBody> collect(@Path("questionId") long questionId);

    @DELETE("collects/{questionId}")
    Observable<ResponseBody> uncollect(@Path("questionId") long questionId);

    /**
     * 知识点信息
     */
    @GET("keypoints/{keypointId}")
    Observable<KeypointDetail> keypointInfo(@Path("keypointId") int keypointId);

    @GET("exercises/{exerciseId}/options")
    Observable<List<Integer>> questionOptionInfo(@Path("exerciseId") long exerciseId);

    @GET("exercises/{exerciseId}")
    Observable<Exercise> exerciseInfo(@Path("exerciseId") long exerciseId);
    @GET("exercises/{exerciseId}")
    Observable<Exercise> exerciseInfo(@Path("exerciseId") long exerciseId, @Query("paramToken") String paramToken);

    @GET("exercises/{exerciseId}/report/v2")
    Observable<ExerciseReport> report(@Path("exerciseId") long exerciseId);

    /**
     * Unlike the single-argument overload, this one lets the caller choose fullStatus and pass a
     * paramToken.
     */
    @GET("exercises/{exerciseId}/report/v2")
    Observable<ExerciseReport> report(@Path("exerciseId") long exerciseId, @Query("fullStatus") int needAll, @Query("paramToken") String paramToken);

    @GET("exercises/{exerciseId}/report/v2?fullStatus=1")
    Observable<MixReport> mixReport(@Path("exerciseId") long exerciseId);

    @GET("exercises/{exerciseId}/report/v2")
    Observable<ShenlunExerciseReport> shenluReport(@Path("exerciseId") long exerciseId);

    @PUT("notes/{noteId}")
    Observable<Note> editNote(@Path("noteId") int noteId, @Body Note note);

    @GET("user-answers")
    Observable<List<UserAnswer>> userAnswerList(@Query("ids") String ids);

    /**
     * The body is normally built by toAnswersBody.
     */
    @POST("async/exercises/{exerciseId}/incr")
    Observable<Response<Void>> updateAnswer(@Path("exerciseId") long exerciseId, @Body RequestBody answers);

    /**
     * 无答案更新时间
     */
    @POST("async/exercises/{exerciseId}/incr")
    Observable<Response<Void>> updateTime(
            @Path("exerciseId") long exerciseId,
            @Query("forceUpdateAnswer") int inExercise,
            @Body RequestBody answers
    );

    /**
     * A List query makes Retrofit repeat questionIds once per element; noteList below sends one
     * pre-joined string instead.
     */
    @GET("notes")
    Observable<List<Note>> getNotes(@Query("questionIds") List<Integer> questionIds);

    @DELETE("notes/{noteId}")
    Observable<Response<Void>> deleteNote(@Path("noteId") long noteId);

    @POST("notes")
    Observable<Note> addNote(@Body Note note);

    @GET("notes")
    Observable<List<Note>> noteList(@Query("questionIds") String ids);

    /** One tag's name and description; the path follows the course API's {@code tags/{id}}. */
    @GET("tags/{tagId}")
    Observable<Tag> tagInfo(@Path("tagId") int tagId);

    /**
     * Sent as a form-encoded status field; the overload below adds answerType.
     */
    @FormUrlEncoded
    @POST("async/exercises/{exerciseId}/submit")
    Observable<Response<Void>> exerciseSubmit(@Path("exerciseId") long exerciseId,
                                                 @Field("status") int mode);

    @FormUrlEncoded
    @POST("async/exercises/{exerciseId}/submit")
    Observable<Response<Void>> exerciseSubmit(@Path("exerciseId") long exerciseId,
                                                 @Field("status") int mode,
                                                 @Field("answerType") int answerType);

    @FormUrlEncoded
    @POST("async/exercises/{exerciseId}/submit")
    Observable<Response<Void>> shenlunExerciseSubmit(@Path("exerciseId") long exerciseId,
                                                        @Field("status") int mode,
                                                        @Field("payRule") int payRule);

    /**
     * 掌握情况接口
     */
    @GET("question/meta")
    Observable<List<QuestionMeta>> solutionStatistics(@Query("ids") String ids);

    @GET("laws")
    Observable<List<Law>> lawInfos(@Query("ids") String ids);

    /**
     * The caller supplies the JSON or other body; the server's Boolean comes back inside a
     * Response wrapper.
     */
    @POST("exercise/action/lock/{exerciseId}")
    Observable<Response<Boolean>> requireExerciseLock(@Path("exerciseId") long exerciseId, @Body RequestBody requestID);

    /**
     * With baseType "xyz" the result is "<host>/android/xyz/". The trailing slash is needed
     * because Retrofit rejects a base URL without it.
     */
    static String buildBaseUrl(String baseType) {
        return String.format("%s/android/%s/", ApiHosts.getHost(), baseType);
    }

    /**
     * Serialises the answers as a JSON array and sends them as a UTF-8 JSON request body.
     */
    static RequestBody toAnswersBody(Collection<UserAnswer> answers) {
        String answersJson = JsonUtils3.toJson(answers);
        return RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), answersJson);
    }
}
