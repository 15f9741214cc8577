/*
 * Declares the Retrofit endpoints of the prime lecture backend, plus helpers that build its base
 * URL and share-image URLs. getApi picks a dev or production host from FbAppConfig, puts the
 * SchemeHelper scheme in front, and asks ApiServiceFactory for an implementation of this
 * interface. Callers make every request through that instance. Each endpoint wraps its payload in
 * BaseRsp. Several list calls page with start and len, while others page by day with max_day_time
 * and range.
 */
package com.vallenix.android.module.jingpinban.apis;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.jingpinban.notification.DayNotice;
import com.vallenix.android.module.jingpinban.calendar.WeekTaskTimetable;
import com.vallenix.android.module.jingpinban.common.ChallengeDetail;
import com.vallenix.android.module.jingpinban.common.ChallengeRank;
import com.vallenix.android.module.jingpinban.common.DayTask;
import com.vallenix.android.module.jingpinban.common.Overall;
import com.vallenix.android.module.jingpinban.common.PrimeLecture;
import com.vallenix.android.module.jingpinban.common.PrimeLectureItem;
import com.vallenix.android.module.jingpinban.common.Task;
import com.vallenix.android.module.jingpinban.common.TaskSelection;
import com.vallenix.android.module.jingpinban.evaluation.home.EvaluationDetail;
import com.vallenix.android.module.jingpinban.evaluation.report.EvaluationReportDetail;
import com.vallenix.android.module.jingpinban.home.data.ExtraEntry;
import com.vallenix.android.module.jingpinban.home.data.Syllabus;
import com.vallenix.android.module.jingpinban.homework.HomeworkQuestionInfo;
import com.vallenix.android.module.jingpinban.interview.InterviewTutorshipRouter;
import com.vallenix.android.module.jingpinban.rank.exercise.ExerciseRoomRank;
import com.vallenix.android.module.jingpinban.rank.model.StudyRoomRankList;
import com.vallenix.android.module.jingpinban.rank.model.UserDailyReport;
import com.vallenix.android.module.jingpinban.reservation.data.ReservationDetail;
import com.vallenix.android.module.jingpinban.reservation.result.data.ReservationResult;
import com.vallenix.android.module.jingpinban.tasks.header.fudaoke.descrip.FudaokeTimeDes;
import com.vallenix.android.module.jingpinban.tasks.task_set.TaskSetDetail;
import com.vallenix.android.module.jingpinban.detail.TaskStatistics;
import com.vallenix.android.module.jingpinban.teacher.TeacherList;
import com.vallenix.android.module.jingpinban.training.home.data.TrainingData;
import com.vallenix.android.module.jingpinban.training.record.data.ExerciseRecord;
import com.vallenix.android.module.jingpinban.training.word.WordBook;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import unnamed.ApiServiceFactory;
import io.reactivex.Observable;
import io.reactivex.Single;
import unnamed.SchemeHelper;

public interface JPBKeApi {

    /**
     * isDev is read on every call, so the host follows the config at the time the service is
     * created.
     */
    static JPBKeApi getApi() {
        String host;
        if (FbAppConfig.getInstance().isDev()) {
            host = "api-dev.example";
        } else {
            host = "api.example";
        }
        String baseUrl = String.format("%s%s/", SchemeHelper.getScheme(), host);

        return ApiServiceFactory.getInstance().createService(baseUrl, JPBKeApi.class);
    }

    //region scheme
    static String getImageBaseUrl() {
        // Dev and production differ in scheme as well as host: http for dev, https for production.
        if (FbAppConfig.getInstance().isDev()) {
            return "http://img-dev.example/api/h5";
        }
        return "https://img.example/api/h5";
    }

    static String getPrimeRankShareUrl(String shareId) {
        // The shareId is added as it is, without URL encoding, so it must already be safe to put
        // in a query. The image size is fixed at 1125 by 2001.
        return getImageBaseUrl() + "?appname=vallenix-primerank-share&client=api&width=1125&height=2001&shareId=" + shareId;
    }

    /**
     * @param type 2是精品班
     * */
    static String getWordShareUrl(String shareId, int type) {
        // Any type other than 2 picks the training app name. For example, type 2 with shareId abc
        // gives the image base followed by ?appname=vallenix-jingpinban-words-share&shareId=abc.
        return getImageBaseUrl() + (type == 2 ? "?appname=vallenix-jingpinban-words-share&shareId=" : "?appname=vallenix-training-new-share&shareId=") + shareId;
    }

