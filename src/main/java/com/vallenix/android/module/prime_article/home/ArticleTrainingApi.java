package com.vallenix.android.module.prime_article.home;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.retrofit.data.BaseRsp;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import unnamed.ApiServiceFactory;
import unnamed.SchemeHelper;

/**
 * Article training task API, on the prime lecture host the article training module uses.
 */
public interface ArticleTrainingApi {

    static ArticleTrainingApi create() {
        String baseUrl = SchemeHelper.getScheme() + (FbAppConfig.getInstance().isDev()
                ? "lecture-test.example/primelecture4/" : "lecture.example/primelecture/");
        return ApiServiceFactory.getInstance().createService(baseUrl, ArticleTrainingApi.class);
    }

    /** The user's training task with its steps. */
    @GET("android/user_article_trainings/user_task")
    Observable<BaseRsp<TrainingTaskDetail>> getTaskDetail(@Query("user_task_id") long userTaskId);
}
