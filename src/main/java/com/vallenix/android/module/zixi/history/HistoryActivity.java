/*
 * Lists a user's past lessons in a pull-to-refresh list and lets each lesson open its playback or
 * its questions. onCreate builds a LessonQuestionsRequest from userLectureId and roomId and uses
 * its loadMore for paging. It then hands the request and a QuestionListPresenter to
 * LoadListController. The presenter's callbacks start network calls through ZixiKeApi, and each
 * response decides whether to route to a playback page or a question page, or to show a toast.
 * userLectureId is sent with every request made here.
 */
package com.vallenix.android.module.zixi.history;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.module.zixi.R;
import com.vallenix.android.module.zixi.apis.ZixiKeApi;
import com.vallenix.android.module.zixi.gridroom.data.LessonQuestions;
import com.vallenix.android.module.zixi.gridroom.drill.LessonData;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Locale;

import unnamed.CollectionUtils2;
import unnamed.IdListUtils;
import unnamed.LessonQuestionsRequest;
import unnamed.LoadListController;
import unnamed.PagingAdapter;
import io.reactivex.Observer;
import unnamed.QuestionListPresenter;
import unnamed.RouteRequest;
import unnamed.Router;

public class HistoryActivity extends BaseActivity {
    /**
     * Read in onCreate and in both API calls, so it must be set before onCreate runs.
     */
    @RequestParam
    long userLectureId;

    @RequestParam
    long roomId;

    @PathVariable
    String roomType;

    @BindView(R.id.container) View container;
    @BindView(R.id.pull_refresh_container) PtrFrameLayout ptrFrameLayout;
    @BindView(R.id.list_view) RecyclerView contentList;
    private LoadListController<Object, Long, RecyclerView.ViewHolder> controller = new LoadListController<>();

    @Override
    public int getLayoutResId() {
        return R.layout.zixi_study_history_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LessonQuestionsRequest lessonsRequest = new LessonQuestionsRequest(userLectureId, roomId);
        // Later pages come from the same request object, so they use the same lecture and room
        // ids.
        PagingAdapter.LoadMoreCallback callback = lessonsRequest::loadMore;
        QuestionListPresenter.Callback questionListCallback = new QuestionListPresenter.Callback() {

            @Override
            public void onPlayback(LessonData lesson) {
                loadRoomDetail(lesson, new ApiObserverNew<BaseRsp<LessonData>>(){
                    @Override
                    public void onData(BaseRsp<LessonData> rsp) {
                        LessonData lessonData = rsp.getData();
                        PrefixEpisode episode = lessonData == null ? null : lessonData.getEpisode();
                        // A missing payload, a missing episode or a play status below 3 all lead
                        // to the toast instead of a route.
                        if (episode != null && episode.getPlayStatus() >= 3) {
                            // Fixing the locale keeps the %d output independent of the device's
                            // default locale.
                            String playbackPath = String.format(Locale.CHINESE, "/zixi/room/%d/%d/playback",
                                    lessonData.getId(), lessonData.getId());
                            // Copies the episode's fields into route parameters, fixes type at 1
                            // and passes this screen's userLectureId along.
                            RouteRequest request = new RouteRequest.Builder().setUrl(playbackPath)
                                    .putParam("kePrefix", episode.getKePrefix())
                                    .putParam("episodeId", episode.getId())
                                    .putParam("bizId", episode.getBizId())
                                    .putParam("bizType", episode.getBizType())
                                    .putParam("replayDataVersion", episode.getReplayDataVersion())
                                    .putParam("type", 1)
                                    .putParam("userLectureId", userLectureId)
                                    .setRequestCode(400).build();
                            Router.getInstance().open(HistoryActivity.this, request);
                        } else {
                            ToastUtils.showLong("视频正在转化，请稍后重试");
                        }
                    }
                });
            }

            @Override
            public void onQuestions(LessonData lesson) {
                HistoryActivity.this.loadQuestions(lesson.getId());
            }
        };
        QuestionListPresenter presenter = new QuestionListPresenter(callback, questionListCallback);
        // initViews runs on the container before bindData hands over the request and presenter, in
        // that order.
        controller.initViews(container);
        controller.bindData(this, lessonsRequest, presenter, true);
        // Stops horizontal drags from starting a pull-to-refresh.
        ptrFrameLayout.disableWhenHorizontalMove(true);
    }

    /**
     * Fetches one lesson's room detail and hands the whole response to the caller's observer.
     */
    private void loadRoomDetail(LessonData lesson, Observer<BaseRsp<LessonData>> resultConsumer) {
        ZixiKeApi.create().getExerciseRoomDetail(userLectureId, lesson.getId())
                .subscribe(resultConsumer);
    }

    private void loadQuestions(long lessonId) {
        ZixiKeApi.create().getExerciseQuestions(lessonId, userLectureId, "UBB")
                .subscribe(new ApiObserverNew<BaseRsp<LessonQuestions>>() {
                    @Override
                    public void onData(BaseRsp<LessonQuestions> rsp) {
                        LessonQuestions lessonQuestions = rsp.getData();
                        // Null data and an empty question list both end in the toast, and neither
                        // opens a page.
                        if (lessonQuestions == null || CollectionUtils2.isEmpty(lessonQuestions.getQuestions())) {
                            ToastUtils.showLong("没有题目");
                        } else {
                            String tikuPrefix = lessonQuestions.getTikuPrefix();
                            // Collects the tiku question id of each question in list order. For
                            // example, ids 11 and 12 give [11, 12], which are then joined into a
                            // single route parameter.
                            int[] questionIds = new int[lessonQuestions.getQuestions().size()];
                            for (int i = 0; i < lessonQuestions.getQuestions().size(); i++) {
                                questionIds[i] = lessonQuestions.getQuestions().get(i).getTikuQuestionId();
                            }
                            // The route prefix comes from the response, so a prefix of abc gives
                            // /abc/question/favorite/solution.
                            String questionDetailPath = String.format("/%s/question/favorite/solution", tikuPrefix);
                            RouteRequest request = new RouteRequest.Builder()
                                    .setUrl(questionDetailPath)
                                    .putParam("title", "精品自习演练")
                                    .putParam("questionIds", IdListUtils.joinIds(questionIds)
                                    ).build();
                            Router.getInstance().open(HistoryActivity.this, request);
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                    }
                });
    }
}
