/*
 * Loads and shows the home page of a manual-review service on top of PrimeManualHomeActivity.
 * loadDetail picks a lecture (the given lectureId, or else the user's first manual still in
 * service) and fetches its detail. On the io thread it then fills in a slogan, a teacher brief and
 * the reviewed question's type name, and binds the result on the main thread. When no usable
 * manual exists, a sentinel response sends the user to purchase and closes the screen. The screen
 * also adds a chat shortcut and marks expired question cards so that tapping them only shows a
 * toast.
 */
package com.vallenix.android.module.kaoyan.prime_manual.home;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.business.question.data.accessory.OptionSubAccessory;
import com.vallenix.android.module.prime_manual.api.PrimeManualKeApi;
import com.vallenix.android.module.prime_manual.api.PrimeManualTikuApis;
import com.vallenix.android.module.prime_manual.history.PrimeManualHistoryItem;
import com.vallenix.android.module.prime_manual.home.PrimeManualDetail;
import com.vallenix.android.module.prime_manual.home.PrimeManualHomeActivity;
import com.vallenix.android.question.common.data.shenlun.question.PaperSolution;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.EventPropertyBuilder;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import unnamed.CollectionUtils;
import unnamed.CollectionUtils2;
import unnamed.QuestionTypes;
import unnamed.AccessoryUtils;
import unnamed.Router;
import unnamed.TimeFormatter5;
import unnamed.ViewBinder;

