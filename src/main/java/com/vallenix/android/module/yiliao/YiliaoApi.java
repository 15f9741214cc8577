/*
 * Retrofit interface for the keypoint endpoints: chapters, marked chapters, section analyses,
 * marking, exercise creation and read reports. create() builds a service on baseUrl, and each
 * method returns an RxJava Observable of BaseRsp that sends its request when it is subscribed.
 * Every parameter, including on the POST calls, goes in the query string, and no call has a body.
 */
package com.vallenix.android.module.yiliao;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.yiliao.keypoint.analysis.AnalysisViewModel;
import com.vallenix.android.module.yiliao.keypoint.analysis.Section;
import com.vallenix.android.module.yiliao.keypoint.chapter.ChapterDetail;
import com.vallenix.android.module.yiliao.keypoint.chapter.marked.MarkedChapterDetail;
import com.vallenix.android.module.yiliao.keypoint.common.KeypointExercise;
import com.vallenix.android.module.yiliao.keypoint.home.ChaptersAll;
import com.vallenix.android.module.yiliao.keypoint.home.ChaptersMarked;
import com.vallenix.android.retrofit.data.BaseRsp;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import unnamed.ApiServiceFactory;
import unnamed.SchemeHelper;
import io.reactivex.Observable;

public interface YiliaoApi {

    /**
     * An interface constant, so it is computed once when the interface is first used. If the dev
     * flag changes later, the host does not switch.
     */
    String baseUrl = SchemeHelper.getScheme() +
            (FbAppConfig.getInstance().isDev() ? "test-api.example" :"api.example");

    /**
     * Static factory; callers such as AnalysisActivity use it in place of their own Retrofit
     * setup.
     */
    static YiliaoApi create() {
        return ApiServiceFactory.getInstance().createService(baseUrl, YiliaoApi.class);
    }

    @GET("/android/my/keypoints/book")
    Observable<BaseRsp<ChaptersAll>> getAllChapters();

    /**
     * The chapter id is sent as the query parameter keypoint_chapter_id.
     */
    @GET("/android/my/keypoints/chapter")
    Observable<BaseRsp<ChapterDetail>> getChapterDetail(@Query("keypoint_chapter_id")long chapterId);

    /**
     * This and the next two calls are the marked-only counterparts of the book, chapter and
     * section lookups.
     */
    @GET("/android/my/keypoints/mark/book")
    Observable<BaseRsp<ChaptersMarked>> getMarkedChapter();

    @GET("/android/my/keypoints/mark/chapter")
    Observable<BaseRsp<MarkedChapterDetail>> getMarkedChapterDetail(@Query("keypoint_chapter_id")long chapterId);

    /**
     * Returns the same Section shape as getSectionDetail, but for the marked analyses of that
     * section.
     */
    @GET("/android/my/keypoints/mark/analysis/gets_by_section")
    Observable<BaseRsp<Section>> getMarkedSectionDetail(@Query("keypoint_section_id")long sectionId);

    /**
     * 通过知识点小节id获取分析列表和用户的笔记
     */
    @GET("/android/my/keypoints/analysis/gets_by_section")
    Observable<BaseRsp<Section>> getSectionDetail(@Query("keypoint_section_id")long sectionId);

    /**
     * 通过知识点id获取分析列表和用户的笔记
     */
    @GET("/android/my/keypoints/analysis/gets_by_keypoint")
    Observable<BaseRsp<Section>> getSectionDetailByBaseKeypoint(@Query("keypoint_id")long baseKeypointId);

    /**
     * 收藏知识点分析
     */
    @POST("/android/my/keypoints/mark/analysis/mark")
    Observable<BaseRsp<Boolean>> markKeypoint(@Query("keypoint_id")long keypointId);


    /**
     * 取消收藏知识点分析
     */
    @POST("/android/my/keypoints/mark/analysis/cancel_mark")
    Observable<BaseRsp<Boolean>> cancelMarkKeypoint(@Query("keypoint_id")long keypointId);

    /**
     * 获取知识点模式下的练习习题的试卷id
     */
    @POST("/android/my/keypoints/analysis/create_exercise")
    Observable<BaseRsp<KeypointExercise>> createKeypointExercise(
            @Query("keypoint_section_id")long keypointSectionId,
            @Query("sheet_id")long sheetId);

    /**
     * 上报知识点已阅读
     */
    @POST("/android/my/keypoints/analysis/read")
    Observable<BaseRsp<AnalysisViewModel.ReportResponse>> reportKeypointRead(@Query("keypoint_id")long keypointId);


}