    static String getWordSaveUrl(String shareId) {
        // The save variant fixes its own size, 750 by 1178, unlike the share variant above.
        return getImageBaseUrl() + "?appname=vallenix-jingpinban-words-save&width=750&height=1178&shareId=" + shareId;
    }

    static String getStudyRoomShareUrl(String shareId) {
        // No width or height is sent for the study room image.
        return getImageBaseUrl() + "?appname=vallenix-ms-studyroom-share&shareId=" + shareId;
    }
    //endregion

    @GET("/primelecture/android/user_prime_lectures/detail")
    Observable<BaseRsp<PrimeLecture>> getPrimeLecture(@Query("user_lecture_id") long user_lecture_id);

    /**
     * The list is filtered by tiku_prefix and paged with start and len.
     */
    @GET("/primelecture/android/user_prime_lectures")
    Observable<BaseRsp<List<PrimeLectureItem>>> getPrimeLectureItems(@Query("tiku_prefix") String tiku_prefix,
                                                                       @Query("start") int start,
                                                                       @Query("len") int len);

    //region 分析报告
    @GET("/primelecture/android/user_prime_lectures/stat/overall")
    Observable<BaseRsp<Overall>> getOverall(@Query("user_lecture_id") long userLectureId);

    /** A coaching class's notices, grouped by day. */
    @GET("/primelecture/android/user_prime_lectures/notices")
    Observable<BaseRsp<List<DayNotice>>> getNotices(@Query("user_lecture_id") long userLectureId,
                                                    @Query("start") int start,
                                                    @Query("len") int len);

    /**
     * Returns statistics for one task type inside one user lecture.
     */
    @GET("/primelecture/android/user_prime_lectures/stat/single_type")
    Observable<BaseRsp<TaskStatistics>> getTaskStatistics(@Query("user_lecture_id") long userLectureId,
                                                            @Query("type") int type);

    /**
     * Loads the answer sheet of one user exercise.
     */
    @GET("/primelecture/android/user_prime_lectures/task/sheet")
    Observable<BaseRsp<HomeworkQuestionInfo>> getHomeworkQuestionInfo(@Query("user_exercise_id") long userExerciseId);
    //endregion

    //region 课节
    @GET("/primelecture/android/user_prime_lectures/day_tasks")
    Observable<BaseRsp<DayTask>> getDayTask(@Query("user_lecture_id") int user_lecture_id,
                                              @Query("day_time") long day_time);

    /**
     * A POST whose ids travel as query parameters, with no request body. It returns a tutorship
     * episode.
     */
    @POST("/primelecture/android/user_prime_lectures/task/enroll")
    Observable<BaseRsp<InterviewTutorshipRouter.TutorshipEpisode>> taskEnroll(@Query("user_lecture_id") long user_lecture_id,
                                                                                @Query("user_task_id") long user_task_id);

    @GET("/primelecture/android/user_prime_lectures/single_type_tasks")
    @Deprecated
    Observable<BaseRsp<List<Task>>> getServiceHistory(@Query("user_lecture_id") long userLectureId,
                                                        @Query("type") int type,
                                                        @Query("start") int start,
                                                        @Query("len") int len);

    /**
     * Pages by day rather than by offset: max_day_time and range take the place of start and len.
     */
    @GET("/primelecture/android/user_prime_lectures/history_daily_tasks")
    Observable<BaseRsp<List<DayTask>>> getHistoryDayTask(@Query("user_lecture_id") long userLectureId,
                                                           @Query("max_day_time") long maxDayTime,
                                                           @Query("range") int range);
    //endregion

    //region 预习资料
    @GET("/primelecture/android/user_prime_lectures/study_materials/download_url")
    Observable<BaseRsp<String>> getMaterialUrl(@Query("user_study_material_id") int user_study_material_id);
    //endregion

    //region 任务单
    @GET("/primelecture/android/user_prime_lectures/single_type_daily_tasks")
    Observable<BaseRsp<List<DayTask>>> getTaskByDaily(@Query("user_lecture_id") long userLectureId,
                                                        @Query("type") int type,
                                                        @Query("max_day_time") long maxDayTime,
                                                        @Query("range") int range,
                                                        @Query("status") int status,
                                                        @Query("subject_id") long subjectId);

