/*
 * load starts the training-detail request. Success posts the response data into the training
 * LiveData, and failure posts the throwable into the error LiveData. postValue is used, so the
 * callbacks may run on any thread, and observers see only the latest value.
 */
package com.vallenix.android.module.jingpinban.training.home;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.module.jingpinban.training.home.data.TrainingData;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

/**
 * Loads one refine training for its screen: the training, or the error that stopped the load.
 */
public class TrainingViewModel extends ViewModel {
    private final MutableLiveData<TrainingData> training = new MutableLiveData<>();
    private final MutableLiveData<Throwable> error = new MutableLiveData<>();

    public MutableLiveData<TrainingData> trainingLiveData() {
        return training;
    }

    public MutableLiveData<Throwable> errorLiveData() {
        return error;
    }

    public void load(long userTrainingId) {
        JPBKeApi.getApi().getTrainingDetail(userTrainingId)
                .subscribe(new ApiObserverNew<BaseRsp<TrainingData>>() {
                    @Override
                    public void onData(BaseRsp<TrainingData> rsp) {
                        training.postValue(rsp.getData());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // Super runs first so the base observer's usual error handling still
                        // happens before the screen gets the error.
                        super.handleError(e);
                        error.postValue(e);
                    }
                });
    }
}
