/*
 * Retrofit service for the school-practice backend, scoped to one course. getBaseUrl picks the dev
 * or production host from the server type, getApiUrl appends the course, and create builds the
 * service on that URL.
 */
package com.vallenix.android.module.home.tiku.cardloader;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.zhaojiao.zjmind.data.ZJMindTreeBean;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import unnamed.ApiServiceFactory;
import unnamed.SchemeHelper;
import io.reactivex.Observable;

public interface HomeCardApi {

    static String getBaseUrl() {
        if (FbAppConfig.getInstance().getServerType() == FbAppConfig.ServerType.DEV) {
            return SchemeHelper.getScheme() + "dev-schoolapi.devhost.example/schoolpractice";
        }
        return SchemeHelper.getScheme() + "schoolapi.apphost.example/schoolpractice";
    }

    static String getApiUrl(String tiCourse) {
        // For tiCourse "jszp" this gives base + "/android/jszp/". The trailing slash lets relative
        // paths such as "mindMap/list" append after the course.
        return String.format("%s/android/%s/", getBaseUrl(), tiCourse);
    }

    static HomeCardApi create(String tiCourse) {
        return  ApiServiceFactory.getInstance().createService(
                getApiUrl(tiCourse), HomeCardApi.class);
    }


    /**
     * Resolves to .../android/{tiCourse}/mindMap/list?courseId=…&quizId=….
     */
    @GET("mindMap/list")
    Observable<BaseRsp<List<ZJMindTreeBean.ZJMindTreeBeanEve>>> getMindTree(
            @Query("courseId") int courseId, @Query("quizId") int quizId);
}
