/*
 * Builds a keypoint tree for essay fragment grading from three network requests made in parallel.
 * The requests fetch brief info on the latest unfinished shenlun exercise, the keypoint
 * categories, and a set of constant data. zip joins the three results into a map by fixed string
 * keys. On the main thread the map becomes a Card with a shenlun course, and the loader gets the
 * keypoints together with that card. The same load runs again when a result with request code 18
 * comes back as OK with data.
 */
package com.vallenix.android.module.home.tiku.keypoint.essay;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.common.model.CourseSet;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.business.kaoyan.common.model.KYFavoriteQuiz;
import com.vallenix.android.business.question.data.Keypoint;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.retrofit.data.TiRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.feature.exercise.latest.api.LatestUnfinishedExerciseApi;
import com.vallenix.android.uni.feature.exercise.latest.data.BriefExerciseInfo;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiHelper;
import io.reactivex.Observable;
import unnamed.EssayKeypointLoader;
import unnamed.IoScheduler;
import unnamed.KeypointUrls;
import unnamed.MainScheduler;

public class EssayPdpgKeyPointActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.tree_view_list)
    RecyclerView treeViewList;
    /**
     * Created once in onCreate and reused, so every later loadData refills the same loader.
     */
    EssayKeypointLoader keyPointAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.essay_pdpg_keypoint_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, because the bound views are used here.
        titleBar.setTitle("片段批改");
        keyPointAdapter = new EssayKeypointLoader(this, treeViewList, null);
        loadData();
    }

    private void loadData() {
        // zip emits only after all three sources have each given a value. An error from any of
        // them ends the combined stream with that error.
        Observable.zip(
                briefExerciseInfoSource(),
                keypointsSource(),
                constDataSource(),
                EssayPdpgKeyPointActivity::combineResults)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver<Map<String, Object>>(this) {
                    @Override
                    public void onData(Map<String, Object> data) {
                        Card card = new Card();
                        CourseSet apiCourse = new CourseSet();
                        apiCourse.setPrefix("shenlun");
                        // favoriteQuiz must be assigned before getCurrentCoursePrefix is called on
                        // the next line, which reads this card.
                        card.favoriteQuiz = new KYFavoriteQuiz(apiCourse, null, new Quiz(), null, null);
                        card.coursePrefixToLastUnfinishedExercise.put(
                                card.getCurrentCoursePrefix(),
                                (BriefExerciseInfo) data.get("briefExerciseInfo"));
                        //noinspection unchecked
                        List<Keypoint> keypoints = (List<Keypoint>) data.get("keypoints");
                        card.essayPdpgConstData = (EssayPdpgConstData) data.get("constData");
                        // The third argument is passed as null.
                        keyPointAdapter.load(keypoints, card, null);
                    }
                });
    }

    /**
     * The keys used here must match the ones read in onData. A mismatch shows up only as a null
     * value after the cast. Only the payload of the exercise response is kept.
     */
    private static Map<String, Object> combineResults(TiRsp<BriefExerciseInfo> briefExerciseInfoRsp,
                                      List<Keypoint> keypoints,
                                      EssayPdpgConstData constData)
            throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("briefExerciseInfo", briefExerciseInfoRsp.getData());
        map.put("keypoints", keypoints);
        map.put("constData", constData);
        return map;
    }

    private List<Keypoint> loadKeypoints() throws Exception {
        // The TypeToken keeps the List<Keypoint> generic type so the response can be parsed into a
        // typed list.
        return ApiHelper.sendRequest(KeypointUrls.getCategoriesUrl(),
                null,
                new TypeToken<List<Keypoint>>() {
                }.getType(),
                false);
    }

    private Observable<List<Keypoint>> keypointsSource() {
        return ApiHelper.fromSupplier(this::loadKeypoints);
    }

    private Observable<TiRsp<BriefExerciseInfo>> briefExerciseInfoSource() {
        return LatestUnfinishedExerciseApi.create()
                .getBriefExerciseInfo(
                        "shenlun",
                        LatestUnfinishedExerciseApi.buildQuizParam("shenlun",
                                0));
    }

    public static Observable<EssayPdpgConstData> constDataSource() {
        return ApiHelper.fromSupplier(EssayPdpgKeyPointActivity::loadConstData);
    }

    private static EssayPdpgConstData loadConstData() throws Exception {
        return ApiHelper.sendRequest(KeypointUrls.getConstDataUrl(), null, EssayPdpgConstData.class, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 18 with RESULT_OK and a non-null Intent triggers a full reload of all three
        // sources. Every other result goes to the superclass.
        if (requestCode == 18
                && resultCode == RESULT_OK && data != null) {
            loadData();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
