package com.vallenix.android.common.network.api;

import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.network.IJsonable;
import com.vallenix.android.network.exception.HttpStatusException;

/**
 * Sends the changed answers of an exercise as JSON with PUT and decodes the report. A 409 means
 * the exercise was already submitted elsewhere: the callback's onSubmited hears of it.
 */
public abstract class FbIncrSubmitExerciseApi<Exercise extends IJsonable, Report> extends AbsPutJsonGetJsonApi<Exercise, Report> {

    private final FbIncrSubmitExerciseApiCallback<Report> callback;

    protected FbIncrSubmitExerciseApi(String url, Exercise exercise, FbIncrSubmitExerciseApiCallback<Report> callback) {
        super(url, exercise, callback);
        this.callback = callback;
    }

    @Override
    protected boolean onHttpStatusException(HttpStatusException e) {
        if (e.getStatusCode() == 409 && callback != null) {
            callback.onSubmited();
            return true;
        }
        return super.onHttpStatusException(e);
    }

    public static abstract class FbIncrSubmitExerciseApiCallback<Report> extends FbEmptyConst.ApiEmptyCallback<Report> {

        /** The server already has a newer submit of this exercise. */
        protected void onSubmited() {
            onSubmitConflicted();
        }

        protected void onSubmitConflicted() {
        }
    }
}
