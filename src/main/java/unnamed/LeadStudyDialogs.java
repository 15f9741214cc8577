/*
 * Builds and shows the dialogs of the lead-study camp screens: a loading observer, a camp group
 * dialog, a daily check-in dialog, completion and failure dialogs, a camp picker and a comment
 * form. Each show method constructs its dialog, shows it at once and returns it. The daily and
 * completion dialogs hand off to a share sheet whose dismiss rebuilds a fresh dialog with the same
 * arguments. The completion dialog also hands off to the comment form, whose result rebuilds it
 * with the comment button shown or hidden. Callers learn outcomes through ValueConsumer callbacks
 * rather than through the returned dialog.
 */
package unnamed;

import androidx.lifecycle.Observer;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.kaoyan.leadstudy.R;
import com.vallenix.android.module.kaoyan.leadstudy.api.KaoyanLeadStudyApis;
import com.vallenix.android.module.kaoyan.leadstudy.detail.LeadStudyDetail;
import com.vallenix.android.module.kaoyan.leadstudy.detail.task.data.LeadStudyTask;
import com.vallenix.android.module.kaoyan.leadstudy.home.data.LeadStudyCamp;
import com.vallenix.android.module.share.ShareDialog;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.ui.RatingBar;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static factory methods and no fields, so every dialog's state lives in the captured
 * final parameters of the call that built it.
 */
public class LeadStudyDialogs {

    /**
     * Returns an observer bound to one activity, so the same activity's loading dialog and
     * lifetime are driven by each ApiResult it receives.
     */
    public static Observer<ApiResult> createLoadHandler(final FbActivity activity) {
        return result -> handleLoadState(activity, result);
    }

    /**
     * STATE_IDLE shows the loading dialog; any other result hides it, and a failure then shows a
     * toast and finishes the activity, so the screen closes rather than showing partial data.
     */
    private static void handleLoadState(FbActivity activity, ApiResult apiResult) {
        if (ApiResult.STATE_IDLE.equals(apiResult)) {
            activity.getDialogManager().showLoading(activity, null);
        } else {
            activity.getDialogManager().dismissLoading();
            // A non-idle result that is not a failure only hides the loading dialog and leaves the
            // activity open.
            if (apiResult.isFailure()) {
                ToastUtils.showShort("\u9875\u9762\u6570\u636e\u53ef\u80fd\u5b58\u5728\u5f02\u5e38,\u8bf7\u91cd\u8bd5\uff5e");
                activity.finish();
            }
        }
    }

    /**
     * Shows the camp group dialog with its close control enabled (showClose is true).
     */
    public static BaseDialog showCampDialog(final FbActivity activity,
                                            final DialogManager dialogManager,
                                            final String wechatQrCode) {
        return showDialog(activity, dialogManager, wechatQrCode, true);
    }

    /**
     * Same dialog with showClose false.
     */
    public static BaseDialog showCampDialogNoCancel(final FbActivity activity,
                                                    final DialogManager dialogManager,
                                                    final String wechatQrCode) {
        return showDialog(activity, dialogManager, wechatQrCode, false);
    }

    /**
     * Passes the same false flag as showCampDialogNoCancel, so both calls build identical dialogs.
     */
    public static BaseDialog showCampDialogSticky(final FbActivity activity,
                                                  final DialogManager dialogManager,
                                                  final String wechatQrCode) {
        return showDialog(activity, dialogManager, wechatQrCode, false);
    }


    /**
     * Shows the dialog immediately and returns it so the caller can keep a handle to it.
     */
    private static BaseDialog showDialog(final FbActivity activity,
                                         final DialogManager dialogManager,
                                         final String wechatQrCode,
                                         final boolean showClose) {
        final CampGroupDialog dialog = new CampGroupDialog(activity, dialogManager, wechatQrCode, showClose);
        dialog.show();
        return dialog;
    }

