/*
 * Handles HTTP 423 (Locked) failures: the error body is parsed into OccupiedData, whose course
 * prefix picks the base URL and whose type and id go to a GET forcelock request.
 * showOccupiedDialogIfLocked asks the user first through OccupiedDialog and reports the choice
 * through the DialogParams callbacks; handleOccupiedError sends the request at once. Both
 * subscribe on IoScheduler, observe on MainScheduler, and call back from onData.
 */
package com.vallenix.android.business.kaoyan.common.multioccupied;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.business.kaoyan.common.R;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.IOException;

import retrofit2.HttpException;
import retrofit2.http.GET;
import retrofit2.http.Query;

import io.reactivex.Observable;
import unnamed.ApiServiceFactory;
import unnamed.ApiUrls;
import unnamed.BaseDialog;
import com.blankj.utilcode.util.ObjectUtils;
import unnamed.DialogParams;
import unnamed.IoScheduler;
import unnamed.JsonUtils3;
import androidx.lifecycle.LifecycleOwner;
import unnamed.MainScheduler;
import unnamed.ValueConsumer;
import unnamed.ViewBinder;

public class MultiOccupiedLogic {
    /**
     * Returns true only after showing the dialog, which needs an HttpException with code 423, a
     * readable error body, non-empty params and data, and both isValid() calls false (for
     * OccupiedData, CollectionUtils2.isEmpty(coursePrefix) false). Otherwise it shows nothing and
     * returns false. The user's answer arrives later through params.
     */
    public static boolean showOccupiedDialogIfLocked(Throwable throwable, DialogParams params) {
        if (throwable instanceof HttpException && ((HttpException) throwable).code() == 423) {
            OccupiedData data;
            try {
                // string() consumes the error body, which can be read only once; an IOException
                // ends the method with false.
                data = JsonUtils3.fromJson(((HttpException) throwable).response().errorBody().string(), OccupiedData.class);
            } catch (IOException e) {
                return false;
            }

            if (ObjectUtils.isEmpty(params) || params.isValid() || ObjectUtils.isEmpty(data) || data.isValid()) {
                return false;
            }

            new OccupiedDialog(params.getContext(), params.getDialogManager(), new OccupiedDialog.OccupiedDialogListener() {
                @Override
                public void onConfirm() {
                    // Example: a body with a non-empty coursePrefix, type 2 and id 15 leads on
                    // confirm to GET forcelock?type=2&id=15 on that prefix's base URL, then the
                    // confirm callback with null.
                    ForceLockApi
                            .create(data.getCoursePrefix())
                            .forceUnlock(data.getType(), data.getId())
                            .subscribeOn(IoScheduler.get())
                            .observeOn(MainScheduler.get())
                            .subscribe(new ApiObserverNew<BaseRsp<Boolean>>(params.getHolder()) {
                                @Override
                                public void onData(BaseRsp<Boolean> rsp) {
                                    // 不管解锁失败与否，通知外界
                                    params.getConfirmCallback().accept(null);
                                }
                            });

                }

                @Override
                public void onCancel() {
                    // Cancel reports at once and sends no request.
                    params.getCancelCallback().accept(null);
                }
            }, params.getTag()).show();

            return true;
        }

        return false;
    }

    /**
     * Unlocks without asking. The unchecked cast means any non-HttpException throws
     * ClassCastException, and the status code is not checked. An unreadable body, empty data or
     * data.isValid() true returns quietly without calling consumer.
     */
    public static void handleOccupiedError(LifecycleOwner lifecycleOwner, Throwable throwable, ValueConsumer<Void> consumer) {
        OccupiedData data;
        try {
            data = JsonUtils3.fromJson(((HttpException) throwable).response().errorBody().string(), OccupiedData.class);
        } catch (IOException e) {
            return;
        }

        if (!ObjectUtils.isEmpty(data) && !data.isValid()) {
            ForceLockApi
                    .create(data.getCoursePrefix())
                    .forceUnlock(data.getType(), data.getId())
                    .subscribeOn(IoScheduler.get())
                    .observeOn(MainScheduler.get())
                    .subscribe(new ApiObserverNew<BaseRsp<Boolean>>(lifecycleOwner) {
                        @Override
                        public void onData(BaseRsp<Boolean> rsp) {
                            // 不管解锁失败与否，通知外界
                            consumer.accept(null);
                        }
                    });

        }
    }

    /**
     * The base URL comes from the prefix in the 423 body; type and id become query parameters.
     */
    interface ForceLockApi {
        static ForceLockApi create(String coursePrefix) {
            return ApiServiceFactory.getInstance().createService(ApiUrls.getUrl(coursePrefix), ForceLockApi.class);
        }

        @GET("forcelock")
        Observable<BaseRsp<Boolean>> forceUnlock(@Query("type") int type, @Query("id") int contentId);
    }

    /**
     * Two-button dialog; each button dismisses it, calls onCancel or onConfirm on the listener if
     * one is set, then reports the click to SensorsDataAutoTrackHelper.
     */
    static class OccupiedDialog extends BaseDialog {
        private final boolean cancelable;
        private final String message;

        public OccupiedDialog(Context context, DialogManager dialogManager, OccupiedDialogListener listener, String message) {
            super(context, dialogManager, listener);
            this.message = message;
            // Always false, so onCreate makes back presses and outside touches unable to cancel
            // the dialog; an answer has to come from a button.
            cancelable =  false;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            View root = LayoutInflater.from(getContext()).inflate(R.layout.kaoyan_multi_occupied_dialog, null);
            setContentView(root);
            setCancelable(cancelable);

            new ViewBinder(root)
                    .setText(R.id.dialog_message, (CharSequence) message)
                    .setOnClickListener(R.id.dialog_negative_btn, this::onNegativeClick)
                    .setOnClickListener(R.id.dialog_positive_btn, this::onPositiveClick);
        }

        private void onNegativeClick(View v) {
            dismiss();
            if (listener != null) {
                ((OccupiedDialogListener) listener).onCancel();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void onPositiveClick(View v) {
            dismiss();
            if (listener != null) {
                ((OccupiedDialogListener) listener).onConfirm();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Both default to no-ops, so an implementation may override only one.
         */
        public interface OccupiedDialogListener extends DialogListener {
            default void onConfirm() {
            }

            default void onCancel() {
            }
        }
    }
}
