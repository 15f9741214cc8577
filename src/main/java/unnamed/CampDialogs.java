/*
 * Builds and shows the training-camp dialogs: a camp switcher, a goal-mismatch notice, a start
 * prompt, graduation and timeout results, a rating-and-comment form and a study-info card. Each
 * public entry point either builds a BaseDialog subclass inline, whose onCreate inflates a layout
 * and wires click handlers, or passes data to a dedicated dialog class. Network-backed flows
 * (requestCampHome, loadGraduationAndShow and the comment submit) subscribe on IoScheduler and
 * deliver on MainScheduler, so their dialogs and callbacks always run on the main thread. The
 * study-info report button and the graduation dialog's left button both call
 * loadGraduationAndShow, which fetches the diploma and then opens the graduation result. Nearly
 * every click handler ends by passing the clicked view to the analytics auto-track helper.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.data.CampGraduation;
import com.vallenix.android.module.kaoyan.training.data.CampHomeStatus;
import com.vallenix.android.module.kaoyan.training.data.CampItem;
import com.vallenix.android.module.kaoyan.training.data.CampList;
import com.vallenix.android.module.kaoyan.training.data.CampReport;
import com.vallenix.android.module.kaoyan.training.data.CampStage;
import com.vallenix.android.module.kaoyan.training.services.CampApis;
import com.vallenix.android.module.kaoyan.training.summary.CampShareFragment;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.ui.RatingBar;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.DecimalFormat;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static dialog helpers; no fields are kept, so every call builds a fresh
 * dialog from the arguments it receives.
 */
public class CampDialogs {

    /**
     * Public entry point that only forwards to showCampStartDialog, which reports true to the
     * callback whether the user confirms or cancels.
     */
    public static void showStartDialog(Context context, DialogManager dialogManager, String message, ValueConsumer<Boolean> callback) {
        showCampStartDialog(context, dialogManager, message, callback);
    }

    /**
     * Forwards to showGraduationResult; campHomeStatus is passed along but that method does not
     * read it.
     */
    public static void showGraduation(FbActivity activity, CampHomeStatus campHomeStatus, CampGraduation campGraduation) {
        showGraduationResult(activity, campHomeStatus, campGraduation);
    }