    /**
     * Takes only the user lecture id.
     */
    @GET("/primelecture/android/user_prime_lectures/single_type_daily_tasks_selection")
    Observable<BaseRsp<TaskSelection>> getTaskSelection(@Query("user_lecture_id") long userLectureId);
    //endregion

    //region 任务包
    @GET("/primelecture/android/user_prime_lectures/task_set_detail")
    Observable<BaseRsp<TaskSetDetail>> getTaskSetDetail(@Query("user_lecture_id") long user_lecture_id,
                                                          @Query("task_set_id") long task_set_id);

    /**
     * Fetches one task by id within a user lecture.
     */
    @GET("/primelecture/android/user_prime_lectures/task_detail")
    Observable<BaseRsp<Task>> getTask(@Query("user_lecture_id") long userLectureId,
                                        @Query("id") long taskId);
    //endregion

    //region 学习大纲
    @GET("/primelecture/android/user_prime_lectures/get_syllabus")
    Observable<BaseRsp<Syllabus>> getStudySyllabus(@Query("user_lecture_id") long userLectureId);

    /**
     * Loads one syllabus phase by phase_id instead of the whole syllabus.
     */
    @GET("/primelecture/android/user_prime_lectures/get_syllabus_phase")
    Observable<BaseRsp<Syllabus.Phase>> getStudySyllabusPhase(@Query("user_lecture_id") long user_lecture_id,
                                                                @Query("phase_id") long phaseId);
    //endregion

    @GET("/primelecture/android/user_prime_lectures/get_tutorial_volume")
    Observable<BaseRsp<FudaokeTimeDes>> getTutorialVolume(@Query("user_lecture_id") long userLectureId);

    //region 名师名课
    @GET("/primelecture/android/prime_lectures/master_teachers")
    Observable<BaseRsp<TeacherList>> getMasterTeacherList(@Query("user_lecture_id") int userLectureId);

    /**
     * The lecture and teacher ids are ints here, while most other calls pass ids as long.
     */
    @GET("/primelecture/android/prime_lectures/master_teacher_tasks")
    Observable<BaseRsp<List<Task>>> getTaskByTeacher(@Query("user_lecture_id") int userLectureId,
                                                       @Query("teacher_id") int teacherId,
                                                       @Query("start") int start,
                                                       @Query("len") int len);
    //endregion

    //region 冲刺
    @GET("/primelecture/android/user_refine_training/detail")
    Observable<BaseRsp<TrainingData>> getTrainingDetail(@Query("user_training_id") long trainingId);

    /**
     * A POST that creates the exercise for one step of a training, with both ids sent as query
     * parameters.
     */
    @POST("/primelecture/android/user_refine_training/create_step_exercise")
    Observable<BaseRsp<ExerciseRecord.Exercise>> createTrainingExercise(@Query("user_training_id") long trainingId,
                                                                          @Query("step_id") long stepId);

    @GET("/primelecture/android/user_refine_training/get_exercises")
    Observable<BaseRsp<ExerciseRecord>> getTrainingRecord(@Query("user_training_id") long trainingId);

    @GET("/primelecture/android/user_refine_training/get_user_training_word_groups?format=ubb")
    Observable<BaseRsp<WordBook>> getTrainingWords(@Query("user_training_id") long trainingId);
    //endregion

    //region 日程
    @GET("/primelecture/android/user_prime_lectures/week_timetable")
    Observable<BaseRsp<WeekTaskTimetable>> getWeekTimetable(@Query("user_lecture_id") int userLectureId);
    //endregion

    // region 测评
    @GET("/primelecture/android/user_prime_lectures/evaluation/report")
    Observable<BaseRsp<EvaluationReportDetail>> getEvaluationReport(@Query("user_evaluation_id") long userEvaluationId);

    /**
     * Looks up evaluation detail by the same user_evaluation_id the report call uses.
     */
    @GET("/primelecture/android/user_prime_lectures/evaluation/detail")
    Observable<BaseRsp<EvaluationDetail>> getPrimeEvaluation(@Query("user_evaluation_id") long userEvaluationId);
    // endregion

