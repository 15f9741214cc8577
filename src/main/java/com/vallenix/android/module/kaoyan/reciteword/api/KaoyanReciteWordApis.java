/*
 * Declares the HTTP endpoints of the word-recitation feature as a Retrofit interface, one GET or
 * POST path per method. Every argument is sent as a URL query parameter, including on POST calls,
 * so no request body is built. createApi turns a prefix into a base URL and asks the shared
 * service factory for an implementation. Each call returns an RxJava Observable of a BaseRsp
 * envelope around one of the data types in this package. Some of those values, such as paging ids
 * and daily plan counts, are passed back into later calls.
 */
package com.vallenix.android.module.kaoyan.reciteword.api;

import com.vallenix.android.module.kaoyan.reciteword.data.AllWords;
import com.vallenix.android.module.kaoyan.reciteword.data.DayRecord;
import com.vallenix.android.module.kaoyan.reciteword.data.HintConfigData;
import com.vallenix.android.module.kaoyan.reciteword.data.SignInfo;
import com.vallenix.android.module.kaoyan.reciteword.data.SignResult;
import com.vallenix.android.module.kaoyan.reciteword.data.StudyPlanOption;
import com.vallenix.android.module.kaoyan.reciteword.data.UserReciteStatus;
import com.vallenix.android.module.kaoyan.reciteword.data.UserRecitedWords;
import com.vallenix.android.module.kaoyan.reciteword.data.WordBooksSummary;
import com.vallenix.android.module.kaoyan.reciteword.home.easylearn.EasyLearnData;
import com.vallenix.android.module.kaoyan.reciteword.question.challenge.ChallengeQuestion;
import com.vallenix.android.module.kaoyan.reciteword.question.test.TestQuestion;
import com.vallenix.android.module.kaoyan.reciteword.report.challenge.ChallengeResult;
import com.vallenix.android.module.kaoyan.reciteword.report.test.TestWordResult;
import com.vallenix.android.module.kaoyan.reciteword.study.StudyReport;
import com.vallenix.android.module.kaoyan.reciteword.test.book.WordBook;
import com.vallenix.android.module.kaoyan.reciteword.test.review.ReviewData;
import com.vallenix.android.module.kaoyan.reciteword.test.setting.TestSetting;
import com.vallenix.android.module.kaoyan.reciteword.test.word.TestWordData;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.WordApiUrls;

public interface KaoyanReciteWordApis {

    /**
     * The prefix becomes a base URL through WordApiUrls.buildUrl. The paths below have no leading
     * slash, so Retrofit resolves them relative to that base URL and keeps any path segments it
     * already has.
     */
    static KaoyanReciteWordApis createApi(String prefix) {
        String baseUrl = WordApiUrls.buildUrl(prefix);
        return ApiServiceFactory.getInstance().createService(baseUrl, KaoyanReciteWordApis.class);
    }

    /**
     * UserReciteStatus carries a wordbook id and a current stage, the same kind of values the
     * wordbook_id and stage keys below take.
     */
    @GET("recitation/v3/home")
    Observable<BaseRsp<UserReciteStatus>> home();

    @GET("recitation/v3/begin_challenge")
    Observable<BaseRsp<ChallengeQuestion>> beginChallenge(@Query("wordbook_id") int wordbookId,
                                                   @Query("stage") int stage);

    /**
     * The answer JSON travels as a query value. Retrofit URL-encodes it, so its quotes and braces
     * are percent-encoded, and a long answer makes a long URL.
     */
    @POST("recitation/v3/answer")
    Observable<BaseRsp<ChallengeQuestion>> answerChallenge(@Query("wordbook_id") int wordbookId,
                                                    @Query("stage") int stage,
                                                    @Query("answer") String answerJson);

    @GET("recitation/v3/current_stage_words")
    Observable<BaseRsp<AllWords>> todayWords(@Query("wordbook_id") int wordbookId, @Query("stage") int stage);

    /**
     * This method and the next hit the same path. Java picks the overload by the static argument
     * type: UserRecitedWords.getNextId() returns an int and binds here, while a long variable
     * binds to the next one.
     */
    @GET("recitation/v3/learned_words")
    Observable<BaseRsp<UserRecitedWords>> learnedWords(@Query("wordbook_id") int wordbookId,
                                                @Query("next_id") int nextId);

    @GET("recitation/v3/learned_words")
    Observable<BaseRsp<UserRecitedWords>> learnedWords(@Query("wordbook_id") int wordbookId,
                                                @Query("next_id") long nextId);

    /**
     * All words go in one string under a single key, so the caller decides how they are joined.
     * This path sits outside recitation/ but uses the same base URL.
     */
    @GET("englishword/batch_search_word")
    Observable<BaseRsp<List<Word>>> wordDetail(@Query("wordbook_id") int wordbookId,
                                        @Query("words") String words);

    @GET("recitation/v3/get_finish_result")
    Observable<BaseRsp<StudyReport>> getFinishResult(@Query("wordbook_id") int wordbookId,
                                              @Query("stage") int stage);

    @GET("recitation/v3/get_challenge_result")
    Observable<BaseRsp<ChallengeResult>> getChallengeResult(@Query("wordbook_id") int wordbookId, @Query("stage") int stage);

