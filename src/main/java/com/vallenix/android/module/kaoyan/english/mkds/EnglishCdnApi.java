/*
 * Builds the Retrofit service for the exam CDN and declares two reads, one for an exam's questions
 * and one for its solutions, each returned as an RxJava Observable. create turns the prefix into a
 * base URL for the current environment and hands it to ApiServiceFactory. Each relative path below
 * is then resolved against that base.
 */
package com.vallenix.android.module.kaoyan.english.mkds;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.kaoyan.english.exercise.base.data.EnglishQuestion;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.SchemeHelper;

public interface EnglishCdnApi {
    static EnglishCdnApi create(String prefix) {
        String baseUrl = buildBaseUrl(prefix);
        return ApiServiceFactory.getInstance().createService(baseUrl, EnglishCdnApi.class);
    }

    /**
     * 按环境拼接 CDN 接口地址
     */
    static String buildBaseUrl(String prefix) {
        String host;
        // Only the dev flag picks the host. Any other build uses the CDN host.
        if (FbAppConfig.getInstance().isDev()) {
            host = "api-dev.example/kaoyan";
        } else {
            host = "cdn.example/kaoyan";
        }
        // The trailing slash matters because Retrofit resolves relative paths against the base
        // URL. Without it, the last segment, here the prefix, would be replaced instead of kept.
        return String.format("%s%s/android/%s/", SchemeHelper.getScheme(), host, prefix);
    }

    /**
     * 获取某次考试的题目
     */
    @GET("jams/cdn/questions/{jamId}/{provinceId}/{dataVersion}?format=ubb")
    Observable<List<EnglishQuestion>> questions(@Path("jamId") long jamId, @Path("provinceId") long provinceId, @Path("dataVersion") long dataVersion);

    /**
     * Unlike questions, this takes an int jam id and no province, and it yields base Question
     * objects rather than EnglishQuestion.
     */
    @GET("jams/cdn/solutions/{jamId}/{dataVersion}?format=ubb")
    Observable<List<Question>> solutionPure(@Path("jamId") int jamId, @Path("dataVersion") long dataVersion);
}
