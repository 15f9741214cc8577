/*
 * Builds request forms for the lecture recommendation service and sends them to one endpoint. Each
 * caller, such as the exercise report, mock exam, article or launch mini banner, fills the same
 * six fields, uid, serviceName, count, objectType, objectId and coursePrefix, with its own values.
 * The first three kinds come back as Observables that send the request when run, while the mini
 * banner request runs on the calling thread and throws on failure.
 */
package com.vallenix.android.business.advert;

import unnamed.ApiHosts;
import unnamed.UserSession;
import unnamed.ParamForm;
import unnamed.ApiHelper;
import io.reactivex.Observable;

/**
 * 主要用于请求并获取推荐讲义相关信息
 */
public class RecLectureUtils {
    public enum Type {
        EXERCISE,
        MKDS,
        ARTICLE,
    }

    public static Observable<RecLectureWrapper> fetchRecLecture(Type type,
                                                         String coursePrefix, long objectId) {
        // A null type throws NullPointerException at the switch, because switching on an enum
        // calls ordinal on it.
        switch (type) {
            case EXERCISE:
                return fetchExerciseRecLecture(objectId, coursePrefix);
            case MKDS:
                return fetchMkdsRecLecture(objectId, coursePrefix);
            case ARTICLE:
                return fetchArticleRecLecture(objectId, coursePrefix);
        }
        // Reached by none of the three current constants, since each of them returns inside the
        // switch.
        return null;
    }

    public static Observable<RecLectureWrapper> fetchExerciseRecLecture(long exerciseId,
                                                                 String coursePrefix) {
        ParamForm paramForm = new ParamForm();
        paramForm.addParam("uid", UserSession.getInstance().getUserId());
        paramForm.addParam("serviceName", "exercise-report-lecturerec");
        paramForm.addParam("count", 1);
        // Apart from objectType, 100 here and 101 in the mock exam form, this form matches
        // fetchMkdsRecLecture field for field.
        paramForm.addParam("objectType", 100);
        paramForm.addParam("objectId", exerciseId);
        paramForm.addParam("coursePrefix", coursePrefix);
        return requestRecLectureAsync(paramForm);
    }

    public static Observable<RecLectureWrapper> fetchMkdsRecLecture(long exerciseId,
                                                             String coursePrefix) {
        ParamForm paramForm = new ParamForm();
        paramForm.addParam("uid", UserSession.getInstance().getUserId());
        paramForm.addParam("serviceName", "exercise-report-lecturerec");
        paramForm.addParam("count", 1);
        paramForm.addParam("objectType", 101);
        paramForm.addParam("objectId", exerciseId);
        paramForm.addParam("coursePrefix", coursePrefix);
        return requestRecLectureAsync(paramForm);
    }

    /**
     * 文章详情页请求推荐讲义的参数
     */
    public static Observable<RecLectureWrapper> fetchArticleRecLecture(long articleId,
                                                                String coursePrefix) {
        ParamForm paramForm = new ParamForm();
        paramForm.addParam("uid", UserSession.getInstance().getUserId());
        paramForm.addParam("serviceName", "article-detail-lecturerec");
        paramForm.addParam("count", 1);
        // The article form differs from the exercise form in serviceName as well as objectType.
        paramForm.addParam("objectType", 1);
        paramForm.addParam("objectId", articleId);
        paramForm.addParam("coursePrefix", coursePrefix);
        return requestRecLectureAsync(paramForm);
    }

    /**
     * 启动页 mini banner 推荐讲义，同步请求
     */
    public static RecLectureWrapper fetchMiniBannerRecLecture(int lastVersion,
                                                              String coursePrefix) throws Exception {
        ParamForm paramForm = new ParamForm();
        paramForm.addParam("uid", UserSession.getInstance().getUserId());
        paramForm.addParam("serviceName", "minibanner-lecturerec");
        paramForm.addParam("count", 1);
        paramForm.addParam("objectType", 200);
        // The last banner version goes into the objectId slot, and only this form adds
        // referer=launch.
        paramForm.addParam("objectId", lastVersion);
        paramForm.addParam("coursePrefix", coursePrefix);
        paramForm.addParam("referer", "launch");
        // Unlike the Observable variants, this sends the request directly on the caller's thread
        // and passes any exception on to the caller.
        return ApiHelper.sendRequest(buildRecommendUrl(), paramForm, RecLectureWrapper.class, false);

    }

    private static Observable<RecLectureWrapper> requestRecLectureAsync(final ParamForm paramForm) {

        // The form is built on the caller's thread. Only the synchronous request is handed to
        // fromSupplier.
        return ApiHelper.fromSupplier(() -> requestRecLectureSync(paramForm));
    }

    /** The lecture recommendation service; the form's serviceName picks the recommendation. */
    private static String buildRecommendUrl() {
        // The host is read on every call, so each request goes to whatever ApiHosts.getHost
        // returns at that moment.
        return ApiHosts.getHost() + "/recommend/lectures";
    }

    private static RecLectureWrapper requestRecLectureSync(ParamForm paramForm) throws Exception {
        return ApiHelper.sendRequest(buildRecommendUrl(), paramForm, RecLectureWrapper.class, false);
    }

}