    /**
     * The two counts match the fields of StudyPlanOption, so an option from planOptions can be
     * applied by passing its getEachDayWordCnt and getEachDayReviewWordCnt.
     */
    @POST("recitation/v2/wordbook/change_plan")
    Observable<BaseRsp<Boolean>> changePlan(@Query("wordbook_id") int wordbookId, @Query("each_day_word_cnt") int eachDayWordCnt, @Query("each_day_review_word_cnt") int eachDayReviewWordCnt);

    @GET("recitation/v3/review_stage_words")
    Observable<BaseRsp<AllWords>> stageWords(@Query("wordbook_id") int wordbookId, @Query("stage") int stage);

    @GET("recitation/v3/clear")
    Observable<BaseRsp<Boolean>> clearBookStatus(@Query("wordbook_id") int wordbookId);

    @GET("recitation/v3/pop_switch")
    Observable<BaseRsp<HintConfigData>> popSwitch();

    /**
     * The question key is camelCase questionId, unlike the snake_case keys elsewhere, and the
     * server receives it exactly as written.
     */
    @POST("recitation/v3/skip")
    Observable<BaseRsp<ChallengeQuestion>> skipChallenge(@Query("wordbook_id") int wordbookId,
                                                  @Query("stage") int stage,
                                                  @Query("questionId") int questionId);

    @GET("recitation/v2/wordbook/list")
    Observable<BaseRsp<List<WordBooksSummary>>> bookList();

    @GET("recitation/v2/wordbook/plan_options")
    Observable<BaseRsp<List<StudyPlanOption>>> planOptions(@Query("wordbook_id") int wordbookId);

    /**
     * The same wordbook_id and type pair is taken by start, answer, result, words and reset, so
     * these calls stay consistent only if callers pass matching values.
     */
    @POST("recitation/test/start")
    Observable<BaseRsp<TestQuestion>> beginTest(@Query("wordbook_id") int wordbookId,
                                         @Query("type") int type);

    @POST("recitation/test/answer")
    Observable<BaseRsp<TestQuestion>> answerTest(@Query("wordbook_id") int wordbookId,
                                          @Query("type") int type,
                                          @Query("answer") String answerJson);

    @GET("recitation/test/books")
    Observable<BaseRsp<List<WordBook>>> testBooks();

    @GET("recitation/test/result")
    Observable<BaseRsp<TestWordResult>> testResult(@Query("wordbook_id") int wordbookId,
                                  @Query("type") int type);

    /**
     * Unlike learnedWords, this paging id exists only as a long, and form is an extra filter sent
     * with every page.
     */
    @GET("recitation/test/words")
    Observable<BaseRsp<TestWordData>> testWords(@Query("wordbook_id") int wordbookId, @Query("type") int type, @Query("form") int form, @Query("next_id") long fromId);

    @POST("recitation/test/reset")
    Observable<BaseRsp<Boolean>> testReset(@Query("wordbook_id") int wordbookId, @Query("type") int type);

    @GET("recitation/test/home")
    Observable<BaseRsp<EasyLearnData>> easyLearnData();

    @GET("recitation/test/review")
    Observable<BaseRsp<ReviewData>> testReview();

    @GET("recitation/test/setting")
    Observable<BaseRsp<TestSetting>> testSetting();

    /**
     * Shares its path with testSetting; GET reads the setting and this POST sends a type.
     */
    @POST("recitation/test/setting")
    Observable<BaseRsp<Boolean>> postTestSetting(@Query("type") int type);


    /**
     * Returns the same UserRecitedWords page type as learnedWords and pages with an int next_id.
     */
    @GET("recitation/v3/wordbook/all_words")
    Observable<BaseRsp<UserRecitedWords>> allWords(@Query("wordbook_id") int wordbookId, @Query("next_id") int nextId);

    /**
     * The Java parameter is named questionId, but its value is sent under the key word_id. The
     * same holds for the two calls after this one.
     */
    @POST("recitation/v3/deleteWords")
    Observable<BaseRsp<Boolean>> deleteWords(@Query("wordbook_id") int wordbookId, @Query("stage") int stage,
                                      @Query("word_id") int questionId);

    @POST("recitation/v3/cancleDeleteWords")
    Observable<BaseRsp<Boolean>> cancelDeleteWords(@Query("wordbook_id") int wordbookId, @Query("stage") int stage,
                                            @Query("word_id") int questionId);
    @POST("recitation/v3/word_learned")
    Observable<BaseRsp<Boolean>> wordLearned(@Query("wordbook_id") int wordbookId, @Query("stage") int stage,
                                      @Query("word_id") int questionId,
                                      @Query("time") int time,
                                      @Query("learned") int learned);

    /**
     * The word list is serialized by the caller into a single JSON string query value.
     */
    @POST("recitation/v3/delete_today_words")
    Observable<BaseRsp<Boolean>> deleteTodayWords(@Query("wordbook_id") int wordbookId, @Query("stage") int stage,
                                            @Query("word_list_json") String questionJson);

    @GET("recitation/v2/sign")
    Observable<BaseRsp<SignInfo>> signInfo();

    /**
     * The yearMonth string is passed through unchanged, so its format is set entirely by the
     * caller.
     */
    @GET("calendar/record")
    Observable<BaseRsp<List<DayRecord>>> record(@Query("yearMonth") String month);

    @GET("calendar/currentWeekRecord")
    Observable<BaseRsp<List<DayRecord>>> currentWeekRecord();

    @POST("calendar/sign")
    Observable<BaseRsp<SignResult>> sign();


    @POST("recitation/v2/wordbook/select")
    Observable<BaseRsp<Boolean>> bookSelect(@Query("wordbook_id") int wordbookId);
}
