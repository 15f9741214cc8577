/*
 * Screen for one training. It loads the training through a TrainingViewModel, shows it in a list
 * driven by TrainingAdapter, and reacts to the adapter's share, back, record and step callbacks. A
 * step tap either reopens an exercise the step already carries or asks the server to create one,
 * and the exercise screen is opened from there. A result with request code 526 triggers a reload,
 * and the same observer that first showed the training refreshes the list. A progress dialog is
 * shown before each load or create call and is dismissed on data or on error.
 */
package com.vallenix.android.module.jingpinban.training.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.module.jingpinban.training.home.data.TrainingData;
import com.vallenix.android.module.jingpinban.training.record.data.ExerciseRecord;
import com.vallenix.android.module.jingpinban.utils.BaseActivityResultActivity;
import com.vallenix.android.module.share.ShareDialog;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.share.utils.ShareUtils;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;

import unnamed.Callback2;
import unnamed.ExerciseNavigator;
import unnamed.ForwardingShareCallback;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ShareChannel;
import unnamed.ShareChannels;
import androidx.lifecycle.ViewModelProviders;
import unnamed.WindowUtils;

public class TrainingActivity extends BaseActivityResultActivity {
    private TrainingViewModel viewModel;
    private TrainingAdapter adapter;

    /**
     * Training id used for every load, for the record route and for exercise creation.
     */
    @PathVariable
    long userTrainingId;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.hint)
    TextView hint;

    @Override
    public int getLayoutResId() {
        return R.layout.jpb_training_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.prepareWindow(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), 0x00000000);
        WindowUtils.applyStatusBarStyle(getWindow());

        // The recycler and hint fields must already be bound when super.onCreate returns, because
        // they are used right after it.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new TrainingAdapter();
        adapter.setListener(new TrainingAdapter.TrainingListener() {
            @Override
            public void onShareClick(TrainingData trainingData, TrainingData.SummaryData summaryData) {
                showShareDialog(trainingData, summaryData);
            }

            @Override
            public void onBackClick() {
                onBackPressed();
            }

            @Override
            public void onRecordClick() {
                Router.getInstance().open(TrainingActivity.this, new RouteRequest.RouteRequestBuilder()
                        .setUrl("/jingpinban/training/record")
                        .putParam("userTrainingId", userTrainingId)
                        .build());
            }

            @Override
            public void onStepClick(TrainingData.TrainingStep step) {
                // Steps whose statistic is not exercise data always go to the create path.
                if (!(step.getStatistic() instanceof TrainingData.ExerciseData)) {
                    startStepExercise(step);
                    return;
                }

                final TrainingData.ExerciseData exerciseData = (TrainingData.ExerciseData) step.getStatistic();
                // The existing exercise is reused only when one is attached and createExercise()
                // is false. A step with no data, or one flagged for creation, falls through to a
                // new exercise. The last argument is true only for status 10.
                if (exerciseData.getData() != null && !exerciseData.createExercise()) {
                    ExerciseNavigator.openTikuExercise(TrainingActivity.this, exerciseData.getData(), step.getStatus() == 10);
                } else {
                    startStepExercise(step);
                }
            }
        });

        recyclerView.setAdapter(adapter);

        viewModel = ViewModelProviders.of(this).get(TrainingViewModel.class);
        viewModel.load(userTrainingId);
        viewModel.trainingLiveData().observe(this, training -> showTraining(training));
        viewModel.errorLiveData().observe(this, error -> showError(error));
        // Shown after the observers are set. LiveData delivers only once the activity is started,
        // which is after onCreate, so the dismiss in showTraining or showError always comes after
        // this show, even for a value that is already cached.
        dialogManager.showProgress(TrainingActivity.this, "");
    }

    private void showTraining(TrainingData training) {
        adapter.setTraining(training);
        dialogManager.dismissProgress();
    }

    private void showError(Throwable error) {
        // Errors leave the adapter untouched and show the message text in the hint view.
        hint.setText(error.getMessage());
        hint.setVisibility(View.VISIBLE);
        dialogManager.dismissProgress();
    }

    private void startStepExercise(TrainingData.TrainingStep step) {
        // With no training step there is no id to send, so the tap is ignored without showing
        // progress.
        if (step.getTrainingStep() == null) {
            return;
        }
        dialogManager.showProgress(TrainingActivity.this, "正在创建练习");
        JPBKeApi.getApi().createTrainingExercise(userTrainingId, step.getTrainingStep().getId())
                .subscribe(new ApiObserverNew<BaseRsp<ExerciseRecord.Exercise>>() {
                    @Override
                    public void onData(BaseRsp<ExerciseRecord.Exercise> rsp) {
                        // The dialog is dismissed before the null check, so an empty response just
                        // closes it.
                        dialogManager.dismissProgress();
                        if (rsp.getData() != null) {
                            ExerciseNavigator.openTikuExercise(TrainingActivity.this, rsp.getData(), false);
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        dialogManager.dismissProgress();
                        // Dismisses the dialog first, then leaves error reporting to the base
                        // observer.
                        super.handleError(e);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code triggers a reload. The progress shown here is closed by
        // showTraining or showError when the observer fires.
        if (requestCode == 526) {
            dialogManager.showProgress(TrainingActivity.this, "更新练习进度");
            viewModel.load(userTrainingId);
        }
    }

    private void showShareDialog(TrainingData trainingData, TrainingData.SummaryData summaryData) {

        Callback2 callback2 = new Callback2<Integer, ShareChannel.ShareInfoSource>() {
            @Override
            public ShareChannel.ShareInfoSource apply(Integer sharedChannel) {
                return buildShareContent(summaryData, trainingData, sharedChannel);
            }
        };

        // The channel list is passed as it stands. The builder callback runs with the chosen
        // channel to produce the share content.
        new ShareDialog(this, dialogManager, callback2, new int[]{5, 0, 1, 2, 4, 6}) {
            @Override
            public ShareChannel.ShareCallback createCallback(int channel) {
                return new ForwardingShareCallback(super.createCallback(channel)) {
                    @Override
                    public void onSuccess(ShareInfo shareInfo) {
                        super.onSuccess(shareInfo);
                    }
                };
            }
        }
                .show2(false);
    }

    private static ShareChannel.ShareInfoSource buildShareContent(TrainingData.SummaryData summaryData, TrainingData trainingData, Integer channel) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle("");
        shareInfo.setText("");
        // The image URL comes from the summary's share id and the training's question rule, which
        // defaults to 1 when the training is absent. The QR flag is true for every channel except
        // 5.
        shareInfo.setImageUrl(ShareUtils.withShowQrFlag(JPBKeApi.getWordShareUrl(summaryData.getShareId(),
                trainingData.getTraining() == null ? 1 : trainingData.getTraining().getQuestionRule()),
                channel != 5));
        return ShareChannels.createSource(shareInfo, channel);
    }
}
