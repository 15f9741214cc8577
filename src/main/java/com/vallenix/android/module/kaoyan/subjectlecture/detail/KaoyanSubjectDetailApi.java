/*
 * Declares the Retrofit endpoints behind a subject-lecture detail screen: loading one lecture and
 * its recommended lectures, toggling collect and subscribe state, and reporting a watched episode
 * or an exercise. Every path starts with a {kePrefix} segment filled from each method's prefix
 * argument, and the lecture is always sent as the lectureId query parameter. Each call returns an
 * RxJava Observable of a BaseRsp wrapper, whose payload is the lecture data or, for state-changing
 * calls, a Boolean. Callers get an implementation through createApi and then call endpoints on it
 * in any order, since the interface holds no state.
 */
package com.vallenix.android.module.kaoyan.subjectlecture.detail;

import com.vallenix.android.module.kaoyan.subjectlecture.api.KaoyanSubjectApi;
import com.vallenix.android.module.kaoyan.subjectlecture.data.SubjectLecture;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.SchemeHelper;

public interface KaoyanSubjectDetailApi {
    static KaoyanSubjectDetailApi createApi() {
        // The base URL is the scheme string joined directly to the host string, with no separator
        // added here. Whatever must follow the scheme, such as "//" or a trailing slash, has to
        // come from one of those two values.
        return ApiServiceFactory.getInstance().createService(SchemeHelper.getScheme() + KaoyanSubjectApi.getHost(),
                KaoyanSubjectDetailApi.class);
    }

    /**
     * 获取视频详情
     */
    @GET("{kePrefix}/subjectLecture/lecture")
    Observable<BaseRsp<SubjectLecture>> getSubjectLectureDetail(@Path("kePrefix") String prefix,
                                                                @Query("lectureId") long theBroadcastId);

    /**
     * 获取推荐课程
     */
    @GET("{kePrefix}/subjectLecture/recommends")
    Observable<BaseRsp<List<SubjectLecture>>> getRecommendSubjectLectures(@Path("kePrefix") String prefix,
                                                                          @Query("lectureId") long theBroadcastId);

    /**
     * 收藏
     */
    @POST("{kePrefix}/subjectLecture/collect")
    Observable<BaseRsp<Boolean>> collect(@Path("kePrefix") String prefix,
                                         @Query("categoryId") int returnCategory,
                                         @Query("lectureId") long theBroadcastId,
                                         @Query("episodeId") long theEpisodeId);

    /**
     * 取消收藏
     */
    @POST("{kePrefix}/subjectLecture/unCollect")
    Observable<BaseRsp<Boolean>> unCollect(@Path("kePrefix") String prefix,
                                           @Query("categoryId") int returnCategory,
                                           @Query("lectureId") long theBroadcastId,
                                           @Query("episodeId") long theEpisodeId);

    /**
     * 订阅
     */
    @POST("{kePrefix}/subjectLecture/subscribe")
    Observable<BaseRsp<Boolean>> subscribe(@Path("kePrefix") String prefix,
                                           @Query("lectureId") long theBroadcastId);

    /**
     * 取消订阅
     */
    @POST("{kePrefix}/subjectLecture/unSubscribe")
    Observable<BaseRsp<Boolean>> unSubscribe(@Path("kePrefix") String prefix,
                                             @Query("lectureId") long theBroadcastId);
    /**
     * 观看集
     */
    @POST("{kePrefix}/subjectLecture/watchedEpisode")
    Observable<BaseRsp<Boolean>> watchedEpisode(@Path("kePrefix") String prefix,
                                                @Query("lectureId") long theBroadcastId,
                                                @Query("episodeId") long theId);

    /**
     * 练习
     */
    @POST("{kePrefix}/subjectLecture/exercise")
    Observable<BaseRsp<Boolean>> exercise(@Path("kePrefix") String prefix,
                                          @Query("lectureId") long theBroadcastId,
                                          @Query("episodeId") long theEpisodeId,
                                          @Query("exerciseId") long exerciseId);
}
