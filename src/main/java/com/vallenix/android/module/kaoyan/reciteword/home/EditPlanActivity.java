/*
 * Lets the user choose a daily plan of new and review words for one word book and saves it with
 * changePlan. onResume calls loadData every time the screen is shown; in first-time setup,
 * loadData first replaces the book fields with the currently learned book before fetching the plan
 * options for bookId. bindViews runs only once planOptions is set. It picks the current option and
 * calls onRatioSelected, which keeps the options matching the ratio in filterPlanOptions and loads
 * them into the double wheel. onOptionSelected indexes filterPlanOptions and sets selectedOption,
 * which submitPlan sends, so it must run after onRatioSelected has built that list.
 */
package com.vallenix.android.module.kaoyan.reciteword.home;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.reciteword.R;
import com.vallenix.android.module.kaoyan.reciteword.api.KaoyanReciteWordApis;
import com.vallenix.android.module.kaoyan.reciteword.data.StudyPlanOption;
import com.vallenix.android.module.kaoyan.reciteword.data.WordBooksSummary;
import com.vallenix.android.module.kaoyan.reciteword.home.view.DoubleWheelView;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.EventTracker;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import unnamed.QuitHintDialogs;
import unnamed.ReciteWordDialogs;
import unnamed.ReciteWordRouter;
import unnamed.UiHelper;
import unnamed.ViewBinder;
import unnamed.WindowUtils;

public class EditPlanActivity extends BaseActivity {
    @PathVariable
    private String tiCourse;

    /**
     * bookId and the book fields after it come from the request, but initBookFromList overwrites
     * them in first-time setup.
     */
    @RequestParam
    private int bookId;

    @RequestParam
    private String bookName;

    @RequestParam
    private String bookDesc;

    @RequestParam
    private String bookCover;

    @RequestParam
    private int learnedWordNum;

    @RequestParam
    private int wordNum;

    /**
     * First-time setup changes event logging, the back-press dialog, where the book comes from,
     * the title and the steps after a successful save.
     */
    @RequestParam
    private boolean isFirst;

    /**
     * The integer quotient of review count over new count, for example 40 / 20 = 2, shown as
     * "1:2"; it is null until the first bind.
     */
    private Integer selectedRatio;

    /**
     * The full option list from the server; filterPlanOptions holds the ones with the selected
     * ratio, in the same order as the wheel rows.
     */
    private List<StudyPlanOption> planOptions;

    private List<StudyPlanOption> filterPlanOptions;

    /**
     * The option that submitPlan sends to the server.
     */
    private StudyPlanOption selectedOption;

    private ViewBinder bookViewHelper;