    /**
     * Returns null, showing nothing, when there is no camp list or its own-camp list is empty;
     * otherwise it returns a dialog that has already been shown. Views are built in onCreate, so
     * they exist only once show() runs.
     */
    public static Dialog showCampSwitcherDialog(Context context,
                                                DialogManager dialogManager,
                                                CampList campList,
                                                int currentProductId,
                                                ValueConsumer<CampItem> consumer,
                                                ValueConsumer<CampItem> more) {
        if (campList == null || CollectionUtils2.isEmpty(campList.getMyCamps())) {
            return null;
        }
        // The listener argument is null because every button here is wired directly in onCreate.
        BaseDialog dialog = new BaseDialog(context, dialogManager, null) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View root = inflater.inflate(R.layout.kycamp_notificate_dailog, null);
                // A click on the root view dismisses the dialog; item rows and the more button
                // carry their own listeners, so those taps are handled there first.
                root.setOnClickListener(v -> onDismissClick(v));
                setContentView(root);
                TextView title = root.findViewById(R.id.title);
                title.setText("训练营");
                TextView ok = root.findViewById(R.id.ok);
                // The more button appears only when a more consumer is given; with a null consumer
                // the button is hidden and nothing can reach onMoreClick.
                if (more != null) {
                    ok.setText("购买更多");
                    ok.setOnClickListener(view -> {
                        onMoreClick(more, campList, view);
                    });
                } else {
                    ok.setVisibility(View.GONE);
                }
                ViewGroup contentContainer = root.findViewById(R.id.content_container);
                // The layout's container is cleared first so only the rows built below appear.
                contentContainer.removeAllViews();
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.VERTICAL);
                // Long lists are wrapped in a scroll view
                if (campList.getMyCamps().size() < 5) {
                    contentContainer.addView(row);
                } else {
                    NestedScrollView scrollView = new NestedScrollView(context);
                    scrollView.addView(row);
                    contentContainer.addView(scrollView);
                }
                for (CampItem campItem:campList.getMyCamps()) {
                    // Inflated with the row as parent but not attached, so the row's layout params
                    // are applied; the item is then added explicitly below.
                    View item = inflater.inflate(R.layout.kycamp_dialog_camp_switcher_item, row, false);
                    TextView itemTitle = item.findViewById(R.id.text);
                    itemTitle.setText(campItem.getTitle());
                    row.addView(item);
                    item.setOnClickListener(view -> {
                        onItemClick(consumer, campItem, view);
                    });
                    // Marks the row whose product id equals currentProductId. If no camp matches,
                    // no row is selected; if several share that id, all of them are selected.
                    item.setSelected(campItem.getProductId() == currentProductId);
                }
            }

            private void onDismissClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            // Passes the list's more-camp entry to the callback before dismissing, the reverse of
            // onItemClick's order.
            private void onMoreClick(ValueConsumer<CampItem> more, CampList campList, View view) {
                more.accept(campList.getMoreCamp());
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            // Dismisses first and then hands the chosen camp to the consumer; a null consumer just
            // closes the dialog.
            private void onItemClick(ValueConsumer<CampItem> consumer, CampItem campItem, View view) {
                dismiss();
                if (consumer != null) {
                    consumer.accept(campItem);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };
        dialog.show();
        return dialog;
    }

    /**
     * Reuses the notification dialog with an empty title. The button runs consumer, which decides
     * through its return value whether to dismiss; cancelling by back or outside touch instead
     * finishes the whole activity.
     */
    public static void showGoalMismatchDialog(Activity context,
                                              DialogManager dialogManager,
                                              CampItem campItem,
                                              Callback2<Void, Boolean> consumer) {
        showNotificationDialog(context, dialogManager, "", "我知道了", consumer, contentContainer -> {
            return buildGoalMismatchView(context, campItem, contentContainer);
        }).setOnCancelListener(dialog -> finishOnCancel(context, dialog));
    }

    /**
     * Because the layout is inflated with attachToRoot true, inflate returns the container itself,
     * and the text view is then looked up inside it.
     */
    private static View buildGoalMismatchView(Activity context, CampItem campItem, ViewGroup contentContainer) {
        View view = LayoutInflater.from(context).inflate(R.layout.kycamp_dialog_text_content_view, contentContainer, true);
        // SpanUtils styles the segment appended just before each setForegroundColor/setBold call,
        // so only the two exam names are blue and bold. When there is no user quiz, an empty quiz
        // name makes joinNonEmpty return the course name alone.
        SpannableStringBuilder builder = new SpanUtils()
                .append("你的特训营目标考试为")
                .append(joinNonEmpty(campItem.getCourseName(), campItem.getQuizName())).setForegroundColor(context.getResources().getColor(R.color.fb_blue)).setBold()
                .append("，当前所在的题库目标考试为")
                .append(joinNonEmpty(CourseManager.getInstance().getCurrentCourse().getName(),
                        QuizManager.getInstance().getUserQuiz() == null ? "" : QuizManager.getInstance().getUserQuiz().getName()))
                .setForegroundColor(context.getResources().getColor(R.color.fb_blue)).setBold()
                .append("，两者不一致，可能会导致题目解析异常，现在将为你把题库目标考试切换为当前特训营所在的目标考试。")
                .create();
        TextView text = view.findViewById(R.id.text);
        text.setText(builder);
        return view;
    }

    /**
     * Cancelling the mismatch notice closes the host activity, so the user cannot stay on a screen
     * whose exam differs from the camp's.
     */
    private static void finishOnCancel(Activity context, DialogInterface dialog) {
        context.finish();
    }

    /**
     * Chains two requests: once the given observable emits, its response is ignored and the camp
     * home is fetched. Non-null home data shows the start dialog with the server's init message.
     * Null data or an API error reports false to the callback, and a null callback is tolerated on
     * every path.
     */
    public static void requestCampHome(Context context, DialogManager dialogManager, String ticourse, int productId, int targetStageNumber, io.reactivex.Observable<BaseRsp<Boolean>> observable, ValueConsumer<Boolean> callback, ValueConsumer<Boolean> onDone) {
        observable.flatMap(baseRsp -> fetchHomeObservable(ticourse, productId, targetStageNumber, baseRsp))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver<BaseRsp<CampHomeStatus>>() {
                    @Override
                    public void onData(BaseRsp<CampHomeStatus> rsp) {
                        if (rsp.getData() != null) {
                            String message = rsp.getData().getCampInitMsg();
                            showStartDialog(context, dialogManager, message, callback);
                        } else {
                            if (callback != null) {
                                callback.accept(false);
                            }
                        }
                    }
                    @Override
                    public void onApiException(ApiException e) {
                        super.onApiException(e);
                        if (callback != null) {
                            callback.accept(false);
                        }
                    }
                });
    }

    /**
     * Ignores the incoming response entirely; it only builds the camp API for the course id and
     * requests the home status for the product and target stage.
     */
    private static io.reactivex.ObservableSource<BaseRsp<CampHomeStatus>> fetchHomeObservable(String courseId, int productId, int targetStageNumber, BaseRsp rsp) throws Exception {
        return CampApis.create(courseId).home(productId, targetStageNumber);
    }

    /**
     * The button title comes from a string resource, and the callback is passed both to the
     * listener and to the dialog constructor.
     */
    private static void showCampStartDialog(Context context, DialogManager dialogManager, String message, ValueConsumer<Boolean> callback) {
        String title = context.getResources().getString(R.string.camp_start_dialog_btn);
        new CampStartDialog(context, dialogManager, new BaseDialog.DialogListener() {
            @Override
            public void onConfirm() {
                // Confirm and cancel both report true, so callers cannot tell the two apart
                // through this listener.
                if (callback != null) {
                    callback.accept(true);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.accept(true);
                }
            }
        }, message, title, callback).show();
    }

    /**
     * Shows a loading indicator and logs an event before the diploma request. Both the success and
     * error paths dismiss the loading indicator, so it never stays up after the request ends.
     */
    public static void loadGraduationAndShow(FbActivity activity, CampHomeStatus campHomeStatus) {
        activity.getDialogManager().showLoading(activity, null);
        EventTracker.logEvent(50010700L);
        CampApis.create(campHomeStatus.getTiCourse())
                .diploma(campHomeStatus.getProductId())
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver<BaseRsp<CampGraduation>>(activity) {
                    @Override
                    public void onData(BaseRsp<CampGraduation> rsp) {
                        activity.getDialogManager().dismissLoading();
                        showGraduation(activity, campHomeStatus, rsp.getData());
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        super.onApiException(e);
                        activity.getDialogManager().dismissLoading();
                    }
                });
    }

    /**
     * The share action is a lambda, so the share screen is built only if the user asks to share.
     */
    private static void showGraduationResult(FbActivity activity, CampHomeStatus campHomeStatus, CampGraduation campGraduation) {
        new CampGraduationDialog(activity, activity.getDialogManager(), null,
                campGraduation,
                () -> shareGraduation(campGraduation, activity))
                .show();
    }

    /**
     * The ShareInfo goes into the bundle under its own class name as the key, and the share
     * fragment is started with that bundle.
     */
    private static void shareGraduation(CampGraduation campGraduation, FbActivity activity) {
        ShareInfo info = new ShareInfo();
        info.setImageUrl(campGraduation.getShareUrl());
        Bundle bundle = new Bundle();
        bundle.putSerializable(ShareInfo.class.getName(), info);
        activity.getLifecycleDelegate().startFragment(CampShareFragment.class, bundle);
    }

    /**
     * Level 3 is treated as a failed result. For example, level 3 shows the failed title and image
     * with only the middle button, while any other level shows the pass title and image with the
     * left and right buttons and hides the middle one.
     */
    public static void showGraduationDialog(FbActivity activity, CampHomeStatus campHomeStatus, CampGraduation campGraduation) {
        new BaseDialog(activity, activity.getDialogManager(), null) {

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View root = inflater.inflate(R.layout.kycamp_graduation_dialog, null);
                root.setOnClickListener(v -> onRootClick(v));
                setContentView(root);
                boolean failed = campGraduation.getLevel() == 3;
                ViewBinder binder = new ViewBinder(root);
                // The greeting puts the user's nickname on the first line and the graduation
                // comment on the second.
                binder.setText(R.id.dialog_content, String.format("Hi~%s\n%s", campGraduation.getUserVO().getNickName(), campGraduation.getComment()))
                        .setText(R.id.dialog_title, failed ? "遗憾结束" : "恭喜通关")
                        .setImageResource(R.id.level_img, failed ? R.drawable.kycamp_graduation_failed : R.drawable.kycamp_graduation_pass)
                        .setVisibility(R.id.mid_btn, failed ? View.VISIBLE : View.GONE)
                        .setOnClickListener(R.id.mid_btn, view -> onMidClick(view))
                        .setVisibility(R.id.left_btn, failed ? View.GONE : View.VISIBLE)
                        .setOnClickListener(R.id.left_btn, view -> onLeftClick(activity, campHomeStatus, view))
                        .setVisibility(R.id.right_btn, failed ? View.GONE : View.VISIBLE)
                        .setOnClickListener(R.id.right_btn, view -> onRightClick(campGraduation, activity, view))
                        .setOnClickListener(R.id.content_layout, view -> onContentClick(view));
            }

            // Only tracks the tap; having its own listener keeps taps on the content area from
            // reaching the root handler that dismisses.
            private void onContentClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            private void onRootClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            private void onMidClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            // Starts the diploma fetch, which later opens the graduation result dialog, and then
            // dismisses this one.
            private void onLeftClick(FbActivity activity, CampHomeStatus campHomeStatus, View view) {
                CampDialogs.loadGraduationAndShow(activity, campHomeStatus);
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            // Works like shareGraduation but also sets a title on the ShareInfo before opening the
            // share fragment.
            private void onRightClick(CampGraduation campGraduation, FbActivity activity, View view) {
                ShareInfo info = new ShareInfo();
                info.setTitle("Camp_graduation");
                info.setImageUrl(campGraduation.getShareUrl());
                Bundle bundle = new Bundle();
                bundle.putSerializable(ShareInfo.class.getName(), info);
                activity.getLifecycleDelegate().startFragment(CampShareFragment.class, bundle);
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        }.show();
    }

    public static void showTimeoutHintOnce(FbActivity activity, CampHomeStatus campHomeStatus) {
        // The hint is shown at most once per product and user
        final String key = String.format(Locale.getDefault(), "camp_timeout_hint_showed_%d_%s", campHomeStatus.getProductId(), UserSession.getInstance().getUserId());
        Boolean showed = PreferenceUtils.getValue("com.vallenix.android.training_camp.pref", key, false);
        if (showed) {
            return;
        }
        // The flag is written before the dialog is built, so the hint counts as shown even if the
        // user never sees the dialog.
        PreferenceUtils.putValue("com.vallenix.android.training_camp.pref", key, true);
        new BaseDialog(activity, activity.getDialogManager(), null) {

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View root = inflater.inflate(R.layout.kycamp_graduation_dialog, null);
                root.setOnClickListener(v -> onRootClick(v));
                setContentView(root);
                ViewBinder binder = new ViewBinder(root);
                // Reuses the graduation layout but always shows the failed image and only the
                // middle button; the nickname comes from the current session rather than from a
                // server response.
                binder.setText(R.id.dialog_content, String.format("Hi~%s\n%s", UserSession.getInstance().getNickname(), activity.getResources().getString(R.string.kaoyan_camp_timeout)))
                        .setText(R.id.dialog_title, "任务超时")
                        .setImageResource(R.id.level_img, R.drawable.kycamp_graduation_failed)
                        .setVisibility(R.id.mid_btn, View.VISIBLE)
                        .setOnClickListener(R.id.mid_btn, view -> onMidClick(view))
                        .setVisibility(R.id.left_btn, View.GONE)
                        .setVisibility(R.id.right_btn, View.GONE)
                        .setOnClickListener(R.id.content_layout, view -> onContentClick(view));
            }

            private void onContentClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            private void onRootClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            private void onMidClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }.show();
    }

    /**
     * Returns the dialog already shown. The confirm button posts a JSON body with the product id,
     * star score and comment text. On success the callback gets true, so callers must pass a
     * non-null callback.
     */
    public static Dialog showCommentDialog(FbActivity activity, CampHomeStatus campHomeStatus, ValueConsumer<Boolean> callback) {
        BaseDialog dialog = new BaseDialog(activity, activity.getDialogManager(), null) {

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View root = inflater.inflate(R.layout.kycamp_home_comment_dialog, null);
                root.setOnClickListener(v -> onRootClick(v));
                setContentView(root);
                RoundCornerButton confirm = root.findViewById(R.id.confirm_btn);
                RatingBar rating = root.findViewById(R.id.rating_bar);
                EditText comment = root.findViewById(R.id.comment);
                TextView textCount = root.findViewById(R.id.text_count);
                // Enables the confirm button once a star is chosen and the comment fits in 150 chars
                ClickInterceptor<Integer, Integer, Boolean> click = (Integer t, Integer y) -> {
                    // Example: 4 stars with 120 characters is valid; 0 stars, or 151 characters
                    // with any stars, disables the button and greys it out.
                    boolean valid = t > 0 && y <= 150;
                    int color = valid ? 0xFF3C7CFC : 0xFFD5D8DB;
                    confirm.withBackgroundColor(color);
                    confirm.setEnabled(valid);
                    return true;
                };
                // The check above runs only from the rating and text listeners, so before either
                // fires the button keeps whatever enabled state the layout gives it.
                confirm.setOnClickListener(confirmV -> {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("productId", campHomeStatus.getProductId());
                        // The score is cast to int, so any fractional part is dropped before it is
                        // sent as the star count.
                        params.put("star", (int)rating.getScore());
                        params.put("comment", comment.getText().toString());
                    } catch (JSONException e) {
                        // A JSONException is only printed; the request still goes out with
                        // whatever fields were already put.
                        e.printStackTrace();
                    }
                    String json = params.toString();
                    RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
                    CampApis.create(campHomeStatus.getTiCourse())
                            .confirmComment(body)
                            .subscribeOn(IoScheduler.io())
                            .observeOn(MainScheduler.mainThread())
                            .subscribe(new ApiObserverNew<BaseRsp<Boolean>>(activity) {

                                @Override
                                public void onData(BaseRsp<Boolean> booleanBaseRsp) {
                                    // On success the callback fires before the dismiss, then a
                                    // toast is shown and an event is logged with the course. Error
                                    // handling is left to ApiObserverNew's defaults.
                                    callback.accept(true);
                                    dismiss();
                                    ToastUtils.showShort("评价成功");
                                    EventTracker.logEvent(50010800L, "course", campHomeStatus.getTiCourse());
                                }
                            });
                    SensorsDataAutoTrackHelper.trackViewOnClick(confirmV);
                });
                // A new star choice re-checks the rule against the comment's current length.
                rating.setOnSelectListener(score -> {
                    try {
                        click.apply((int)score, comment.length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                // Lets a long comment scroll inside the field instead of growing the dialog.
                comment.setMovementMethod(ScrollingMovementMethod.getInstance());
                comment.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        int len = s.length();
                        // The counter color has three cases: 0 characters uses the grey, 1 to 150
                        // the blue, and above 150 opaque red. For example, 151 characters shows a
                        // red "151" followed by a grey "/150".
                        int color = len == 0 ? 0xFFD8D9DF : len <= 150 ? 0xFF3C7CFC : 0xFFFF0000;
                        SpanUtils span = new SpanUtils();
                        span.append(len + "").setForegroundColor(color).append("/150").setForegroundColor(0xFFD8D9DF);
                        textCount.setText(span.create());
                        try {
                            // Re-checks the button with the current star score after every edit,
                            // so typing past 150 characters disables it again at once.
                            click.apply((int)rating.getScore(), s.length());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            private void onRootClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        dialog.show();
        return dialog;
    }

    public static Dialog showStudyInfoDialog(FbActivity activity, DialogManager dialogManager, CampHomeStatus campHomeStatus, CampReport report) {
        // Returns null without showing anything when either the home status or the report is
        // missing.
        if (campHomeStatus == null || report == null) {
            return null;
        }
        BaseDialog dialog = new BaseDialog(activity, dialogManager, null) {

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View view = inflater.inflate(R.layout.kycamp_user_info_dailog, null);
                view.setOnClickListener(v -> onRootClick(v));
                setContentView(view);
                // The dialog itself is passed in so the report button handler can dismiss it.
                bindStudyInfo(activity, this, view, campHomeStatus, report);
            }

            private void onRootClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };
        dialog.show();
        return dialog;
    }

    /**
     * Fills the study-info card from the report. For a camp not yet graduated, it picks the first
     * stage whose stage value equals the goal stage number and builds the today-task text from it.
     * A graduated camp gets a single congratulation line instead.
     */
    private static void bindStudyInfo(FbActivity activity, BaseDialog dialog, View view, CampHomeStatus campHomeStatus, CampReport report) {
        SpanUtils statusSpan = new SpanUtils();
        if (!campHomeStatus.isGraduate()) {
            CampStage todayStage = null;
            for (CampStage stage : campHomeStatus.getCampExercises()) {
                if (stage.getStage() == campHomeStatus.getGoalStageNumber()) {
                    todayStage = stage;
                    break;
                }
            }
            int stageNumber = todayStage == null ? 0 : todayStage.getNumber();
            // Three cases: a positive stage number gives the count form, for example number 3
            // shows "完成关卡 3 关". A matched stage with number 0 or less shows its title from
            // getStageTitle. No matching stage shows a fixed label.
            if (stageNumber > 0) {
                statusSpan.append("今日任务").setFontProportion(0.75f).setForegroundColor(0xFF8A9095)
                        .append("\n完成关卡 ").append(String.valueOf(stageNumber)).setFontProportion(1.1875f).setForegroundColor(AppContext.getInstance().getResources().getColor(R.color.fb_yellow)).append(" 关");
            } else {
                if (todayStage != null) {
                    statusSpan.append("今日任务").setFontProportion(0.75f).setForegroundColor(0xFF8A9095)
                            .append("\n完成 ").append(getStageTitle(todayStage)).setFontProportion(1.1875f).setForegroundColor(AppContext.getInstance().getResources().getColor(R.color.fb_yellow));
                } else {
                    statusSpan.append("今日任务").setFontProportion(0.75f).setForegroundColor(0xFF8A9095)
                            .append("\n完成 ").append("测验关卡").setFontProportion(1.1875f).setForegroundColor(AppContext.getInstance().getResources().getColor(R.color.fb_yellow));
                }
            }
        } else {
            statusSpan.append("恭喜，您已结营！");
        }
        // The day group is hidden for graduated camps, and the report button appears only for
        // them. The sub-progress group is always hidden.
        ViewBinder binder = new ViewBinder(view);
        binder.setText(R.id.title, report.getUserVO().getNickName())
                .setImageResource(R.id.status_image, campHomeStatus.isGraduate() ? R.drawable.camp_info_cup : R.drawable.camp_info_calendar)
                .setVisibility(R.id.day_group, campHomeStatus.isGraduate() ? View.GONE : View.VISIBLE)
                .setText(R.id.day, String.valueOf(report.getTodayDay()))
                .setText(R.id.status, statusSpan.create())
                .setText(R.id.progress_text, String.valueOf((int)(report.getFinishedPercent() * 100.0)))
                .setText(R.id.forecast_text, String.format(Locale.CHINESE, "%.1f", report.getForcastScore() ))
                .setOnClickListener(R.id.all_rank, view1 -> openRankPage(activity, campHomeStatus, view1))
                .setImage(R.id.avatar, report.getUserVO().getHeadUrl(), R.drawable.user_avatar_default)
                .setText(R.id.total_text, String.valueOf(report.getAnsweredQuestionCount()))
                .setText(R.id.rank_text, String.valueOf(report.getMyRank()))
                .setText(R.id.rank_total_text, String.format("/%d", report.getTotalRank()))
                .setVisibility(R.id.sub_progress_group, View.GONE)
                .setVisibility(R.id.view_report_btn, campHomeStatus.isGraduate() ? View.VISIBLE : View.GONE)
                .setOnClickListener(R.id.view_report_btn, view1 -> openReportAndDismiss(activity, campHomeStatus, dialog, view1));
        TextView scoreDelta = (TextView) binder.findView(R.id.forecast_delta);
        // The "#.#" pattern keeps at most one fraction digit and drops a trailing zero: 2.0 prints
        // "2分" and 1.56 prints "1.6分". Negative changes keep their minus sign.
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        scoreDelta.setText(decimalFormat.format(report.getScoreChange()) + "分");
        // A change of zero counts as an increase and gets the up arrow and background.
        if (report.getScoreChange() >= 0) {
            scoreDelta.setBackgroundResource(R.drawable.camp_score_inc_bg);
            scoreDelta.setCompoundDrawablesWithIntrinsicBounds(R.drawable.camp_score_inc_arrow, 0, 0, 0);
        } else {
            scoreDelta.setBackgroundResource(R.drawable.camp_score_dec_bg);
            scoreDelta.setCompoundDrawablesWithIntrinsicBounds(R.drawable.camp_score_dec_arrow, 0, 0, 0);
        }
    }

    /**
     * Opens the rank page URL in a web page and logs the event with StudyInfo as its source before
     * tracking the click.
     */
    private static void openRankPage(FbActivity activity, CampHomeStatus campHomeStatus, View v) {
        CampRouter.openWebPage(activity, campHomeStatus.getRankH5Url(), "", 0);
        EventTracker.logEvent(50010300L, "from", "StudyInfo");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Starts the diploma fetch first and then dismisses the info dialog; the result dialog appears
     * after the request returns.
     */
    private static void openReportAndDismiss(FbActivity activity, CampHomeStatus campHomeStatus, BaseDialog dialog, View v) {
        CampDialogs.loadGraduationAndShow(activity, campHomeStatus);
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Shared layout with a title, one button and a container the caller fills through
     * contentBuilder, which must be non-null because it is called without a check. Its return
     * value is not used, since the builder adds its views to the container itself. Unlike the
     * switcher, the root has no click listener, so only the button or a cancel closes it.
     */
    static Dialog showNotificationDialog(Context context, DialogManager dialogManager,
                                                 String dialogTitle, String buttonText,
                                                 Callback2<Void, Boolean> consumer,
                                                 Callback2<ViewGroup, View> contentBuilder) {
        BaseDialog dialog = new BaseDialog(context, dialogManager, null) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View root = inflater.inflate(R.layout.kycamp_notificate_dailog, null);
                TextView title = root.findViewById(R.id.title);
                title.setText(dialogTitle);
                TextView ok = root.findViewById(R.id.ok);
                ok.setText(buttonText);
                ok.setOnClickListener(view -> onConfirmClick(consumer, view));
                ViewGroup contentContainer = root.findViewById(R.id.content_container);
                contentContainer.removeAllViews();
                // The content is built before setContentView, so the view tree is complete when it
                // is attached to the dialog.
                contentBuilder.apply(contentContainer);
                setContentView(root);
            }

            // Dismisses unless the consumer returns false
            private void onConfirmClick(Callback2<Void, Boolean> consumer, View view) {
                // A null consumer always dismisses. The consumer receives null because its input
                // type is Void.
                if (consumer == null || consumer.apply(null)) {
                    dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };
        dialog.show();
        return dialog;
    }

    /**
     * Only the quiz name is checked: course "A" with quiz "B" gives "A-B", with an empty quiz it
     * gives "A", and an empty course with quiz "B" gives "-B".
     */
    private static String joinNonEmpty(String course, String quiz) {
        return TextUtils.isEmpty(quiz) ? course : course + "-" + quiz;
    }

    /**
     * Maps each known stage type constant to a fixed label. Any other type falls back to a
     * numbered label, so a stage numbered 4 gives "关卡4".
     */
    public static String getStageTitle(CampStage campStage) {
        switch (campStage.getType()) {
            case CampStage.TYPE_ENTRANCE_TEST:
                return "入营测试";
            case CampStage.TYPE_FINAL_EXAM:
                return "结业考试";
            case CampStage.TYPE_GRADUATION_CARD:
                return "毕业证";
            case CampStage.TYPE_ENHANCE_EXAM:
                return "强化练习";
            case CampStage.TYPE_STAGE_EXAM:
                return "阶段测试";
            case CampStage.TYPE_SUPPLEMENTARY:
                return "补充关卡";
            case CampStage.TYPE_AWARD:
                 return "福利关卡";
            default:
                return "关卡" + campStage.getNumber();
        }
    }
}
