/*
 * Retrofit service for subject lectures. It fetches the category list, a paged list of a
 * category's lectures and a paged list of collected lectures. Every path starts with the caller's
 * kePrefix, and every call returns an RxJava Observable of a BaseRsp wrapper. create builds the
 * service with a base URL made of the current scheme plus the host that getHost picks from the
 * app's server type.
 */
package com.vallenix.android.module.kaoyan.subjectlecture.api;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.kaoyan.subjectlecture.data.SubjectCategory;
import com.vallenix.android.module.kaoyan.subjectlecture.data.SubjectCollectData;
import com.vallenix.android.module.kaoyan.subjectlecture.data.SubjectLectureData;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import unnamed.ApiServiceFactory;
import io.reactivex.Observable;
import unnamed.SchemeHelper;

public interface KaoyanSubjectApi {

    @GET("{kePrefix}/subjectLecture/categories")
    Observable<BaseRsp<List<SubjectCategory>>> getSubjectCategories(
            @Path("kePrefix") String kePrefix);

    /**
     * Paging uses a cursor: nextId says where to continue and nextCnt is the page size. Both go in
     * as query parameters next to categoryId.
     */
    @GET("{kePrefix}/subjectLecture/lectures")
    Observable<BaseRsp<SubjectLectureData>> getSubjectLectureData(
            @Path("kePrefix") String kePrefix,
            @Query("categoryId") int subjectCategoryId,
            @Query("nextId") int nextId,
            @Query("nextCnt") int nextCount);

    /**
     * Same paging as the lecture list, but the nextId cursor here is a long.
     */
    @GET("{kePrefix}/subjectLecture/collects")
    Observable<BaseRsp<SubjectCollectData>> getSubjectCollectData(
            @Path("kePrefix") String kePrefix,
            @Query("categoryId") int subjectCategoryId,
            @Query("nextId") long nextId,
            @Query("nextCnt") int nextCount
    );

    /**
     * The DEV server type gets the dev host, and every other type gets the production host. Both
     * values end with a slash, which Retrofit needs in a base URL that has path segments, so the
     * relative paths above are appended after it.
     */
    static String getHost() {
        return FbAppConfig.getInstance().getServerType() == FbAppConfig.ServerType.DEV ?
                "dev-schoolapi.service.example/kaoyan/android/" : "schoolapi.service.example/kaoyan/android/";
    }

    static KaoyanSubjectApi create() {
        // The hosts carry no scheme, so SchemeHelper's scheme is put in front to form the full
        // base URL.
        return ApiServiceFactory.getInstance().createService(SchemeHelper.getScheme() + getHost(), KaoyanSubjectApi.class);
    }
}