    /**
     * leadStudyTasks is drawn as up to four digit images, leadStudyDuration fills the %d of the
     * title, and the first three task titles fill the description rows; resultListener hears true
     * whenever this dialog is dismissed.
     */
    public static BaseDialog showDailyFinishedDialog(final Activity activity,
                                                     final DialogManager dialogManager,
                                                     final LeadStudyTask leadStudyTask,
                                                     final int leadStudyTasks,
                                                     final int leadStudyDuration,
                                                     final ValueConsumer<Boolean> resultListener) {

        final BaseDialog dialog = new BaseDialog(activity, dialogManager, null) {

            // digit images, indexed by the digit's value
            private final int[] numberRes = new int[]{
                    R.drawable.kaoyan_leadstudy_camp_dialog_number_0,
                    R.drawable.kaoyan_leadstudy_camp_dialog_number_1,
                    R.drawable.kaoyan_leadstudy_camp_dialog_number_2,
                    R.drawable.kaoyan_leadstudy_camp_dialog_number_3,
                    R.drawable.kaoyan_leadstudy_camp_dialog_number_4,
                    R.drawable.kaoyan_leadstudy_camp_dialog_number_5,
                    R.drawable.kaoyan_leadstudy_camp_dialog_number_6,
                    R.drawable.kaoyan_leadstudy_camp_dialog_number_7,
                    R.drawable.kaoyan_leadstudy_camp_dialog_number_8,
                    R.drawable.kaoyan_leadstudy_camp_dialog_number_9,
            };

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // The layout is inflated with no parent and later handed to setContentView, so the
                // dialog window hosts it directly.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.kaoyan_leadstudy_camp_daily_finished_dialog, null);
                // getTasks() must not return null; an empty list hides all three description rows
                // and the omit marker.
                final int size = leadStudyTask.getTasks().size();
                // Each slot takes one decimal digit and is shown only if the number is large
                // enough to need it, so leading zeros stay hidden; for 235, slot 1 gets
                // 235/1000%10=0 but is hidden, slots 2 to 4 show 2, 3 and 5; for 0 every slot is
                // hidden.
                new ViewBinder(view)
                        .setImageResource(R.id.number_1, numberRes[leadStudyTasks / 1000 % 10])
                        .setImageResource(R.id.number_2, numberRes[leadStudyTasks / 100 % 10])
                        .setImageResource(R.id.number_3, numberRes[leadStudyTasks / 10 % 10])
                        .setImageResource(R.id.number_4, numberRes[leadStudyTasks % 10])
                        .setVisible(R.id.number_1, leadStudyTasks >= 1000)
                        .setVisible(R.id.number_2, leadStudyTasks >= 100)
                        .setVisible(R.id.number_3, leadStudyTasks >= 10)
                        .setVisible(R.id.number_4, leadStudyTasks > 0)

                        .setText(R.id.dialog_title, String.format(Locale.getDefault(), "\u8425\u671f\u5df2\u7d2f\u8ba1\u6253\u5361%d\u5929", leadStudyDuration))
                        .setVisible(R.id.omit, size >= 3)

                        .setVisible(R.id.dialog_desc_1, size >= 1)
                        .setVisible(R.id.dialog_desc_2, size >= 2)
                        .setVisible(R.id.dialog_desc_3, size >= 3)

                        .setText(R.id.dialog_desc_1, size >= 1 ? leadStudyTask.getTasks().get(0).getTitle() : "")
                        .setText(R.id.dialog_desc_2, size >= 2 ? leadStudyTask.getTasks().get(1).getTitle() : "")
                        .setText(R.id.dialog_desc_3, size >= 3 ? leadStudyTask.getTasks().get(2).getTitle() : "")

                        .setClickListener(R.id.dialog_close, this::closeDialog)
                        .setClickListener(R.id.dialog_action, v -> onShareClick(leadStudyTask, v));

                setContentView(view);
            }


            // Goes through the overridden dismiss, so closing also reports true to resultListener.
            private void closeDialog(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            // The share sheet opens before the analytics event and click tracking are logged.
            private void onShareClick(LeadStudyTask leadStudyTask, View v) {
                shareImage(leadStudyTask.getShareUrl());
                EventTracker.logEvent(10018014L, new Object[]{});
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            // This fires on every dismiss, including the one shareImage triggers before opening
            // the share sheet. Each reopened instance fires again when it closes, so resultListener can
            // receive true several times in one flow.
            @Override
            public void dismiss() {
                super.dismiss();
                resultListener.accept(true);
            }

            // Dismisses first so this dialog and the share sheet are never shown together. Because
            // dismiss is overridden, this also notifies resultListener.
            private void shareImage(final String shareUrl) {
                dismiss();
                // When the share sheet closes it calls showDailyFinishedDialog again with the
                // captured arguments, which creates and shows a new dialog; the instance first
                // returned to the caller stays dismissed.
                final ShareDialog dialog = new ShareDialog(activity, dialogManager,
                        channel -> buildShareImage(shareUrl, channel),
                        new int[]{0, 1, 2, 3}) {
                    @Override
                    public void dismiss() {
                        super.dismiss();
                        showDailyFinishedDialog(activity, dialogManager, leadStudyTask,
                                leadStudyTasks, leadStudyDuration, resultListener);
                    }
                };
                // show2 is called with false in both share flows.
                dialog.show2(false);
            }

            // The share content carries only an image URL; ShareChannels turns it into a source
            // for the channel the user picked.
            private ShareChannel.ShareInfoSource buildShareImage(String shareUrl, Integer channelType) {
                ShareInfo info = new ShareInfo();
                info.setImageUrl(shareUrl);
                return ShareChannels.createSource(info, channelType);

            }
        };
        dialog.show();
        return dialog;
    }

    /**
     * commented hides the comment button; the dialog text names the camp title, the finished-task
     * count and the camp target.
     */
    public static BaseDialog showSucceedDialog(final Activity activity,
                                               final DialogManager dialogManager,
                                               final String apiPrefix,
                                               final LeadStudyDetail camp,
                                               final boolean commented,
                                               final ValueConsumer<Boolean> resultListener) {
        // dismiss is not overridden here, so closing this dialog does not call resultListener;
        // only the comment path reports to it.
        final BaseDialog dialog = new BaseDialog(activity, dialogManager, null) {

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                View view = LayoutInflater.from(getContext()).inflate(R.layout.kaoyan_leadstudy_camp_succeed_dialog, null);
                // When CollectionUtils2.isEmpty treats either the report or its finished-task
                // count as empty, a fixed word replaces the count; otherwise the count is
                // converted to text, e.g. 12 becomes "12".
                new ViewBinder(view)
                        .setVisible(R.id.dialog_comment, !commented)
                        .setClickListener(R.id.dialog_close, this::closeDialog)
                        .setClickListener(R.id.dialog_comment, v -> onCommentClick(activity, apiPrefix, camp, resultListener, v))
                        .setClickListener(R.id.dialog_share, v -> onShareClick(camp, v))
                        .setText(R.id.content, String.format(Locale.getDefault(), "\t\t\t\t\u606d\u559c\u4f60\uff0c\u5982\u671f\u5b8c\u6210\u4e86%s\u7684\u6240\u6709\u5185\u5bb9\uff0c\u5b8c\u6210\u4e86%s\u9879\u4efb\u52a1\uff0c\u8fbe\u6210\u4e86%s\u7684\u76ee\u6807.",
                                camp.getTitle(),
                                CollectionUtils2.isEmpty(camp.getReport()) || CollectionUtils2.isEmpty(camp.getReport().getFinishedTaskCnt()) ? "\u8bb8\u591a" : camp.getReport().getFinishedTaskCnt() + "",
                                camp.getTarget()));
                // The event is logged each time the dialog is built, including every rebuild after
                // sharing or commenting.
                EventTracker.logEvent(10018015L, new Object[]{});
                setContentView(view);
            }

            // A plain dismiss that ends this dialog without rebuilding it or notifying the caller.
            private void closeDialog(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }


            private void onCommentClick(Activity activity, String apiPrefix, LeadStudyDetail camp, ValueConsumer<Boolean> resultListener, View v) {
                dismiss();
                // The comment dialog's result reopens this dialog. After a successful submit it
                // arrives as true, which hides the comment button. The caller's resultListener is passed
                // as cancelListener, so only the comment dialog reports to it on this path.
                showCommentDialog(activity, dialogManager, apiPrefix, camp, aBoolean -> reopenSucceedDialog(activity, apiPrefix, camp, resultListener, aBoolean),
                        resultListener);
                EventTracker.logEvent(10018017L, new Object[]{});
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            // Builds a new succeed dialog whose commented flag is the comment dialog's result, so
            // true hides the comment button and false keeps it.
            private void reopenSucceedDialog(Activity activity, String apiPrefix, LeadStudyDetail camp, ValueConsumer<Boolean> resultListener, Boolean commented) {
                showSucceedDialog(activity, dialogManager, apiPrefix, camp, commented, resultListener);
            }

            // The share image comes from the camp's H5 share URL, not from a task.
            private void onShareClick(LeadStudyDetail camp, View v) {
                shareImage(camp.getH5ShareUrl());
                EventTracker.logEvent(10018016L, new Object[]{});
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            private void shareImage(final String shareUrl) {
                // Dismissing first keeps this dialog and the share sheet from being shown
                // together; the rebuilt dialog reuses the commented flag captured at creation, so
                // sharing never changes whether the comment button appears.
                dismiss();
                final ShareDialog dialog = new ShareDialog(activity, dialogManager,
                        channel -> buildShareImage(shareUrl, channel),
                        new int[]{0, 1, 2, 3}) {
                    @Override
                    public void dismiss() {
                        super.dismiss();
                        showSucceedDialog(activity, dialogManager, apiPrefix, camp, commented, resultListener);
                    }
                };
                dialog.show2(false);
            }

            private ShareChannel.ShareInfoSource buildShareImage(String shareUrl, Integer channelType) {
                ShareInfo info = new ShareInfo();
                info.setImageUrl(shareUrl);
                return ShareChannels.createSource(info, channelType);

            }
        };
        dialog.show();
        return dialog;
    }

    /**
     * Shows the camp title in a fixed message; neither button does more than dismiss, and no
     * callback reports the outcome.
     */
    public static BaseDialog showCampFailedDialog(final Context context,
                                                  final DialogManager dialogManager,
                                                  final LeadStudyDetail camp) {
        final BaseDialog dialog = new BaseDialog(context, dialogManager, null) {

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                View view = LayoutInflater.from(getContext()).inflate(R.layout.kaoyan_leadstudy_camp_failed_dialog, null);
                new ViewBinder(view)
                        .setClickListener(R.id.dialog_action, this::onActionClick)
                        .setClickListener(R.id.dialog_close, this::onCloseClick)
                        .setText(R.id.content, String.format(Locale.getDefault(), "\t\t\t\t\u62b1\u6b49\uff0c%s\u5df2\u7ed3\u8425\uff0c\u5df2\u7ecf\u5b66\u8fc7\u7684\u5185\u5bb9\u53ef\u4ee5\u518d\u6b21\u590d\u4e60\uff0c\u672a\u5b8c\u6210\u7684\u5b66\u4e60\u4e0d\u53ef\u4ee5\u518d\u8fdb\u884c\u4e86,\u4e0b\u6b21\u8bf7\u9075\u5b88\u6211\u4eec\u7684\u7ea6\u5b9a\u6309\u8981\u6c42\u5b66\u4e60\u54e6~"
                                , camp.getTitle()));
                // Logged when the dialog content is created, before any button is pressed.
                EventTracker.logEvent(10018018L, new Object[]{});
                setContentView(view);
            }

            private void onCloseClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            // Performs the same steps as onCloseClick, so both buttons only dismiss.
            private void onActionClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        dialog.show();
        return dialog;
    }

    /**
     * Delegates with an index of -1; HistoryCampDialog decides what that value selects.
     */
    public static BaseDialog showCampSelectDialog(final Context context,
                                                  final DialogManager dialogManager,
                                                  final String key,
                                                  final ValueConsumer<LeadStudyCamp> listener,
                                                  final ValueConsumer<Integer> guideConfirmListener) {
        return showCampSelectDialogWithIndex(context, dialogManager, key, listener, guideConfirmListener, -1);
    }

    public static BaseDialog showCampSelectDialogWithIndex(final Context context,
                                                           final DialogManager dialogManager,
                                                           final String key,
                                                           final ValueConsumer<LeadStudyCamp> listener,
                                                           final ValueConsumer<Integer> guideConfirmListener,
                                                           final int index) {
        // The listeners are passed through untouched, so results reach the caller straight from
        // HistoryCampDialog.
        final HistoryCampDialog dialog = new HistoryCampDialog(context, dialogManager, key, listener, guideConfirmListener, index);
        dialog.show();
        return dialog;
    }

    /**
     * resultListener receives the submit outcome and also the false from a tap on the root view;
     * cancelListener receives only the submit outcome.
     */
    public static Dialog showCommentDialog(final Context context,
                                           final DialogManager dialogManager,
                                           final String apiPrefix,
                                           final LeadStudyDetail camp,
                                           final ValueConsumer<Boolean> resultListener,
                                           final ValueConsumer<Boolean> cancelListener) {
        final BaseDialog dialog = new BaseDialog(context, dialogManager, null) {

            @Override
            protected void onCreate(Bundle bundle) {
                super.onCreate(bundle);
                View view = LayoutInflater.from(getContext()).inflate(R.layout.kaoyan_leadstudy_camp_comment_dialog, null);
                // The root view passes resultListener, not cancelListener, into onCancelClick, so a tap
                // outside the form reports false to resultListener. From the succeed dialog this reopens
                // it with the comment button still shown, and the caller's resultListener is not told.
                view.setOnClickListener(v -> onCancelClick(resultListener, v));
                // setContentView runs before the findViewById lookups below, which search the
                // inflated view.
                setContentView(view);

                // The confirm button keeps the layout's initial look and enabled state until the
                // first rating or text change runs updateButtonState.
                RoundCornerButton confirmButton = view.findViewById(R.id.confirm_btn);
                RatingBar starRatingBar = view.findViewById(R.id.rating_bar);
                EditText editText = view.findViewById(R.id.comment);
                TextView countTextView = view.findViewById(R.id.text_count);
                // Wraps updateButtonState so the rating listener and the text watcher apply one
                // rule to the current score and character count.
                ClickInterceptor<Integer, Integer, Boolean> updateButtonState =
                        (score, count) -> updateButtonState(confirmButton, score, count);

                // The rating and text are read at click time, so the request uses whatever is on
                // screen when the button is pressed.
                confirmButton.setOnClickListener(v -> submitComment(camp, starRatingBar, editText, apiPrefix, resultListener, cancelListener, v));
                starRatingBar.setOnSelectListener(progress ->
                        onRatingChanged(updateButtonState, editText, progress));

                // Lets a long comment scroll inside the EditText.
                editText.setMovementMethod(ScrollingMovementMethod.getInstance());
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The counter shows the current length over 150: grey at 0, blue from 1 to
                        // 150, red above 150, e.g. 151 shows a red "151" and grey "/150".
                        int length = s.length();
                        SpanUtils utils = new SpanUtils();
                        utils.append(length + "").setForegroundColor(length == 0 ? 0xffd8d9df : length <= 150 ? 0xff3c7cfc : 0xffff0000)
                                .append("/150").setForegroundColor(0xffd8d9df);
                        countTextView.setText(utils.create());
                        try {
                            // The score is truncated to an int, so a fractional rating below 1
                            // counts as 0 and keeps the button disabled.
                            updateButtonState.apply((int) starRatingBar.getScore(), s.length());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // The parameter receives whatever listener the caller passes; from the root view that
            // is resultListener.
            private void onCancelClick(ValueConsumer<Boolean> cancelListener, View v) {
                dismiss();
                cancelListener.accept(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            // Enabled only with at least one star and at most 150 characters, e.g. score 3 with
            // 151 characters is disabled and grey; the returned true is not used by either caller.
            private Boolean updateButtonState(RoundCornerButton confirmButton, Integer score, Integer count) throws Exception {
                final boolean countable = score > 0 && count <= 150;
                confirmButton.withBackgroundColor(countable ? 0xff3c7cfc : 0xffd5d8db);
                confirmButton.setEnabled(countable);
                return true;
            }

            private void submitComment(LeadStudyDetail camp, RatingBar ratingBar, EditText editText,
                                       String apiPrefix, ValueConsumer<Boolean> resultListener, ValueConsumer<Boolean> cancelListener,
                                       View v) {
                // If a put fails, the exception is printed and the request is still sent with the
                // fields added so far.
                JSONObject req = new JSONObject();
                try {
                    req.put("productId", camp.getId());
                    req.put("star", (int) ratingBar.getScore());
                    req.put("comment", editText.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The body is the JSON text sent with an application/json media type.
                final String jsonId = req.toString();
                final RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonId);
                // The request runs on the IO scheduler and its result is delivered on the main
                // thread, so dismiss and the listeners run on the UI thread.
                KaoyanLeadStudyApis.create(apiPrefix).confirmComment(body).subscribeOn(IoScheduler.io())
                        .observeOn(MainScheduler.mainThread())
                        .subscribe(new ApiObserverNew<BaseRsp<Boolean>>() {
                            // Both listeners get the result from getData() and the dialog closes
                            // whenever data arrives, so a failure reopens with the comment button shown.
                            // cancelListener runs before resultListener, so the caller hears before the
                            // succeed dialog is rebuilt.
                            @Override
                            public void onData(BaseRsp<Boolean> data) {
                                dismiss();
                                // getData() is unboxed by the toast below, so the response must
                                // carry a non-null Boolean.
                                cancelListener.accept(data.getData());
                                resultListener.accept(data.getData());
                                ToastUtils.showShort(data.getData() ? "\u8bc4\u4ef7\u6210\u529f" : "\u8bc4\u4ef7\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                            }
                        });
                // Click tracking runs right after subscribing, before any response arrives.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            // The star count is truncated to an int and paired with the current text length, the
            // same check the text watcher uses.
            private void onRatingChanged(ClickInterceptor<Integer, Integer, Boolean> updateButtonState, EditText editText, float starCount) {
                try {
                    updateButtonState.apply((int) starCount, editText.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        dialog.show();
        return dialog;
    }

}