public class KaoyanPrimeManualHomeActivity extends PrimeManualHomeActivity {
    @Override
    public void loadDetail() {
        dialogManager.showProgress(this, getString(com.vallenix.android.module.prime_manual.R.string.loading));
        // Sentinel response meaning no usable manual was found
        BaseRsp<PrimeManualDetail> empty = new BaseRsp<>();
        // The sentinel is recognised later by identity (==), not by its code, so only this
        // instance counts.
        empty.setCode(1);
        Observable<BaseRsp<PrimeManualDetail>> loadObservable;
        // A non-zero lectureId from the caller skips the manual list lookup.
        if (lectureId != 0) {
            loadObservable = PrimeManualKeApi.create().getPrimeManualDetail(lectureId);
        } else {
            loadObservable = PrimeManualKeApi.create().getUserPrimeManuals(tiCourse)
                    .flatMap(rsp -> {
                        if (CollectionUtils.isEmpty(rsp.getData())) {
                            return Observable.just(empty);
                        }

                        // The first non-null item still in its service life wins, and its id is
                        // written to the lectureId field, so a later loadDetail goes straight to
                        // that lecture.
                        for (PrimeManualHistoryItem item : rsp.getData()) {
                            if (item != null && item.isInServiceLife()) {
                                lectureId = item.getId();
                                break;
                            }
                        }

                        // lectureId is still 0 only when no item qualified.
                        if (lectureId == 0) {
                            return Observable.just(empty);
                        } else {
                            return PrimeManualKeApi.create().getPrimeManualDetail(lectureId);
                        }
                    });
        }

        Observable.<BaseRsp<PrimeManualDetail>>create(emitter -> {
            // blockingFirst waits on the io thread chosen by subscribeOn below; the question
            // request further down also blocks, so the steps run strictly in order.
            BaseRsp<PrimeManualDetail> rsp = loadObservable.blockingFirst();
            // The sentinel is passed through unmodified because it carries no data to fill in.
            if (rsp == empty) {
                emitter.onNext(rsp);
                return;
            }

            // Overwrites the slogan with a fixed label followed by the formatted service end time,
            // and overwrites the teacher brief with a fixed string.
            rsp.getData().setWelcomeSlogan(String.format("\u670d\u52a1\u7ed3\u675f\u65f6\u95f4:  %s", TimeFormatter5.format(rsp.getData().getServiceEndTime())));
            rsp.getData().getTeacherSummary().setBrief("\u8003\u7814");

            long questionId = rsp.getData().getManualReviewModel().getQuestionId();
            // The question is fetched under the detail's own course prefix when one is present,
            // and under the screen's tiCourse otherwise.
            String specificTiCourse = !TextUtils.isEmpty(rsp.getData().getTikuPrefix()) ? rsp.getData().getTikuPrefix() : tiCourse;
            // With a question id of 0 the type-name lookup is skipped.
            if (questionId == 0) {
                emitter.onNext(rsp);
                return;
            }

            // Resolve the reviewed question's type name from its first question
            PaperSolution solution = PrimeManualTikuApis.create().getQuestion(specificTiCourse, questionId).blockingFirst();
            // When the solution is missing or has no questions, the type name stays as the server
            // returned it.
            if (solution == null || CollectionUtils2.isEmpty(solution.getQuestions())) {
                emitter.onNext(rsp);
                return;
            }

            List<Accessory> accessories = solution.getQuestions().get(0).getBaseAccessories();
            Accessory[] accessoryArray = new Accessory[accessories.size()];
            accessories.toArray(accessoryArray);
            // findAccessoryByType takes an array, hence the copy; if the type-103 accessory is an
            // OptionSubAccessory, its name becomes the type name.
            Accessory accessory = AccessoryUtils.findAccessoryByType(accessoryArray, 103);
            if (accessory instanceof OptionSubAccessory) {
                OptionSubAccessory optionSubAccessory = (OptionSubAccessory) accessory;
                // A blank name leaves the type name untouched; the generic name from the question
                // type is used only when the accessory is missing or is not an option accessory.
                if (CollectionUtils2.isNotBlank(optionSubAccessory.getName())) {
                    rsp.getData().getManualReviewModel().setQuestionTypeName(optionSubAccessory.getName());
                }
            } else {
                rsp.getData().getManualReviewModel().setQuestionTypeName(QuestionTypes.getTypeName(
                        (solution.getQuestions().get(0)).getType()));
            }

            emitter.onNext(rsp);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<PrimeManualDetail>>(this) {
                    @Override
                    public void onData(BaseRsp<PrimeManualDetail> rsp) {
                        // The progress dialog is closed on both the data path and the error path.
                        dialogManager.dismiss();
                        if (rsp == empty) {
                            // No usable manual was found, so the purchase flow opens and this
                            // screen closes.
                            openPurchase();
                            finish();
                            return;
                        }

                        detail = rsp.getData();
                        // The detail's course prefix replaces tiCourse for the rest of the screen,
                        // including the tracked course_name below.
                        if (!TextUtils.isEmpty(detail.getTikuPrefix())) {
                            tiCourse = detail.getTikuPrefix();
                        }
                        bindDetail();
                        EventPropertyBuilder.obtain()
                                .put("course_name", tiCourse)
                                .put("manualrule_status", getReviewStatusText(detail.getManualReviewModel().getModelStatus()))
                                .track("ky_manualrule_detail_show");
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        dialogManager.dismiss();
                        // Any load error closes the screen after the parent's error handling.
                        finish();
                    }
                });
    }

    @Override
    public void bindDetail() {
        super.bindDetail();
        // The chat shortcut is wired up only when the detail supports IM.
        if (detail.isSupportIM()) {
            chatIcon.setOnClickListener(this::onHistoryClicked);
        }
    }

    private void onHistoryClicked(View v) {
        // Sets the inherited refresh flag before leaving for the chat, then opens the chat route
        // for the teacher's user id, for example /im/chat/42 for user id 42.
        refresh = true;
        EventPropertyBuilder.obtain().track("ky_manualrule_im_click");
        Router.getInstance().open(getSelf(), String.format("/im/chat/%s", detail.getTeacherSummary().getUserId()));
        // Reports the click to the Sensors analytics SDK.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public View createQuestionCard(PrimeManualDetail.ManualReviewModel detail) {
        View cardView = super.createQuestionCard(detail);
        // The parameter detail is the review model, while this.detail is the page's detail holding
        // the service end time. A card whose status is below 3, once the current time reaches that
        // end time, is relabelled in bold with a fixed colour and gets the toast below as its
        // click listener.
        if (detail.getModelStatus() < 3 && System.currentTimeMillis() >= this.detail.getServiceEndTime()) {
            new ViewBinder(cardView)
                    .setText(com.vallenix.android.module.kaoyan.prime_manual.R.id.status, "\u5df2\u8fc7\u671f")
                    .setTextColor(com.vallenix.android.module.kaoyan.prime_manual.R.id.status, 0xFFFF8800)
                    .setTypeface(com.vallenix.android.module.kaoyan.prime_manual.R.id.status, Typeface.DEFAULT_BOLD);
            cardView.setOnClickListener(v -> onSmartPenClicked(v));
        }
        return cardView;
    }

    private static void onSmartPenClicked(View v) {
        // Shows a fixed short toast and records the click; no navigation follows.
        ToastUtils.showShort("\u6b64\u6279\u6539\u5df2\u8fc7\u671f");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