    @Override
    public int getLayoutId() {
        return R.layout.kaoyan_reciteword_edit_plan_acticity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used for all later text, visibility and click updates, which only happen after a network
        // response.
        bookViewHelper = new ViewBinder(findViewById(R.id.rootView));
        WindowUtils.transparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.lightStatusBar(getWindow());
        // In first-time setup this event is logged once for each creation of the screen.
        if (isFirst) {
            EventTracker.logEvent(70010100L);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running on every resume means that returning to this screen fetches the options again
        // and resets the wheel to the server's current option.
        loadData();
    }

    @Override
    public void onBackPressed() {
        // The dialog is tried only in first-time setup; when the call returns true the back press
        // is consumed and the answer arrives in onBackConfirmed.
        if (isFirst && QuitHintDialogs.showEditPlanQuitDialog(this, getDialogManager(),
                confirmed -> onBackConfirmed(confirmed))) {
            return;
        }
        super.onBackPressed();
    }

    private void onBackConfirmed(Boolean confirmed) {
        // Confirming saves the selected plan, and submitPlan closes the screen on success;
        // declining leaves without saving.
        if (confirmed) {
            submitPlan();
        } else {
            finish();
        }
    }

    private void bindViews() {
        // Here the ratio comes from the current option, for example 30 new and 90 review gives 3.
        // Clearing selectedRatio first stops onRatioSelected from returning early when the ratio
        // is the same as before a reload.
        selectedOption = findCurrentOption(planOptions);
        selectedRatio = null;
        onRatioSelected(selectedOption.getEachDayReviewWordCnt() / selectedOption.getEachDayWordCnt());

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(isFirst ? "" : "设置计划");
        ((FrameLayout.LayoutParams) findViewById(R.id.plan_time_text).getLayoutParams()).gravity = isFirst ? Gravity.BOTTOM | Gravity.END : Gravity.CENTER;
        ImageView cover = findViewById(R.id.book_cover);
        ImageLoader.with(cover).load(bookCover).centerCrop().apply(new ImageOptions().transform(new RoundedCorners(DensityUtils2.dp2px(5.0F)))).into(cover);
        bookViewHelper.setText(R.id.book_name, bookName)
                .setText(R.id.book_desc, bookDesc)
                .setText(R.id.book_word_num, String.format(Locale.getDefault(), "%d/%d", learnedWordNum, wordNum))
                .setVisible(R.id.book_switcher, true)
                .setVisible(R.id.book_desc, true)
                .setVisible(R.id.book_word_num, true)
                .setVisible(R.id.welcome_title, isFirst)
                .setVisible(R.id.recommend_book_text, isFirst)
                .setOnClickListener(R.id.edit_plan_btn, v -> onEditPlanClick(v))
                .setOnClickListener(R.id.ic_faq, v -> onFaqClick(v))
                .setOnClickListener(R.id.book_switcher, v -> onSwitcherClick(v))
                .setOnClickListener(R.id.complete_plan, v -> onCompleteClick(v));
    }

    private void onEditPlanClick(View view) {
        // The field selectedRatio gives the dialog its starting value; the lambda parameter of the
        // same name is the value the user picks.
        ReciteWordDialogs.showBookRatioDialog(findViewById(R.id.edit_plan_btn), getDialogManager(), selectedRatio.intValue(),
                selectedRatio -> onRatioSelected(selectedRatio));
        if (isFirst) {
            EventTracker.logEvent(70010102L);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onFaqClick(View view) {
        ReciteWordDialogs.showReciteRuleDialog(this, getDialogManager(), buildPlanNote(planOptions));
        EventTracker.logEvent(70010113L);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSwitcherClick(View view) {
        // This screen closes right after opening the book list, and the book list moves on to plan
        // editing itself once a book is chosen.
        ReciteWordRouter.openBookList(this, tiCourse, isFirst, false, 2020);
        if (isFirst) {
            EventTracker.logEvent(70010101L);
        }
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCompleteClick(View view) {
        submitPlan();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onRatioSelected(int selectedRatio) {
        // The ratio container is hidden on every call, including when the method returns early.
        bookViewHelper.setVisibility(R.id.ratio_container, View.GONE);
        // Choosing the same ratio again rebuilds nothing and keeps the wheel where it is.
        if (CollectionUtils2.isNotNull(this.selectedRatio) && this.selectedRatio == selectedRatio) {
            return;
        }
        this.selectedRatio = selectedRatio;
        // Resets to the server's current option; when the new ratio has options, onOptionSelected
        // at the end replaces it with the wheel's starting row.
        selectedOption = findCurrentOption(planOptions);
        bookViewHelper.setText(R.id.edit_plan_btn, "1:" + selectedRatio)
                .setText(R.id.plan_time_text, "预计完成时间 " + selectedOption.getEndDate());

        filterPlanOptions = new ArrayList<>();
        List<String> newWordBooks = new ArrayList<>();
        List<String> surplusDays = new ArrayList<>();
        // Stays 0 unless the current option has this ratio, in which case it becomes that option's
        // index in the filtered list.
        int defaultSelector = 0;
        for (StudyPlanOption item : planOptions) {
            // Integer division groups the options by ratio: 20 new and 50 review gives 2, so that
            // option is listed under 1:2.
            if (item.getEachDayReviewWordCnt() / item.getEachDayWordCnt() == selectedRatio) {
                filterPlanOptions.add(item);
                newWordBooks.add(String.format(Locale.getDefault(), "新词%d 复习词%d", item.getEachDayWordCnt(), item.getEachDayReviewWordCnt()));
                // The remaining-days value plus a space labels the second wheel column; the rows
                // line up index by index with newWordBooks.
                surplusDays.add(item.getSurplusDay() + " ");
                if (item.isCurrentOption()) {
                    defaultSelector = filterPlanOptions.size() - 1;
                }
            }
        }

        DoubleWheelView wheelView = findViewById(R.id.double_wheel_view);
        NestedScrollView scrollView = findViewById(R.id.scroll_view);
        // Gives the wheel its two columns, its starting row, a touch handler that works with the
        // scroll view, and the row-change callback.
        wheelView.setData(newWordBooks, surplusDays, defaultSelector,
                (v, event) -> onWheelTouch(scrollView, v, event),
                index -> onOptionSelected(index));
        // setData doesn't call the select listener: the option the wheel starts on is the one
        // shown and saved. A ratio with no options keeps the current one.
        if (!filterPlanOptions.isEmpty()) {
            onOptionSelected(defaultSelector);
        }
    }

    // Keeps the scroll view from intercepting touches while the wheel is being dragged.
    private static boolean onWheelTouch(NestedScrollView scrollView, View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            scrollView.requestDisallowInterceptTouchEvent(false);
        } else {
            scrollView.requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }

    /**
     * The index is a wheel row, which matches the position in filterPlanOptions.
     */
    private void onOptionSelected(int selectedIndex) {
        selectedOption = filterPlanOptions.get(selectedIndex);
        bookViewHelper.setText(R.id.plan_time_text, "预计完成时间 " + selectedOption.getEndDate());
    }

    private void loadPlanOptions() {
        getDialogManager().showProgress(this, null);
        // The progress dialog is dismissed in both outcomes; a failure closes the screen.
        KaoyanReciteWordApis.createApi(tiCourse).planOptions(bookId)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver<BaseRsp<List<StudyPlanOption>>>(EditPlanActivity.this) {
                    @Override
                    public void onData(BaseRsp<List<StudyPlanOption>> rsp) {
                        getDialogManager().dismissProgress();
                        // Must be assigned before bindViews, which reads planOptions.
                        planOptions = rsp.getData();
                        bindViews();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getDialogManager().dismissProgress();
                        finish();
                    }
                });
    }

    private void loadData() {
        // Outside first-time setup, the book from the request parameters is used as it is.
        if (!isFirst) {
            loadPlanOptions();
            return;
        }
        // The book fields must be chosen from this list before the plan options are fetched for
        // bookId; no progress dialog appears until loadPlanOptions starts.
        KaoyanReciteWordApis.createApi(tiCourse)
                .bookList()
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<List<WordBooksSummary>>>(this) {
                    @Override
                    public void onData(BaseRsp<List<WordBooksSummary>> rsp) {
                        initBookFromList(rsp.getData());
                        loadPlanOptions();
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        finish();
                    }
                });
    }

    /**
     * Sends the new and review counts of selectedOption for bookId.
     */
    private void submitPlan() {
        getDialogManager().showProgress(this, null);
        KaoyanReciteWordApis.createApi(tiCourse)
                .changePlan(
                        bookId,
                        selectedOption.getEachDayWordCnt(),
                        selectedOption.getEachDayReviewWordCnt())
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver<BaseRsp<Boolean>>(this) {
                    @Override
                    public void onData(BaseRsp<Boolean> rsp) {
                        getDialogManager().dismissProgress();
                        // A null or false result shows 操作失败 and keeps the screen open.
                        if (rsp.getData() != null && rsp.getData()) {
                            // First-time setup opens the recite home; otherwise RESULT_OK is
                            // returned to the caller. Both paths close this screen.
                            if (isFirst) {
                                UiHelper.showToast("设置成功");
                                ReciteWordRouter.openReciteHome(tiCourse);
                                EventTracker.logEvent(70010103L);
                            } else {
                                UiHelper.showToast("更改成功，下次任务生效～");
                                setResult(Activity.RESULT_OK);
                                EventTracker.logEvent(70010114L);
                            }
                            finish();
                        } else {
                            UiHelper.showToast("操作失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getDialogManager().dismissProgress();
                        UiHelper.showToast(R.string.network_error);
                    }
                });
    }

    /**
     * Takes the book marked as currently learning, or the first book if none is marked.
     */
    private void initBookFromList(List<WordBooksSummary> books) {
        boolean found = false;
        for (WordBooksSummary book : books) {
            if (book.isCurLearning()) {
                bookId = book.getWordbookId();
                bookName = book.getTitle();
                bookDesc = book.getSubTitle();
                bookCover = book.getIcon();
                learnedWordNum = book.getLearnedWordNum();
                wordNum = book.getWordNum();
                found = true;
                break;
            }
        }
        if (!found) {
            WordBooksSummary firstBook = books.get(0);
            bookId = firstBook.getWordbookId();
            bookName = firstBook.getTitle();
            bookDesc = firstBook.getSubTitle();
            bookCover = firstBook.getIcon();
            learnedWordNum = firstBook.getLearnedWordNum();
            wordNum = firstBook.getWordNum();
        }
    }

    /**
     * Returns the first option flagged as current, or the first option if none is flagged.
     */
    private StudyPlanOption findCurrentOption(List<StudyPlanOption> options) {
        for (StudyPlanOption item : options) {
            if (item.isCurrentOption()) {
                return item;
            }
        }
        return options.get(0);
    }

    /**
     * Returns an empty string when CollectionUtils2.isEmpty reports no options. Otherwise it
     * returns fixed HTML that explains the 1:1, 1:2 and 1:3 ratios: a word is known after 2, 3 or
     * 4 recognitions and is no longer reviewed. The option values do not change this text.
     */
    private String buildPlanNote(List<StudyPlanOption> planOptions) {
        if (CollectionUtils2.isEmpty(planOptions)) {
            return "";
        }
        return "<p style=\"font-size: 34px;color: #3C464F;letter-spacing: 0;line-height: 16px;font-weight: 400;" +
                "margin-bottom: 1px;margin-top: 0px;\">新词复习词比例用于控制单词学习节奏，同学们可根据个人学习习惯进行灵活选择。<br />" +
                "<span style=\"color: #FF5202;\"><b>1:1比例：</b></span>适用于<span  style=\"color: #FF5202;\">多遍快速" +
                "</span>的学习模式，每个单词认识2次不再安排复习；<br /><span style=\"color: #FF5202;\"><b>1:2比例：" +
                "</b></span>适用于<span  style=\"color: #FF5202;\">稳中有速</span>的学习模式，每个单词认识3次不再安排复" +
                "习；<br /><span style=\"color: #FF5202;\"><b>1:3比例：</b></span>适用于<span style=\"color: #FF5202;\">" +
                "一遍通关</span>的学习模式，每个单词认识4次不再安排复习；</p>";

    }
}
