/*
 * Exercise screen for a sheet. It loads its exercise through a custom view-model factory keyed by
 * sheetId rather than by material and form parameters. It also adds the video button to the
 * question bar and opens reports with solutions hidden. A force-submit broadcast submits the
 * current exercise through the view model that createViewModel stored.
 */
package com.vallenix.android.module.shuatiban.room;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.gwy.question.exercise.ketang.KeTangQuestionActivity;
import com.vallenix.android.gwy.question.exercise.question.QuestionActivity;
import com.vallenix.android.module.shuatiban.R;
import com.vallenix.android.module.shuatiban.apis.STBTiApi;
import com.vallenix.android.question.common.view.ExerciseBar;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.router.annotation.RequestParam;

import androidx.lifecycle.ViewModel;
import unnamed.BroadcastRegistry;
import io.reactivex.ObservableSource;
import io.reactivex.Observable;
import unnamed.ExerciseViewModel;
import unnamed.ParamForm;
import unnamed.RouteRequest;
import unnamed.Router;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.ViewModelProvider;

public class STBQuestionActivity extends QuestionActivity {
    /**
     * Read only in createViewModel, which passes it to the factory.
     */
    @RequestParam
    private long sheetId;

    @Override
    public int getLayoutResId() {
        return R.layout.question_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExerciseBar questionBar = findViewById(R.id.question_bar);
        questionBar.setupExtraView(KeTangQuestionActivity::setupVideoButton);
    }

    @Override
    public void openReport(String tiCourse, Exercise exercise) {
        RouteRequest routeRequest = new RouteRequest.Builder()
                .setUrl(String.format("/%s/report", tiCourse))
                .putParam("exerciseId", exercise.getId())
                .putParam("hideSolution", true).build();
        Router.getInstance().open(getSelf(), routeRequest);

    }

    @Override
    public ExerciseViewModel createViewModel(String tiCourse, long materialId, ParamForm paramForm) {
        // materialId and paramForm are ignored; the loader fetches by tiCourse and sheetId alone.
        return ViewModelProviders.of(this, new ExerciseLoaderFactory(tiCourse, sheetId)).get(ExerciseViewModel.class);
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        return super.createBroadcastRegistry()
                .addReceiver("com.vallenix.android.module.shuatiban.room.forceSubmit", intent -> onForceSubmit(intent));
    }

    private void onForceSubmit(Intent intent) {
        // The receiver is registered for this one action, and this check repeats it before
        // submitting.
        if (TextUtils.equals(intent.getAction(), "com.vallenix.android.module.shuatiban.room.forceSubmit")) {
            // ViewModelProviders.of(this) with the default factory returns the instance that
            // createViewModel already stored under ExerciseViewModel.class, so the submit acts on
            // the loaded exercise.
            ViewModelProviders.of(this).get(ExerciseViewModel.class).submit2();
            ToastUtils.showShort("老师开始收卷");
        }
    }


    static class ExerciseLoaderFactory implements ViewModelProvider.Factory {

        private final String tiCourse;
        private final long sheetId;

        private ExerciseLoaderFactory(String tiCourse, long sheetId) {
            this.tiCourse = tiCourse;
            this.sheetId = sheetId;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> type) {
            // Ignores the requested class and always builds an ExerciseLoader; the unchecked cast
            // holds only when the caller asks for ExerciseViewModel or one of its supertypes.
            return (T) new ExerciseLoader(tiCourse, sheetId);
        }
    }

    static class ExerciseLoader extends ExerciseViewModel {
        private final long sheetId;
        public ExerciseLoader(String type, long sheetId) {
            super(type);
            this.sheetId = sheetId;
        }

        @Override
        public Observable<Exercise> observeExercise(ParamForm paramForm) {

            // Requests the sheet's exercise and unwraps the BaseRsp to its data. The paramForm
            // argument is not used. Null data makes Observable.just throw, so the stream ends in
            // error.
            return STBTiApi.createApi().getExercise(type, sheetId, 116, "ubb").flatMap(
                    exerciseRsp -> justData(exerciseRsp)
            );
        }

        private static ObservableSource justData(BaseRsp rsp) throws Exception {
            return Observable.just(rsp.getData());
        }
    }

}