    // region 预约
    @GET("/primelecture/android/user_lesson_arrangement/user_reservation_detail")
    Observable<BaseRsp<ReservationDetail>> getReservationList(@Query("user_reservation_id") int user_reservation_id);

    /**
     * The map is sent as the request body as it is; its keys and values are not checked here.
     */
    @POST("/primelecture/android/user_lesson_arrangement/set_reservation_intervals")
    Observable<BaseRsp<Boolean>> makeAReservation(@Body Map body);

    /**
     * Takes the same int reservation id as getReservationList.
     */
    @GET("/primelecture/android/user_lesson_arrangement/user_reservation_result")
    Observable<BaseRsp<ReservationResult>> getReservationResult(@Query("user_reservation_id") int user_reservation_id);
    // endregion

    @GET("/primelecture/android/user_prime_lectures/extra_entry")
    Observable<BaseRsp<ExtraEntry>> getExtraEntry(@Query("user_lecture_id") long user_lecture_id);

    /**
     * This path has no leading slash, unlike the others. Because the base URL ends in / with no
     * path, it still resolves at the host root.
     */
    @POST("primelecture/android/user_prime_lectures/challenge/start")
    Observable<BaseRsp<Boolean>> challengeStart(@Query("user_challenge_id")long user_challenge_id);

    /**
     * Reads challenge detail by user_challenge_id, the same id challengeStart posts.
     */
    @GET("/primelecture/android/user_prime_lectures/challenge/detail")
    Observable<BaseRsp<ChallengeDetail>> getChallengeDetail(@Query("user_challenge_id") long user_challenge_id);

    /**
     * The challenge and daily report calls return Single, a single response. The rest of this
     * interface returns Observable.
     */
    @GET("/primelecture/android/user_prime_lectures/challenge/user_rank")
    Single<BaseRsp<ChallengeRank>> getChallengeUserRank(@Query("user_challenge_id") long user_challenge_id);

    /**
     * Ranks are keyed by challenge_id and lecture_id, not by the user-scoped ids, and paged with
     * start and len.
     */
    @GET("/primelecture/android/user_prime_lectures/challenge/rank_list")
    Single<BaseRsp<List<ChallengeRank>>> getChallengeRankList(@Query("challenge_id") long challengeId,
                                                                @Query("lecture_id") long lectureId,
                                                                @Query("start") int start,
                                                                @Query("len") int len);

    // region 我的任务
    @GET("/primelecture/android/user_prime_lectures/task_daily_report/detail")
    Single<BaseRsp<UserDailyReport>> getUserDailyReportOnDay(@Query("day_time") long day_time,
                                                               @Query("user_lecture_id") long user_lecture_id);

    /**
     * start is a long here, while the other paged calls take an int.
     */
    @GET("/primelecture/android/user_prime_lectures/task_daily_report/list")
    Single<BaseRsp<List<UserDailyReport>>> getUserDailyReportHistory(@Query("user_lecture_id") long user_lecture_id,
                                                                       @Query("start") long start,
                                                                       @Query("len") int len);

    /**
     * Returns reports for one day across a lecture, keyed by lecture_id instead of
     * user_lecture_id.
     */
    @GET("/primelecture/android/user_prime_lectures/task_daily_report/list_by_lecture")
    Single<BaseRsp<List<UserDailyReport>>> getAllUserDailyReportOnDay(@Query("day_time") long day_time,
                                                                        @Query("lecture_id") long lecture_id,
                                                                        @Query("start") int start,
                                                                        @Query("len") int len);
    // endregion

    // region 学习空间
    @GET("/primelecture/android/user_exercise_study_rooms/ranks")
    Observable<BaseRsp<ExerciseRoomRank>> getExerciseRoomUserRank(@Query("user_lecture_id") long user_lecture_id,
                                                                    @Query("study_room_id") long study_room_id,
                                                                    @QueryMap Map<String, String> map);

    /**
     * Daily co-study room ranks for one day; the lecture parameter here is named
     * user_prime_lecture_id.
     */
    @GET("/primelecture/android/user_co_study_rooms/daily_ranks")
    Observable<BaseRsp<StudyRoomRankList>> getStudyRoomUserRank(@Query("user_prime_lecture_id") long user_prime_lecture_id,
                                                                  @Query("day_time") long day_time);

    // endregion
}
