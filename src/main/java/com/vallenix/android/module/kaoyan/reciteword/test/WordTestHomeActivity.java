/*
 * Runs the word-test home page. It loads the book list, review data and test setting in parallel,
 * combines them into HomeData, and shows books and review entries in two two-column grids. Tapping
 * an entry checks its test type and counts, then opens the test, offers to reset a fully tested
 * book, or shows a toast; the review action opens the word list instead. Data reloads on every
 * resume and after a successful reset or settings change, and any load failure closes the page.
 * The title bar fades from transparent to white as the content scrolls.
 */
package com.vallenix.android.module.kaoyan.reciteword.test;

import com.blankj.utilcode.util.ObjectUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.reciteword.R;
import com.vallenix.android.module.kaoyan.reciteword.api.KaoyanReciteWordApis;
import com.vallenix.android.module.kaoyan.reciteword.test.book.WordBook;
import com.vallenix.android.module.kaoyan.reciteword.test.review.ReviewData;
import com.vallenix.android.module.kaoyan.reciteword.test.setting.TestSetting;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;

import java.util.List;

import unnamed.BookListAdapter;
import unnamed.DensityUtils2;
import unnamed.EventTracker;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.ReciteWordDialogs;
import unnamed.ReciteWordRouter;
import unnamed.ReviewListAdapter;
import unnamed.BlackToastUtils;
import unnamed.ValueConsumer;
import unnamed.ViewBinder;
import unnamed.WindowUtils;
import io.reactivex.Observable;

public class WordTestHomeActivity extends BaseActivity {

    /**
     * Route path variable that selects the course; each API client is built for it.
     */
    @PathVariable
    private String tiCourse;

    private BookListAdapter bookAdapter;
    private ReviewListAdapter reviewAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_reciteword_test_home_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * The page starts with light status bar text over a transparent top; updateTitleBar switches
     * the text colour as the page scrolls.
     */
    @Override
    public void initStatusBar() {
        super.initStatusBar();
        WindowUtils.setStatusBarTransparent(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBarText(getWindow());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one, so returning from a test or a word
        // list shows fresh counts.
        loadData();
    }

    private void initViews() {
        RecyclerView testContainer = findViewById(R.id.book_container);
        testContainer.setLayoutManager(new GridLayoutManager(this, 2));
        // Both adapters get the same two handlers, so book entries and review entries react the
        // same way when tapped.
        bookAdapter = new BookListAdapter(this::onBookClick, this::onBookReviewClick);
        testContainer.setAdapter(bookAdapter);

        RecyclerView reviewContainer = findViewById(R.id.word_review_test_container);
        reviewContainer.setLayoutManager(new GridLayoutManager(this, 2));
        reviewAdapter = new ReviewListAdapter(this::onBookClick, this::onBookReviewClick);
        reviewContainer.setAdapter(reviewAdapter);

        NestedScrollView scrollView = findViewById(R.id.scroll_view);
        TitleBar bar = findViewById(R.id.title_bar);
        View topBar = findViewById(R.id.top_bar);
        // Starts fully transparent to match an unscrolled page.
        topBar.setBackgroundColor(Color.TRANSPARENT);
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            updateTitleBar(bar, topBar, v, scrollX, scrollY, oldScrollX, oldScrollY);
        });
    }

    private void updateTitleBar(TitleBar bar, View topBar, NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Within 10 dp of the top the bar uses white icons and no title; past that it uses dark
        // icons and shows the page title.
        int minHeight = DensityUtils2.dpToPx(10f);
        int maxHeight = DensityUtils2.dpToPx(70f);
        if (scrollY <= minHeight) {
            WindowUtils.setLightStatusBarText(getWindow());
            bar.setTitleColor(R.color.fb_white);
            bar.setRightTextColor(R.color.fb_white);
            bar.setRightImageRes(R.drawable.kaoyan_reciteword_test_home_setting);
            bar.setBackImageRes(R.drawable.title_bar_back_white);
            bar.setTitle("");
        } else {
            WindowUtils.setDarkStatusBarText(getWindow());
            bar.setTitleColor(R.color.fb_black);
            bar.setRightTextColor(R.color.fb_black);
            bar.setRightImageRes(R.drawable.kaoyan_reciteword_test_home_setting_black);
            bar.setBackImageRes(R.drawable.title_bar_back);
            bar.setTitle(getString(R.string.reciteword_test_home_title));
        }
        // Alpha rises linearly across the 10–70 dp band and is clamped to 0–255. At 1 px per dp,
        // scrollY 40 gives (40-10)*255/60 = 127, scrollY 5 gives 0, and scrollY 100 gives 382,
        // which is clamped to 255.
        int alpha = Math.min(255, Math.max(scrollY - minHeight, 0) * 255 / (maxHeight - minHeight));
        int useColor = Color.argb(alpha, 255, 255, 255);
        topBar.setBackgroundColor(useColor);
        bar.setBackgroundColor(useColor);
    }

    /**
     * Review data that is absent lists no review rows. The current-book tip is set only when the
     * review data has a today-words entry. The settings dialog reloads the page when saving
     * succeeds.
     */
    private void bindHomeData(HomeData homeData) {
        bookAdapter.setBooks(homeData.getTotalBooks());
        ReviewData reviewData = homeData.getReviewData() != null ? homeData.getReviewData() : new ReviewData();
        reviewAdapter.setReviewData(reviewData);
        if (reviewData.getTodayWords() != null) {
            new ViewBinder(findViewById(android.R.id.content))
                    .setText(R.id.word_review_test_tip, String.format("当前在学单词书：%s", reviewData.getTodayWords().getBookName()));
        }
        ((TitleBar) findViewById(R.id.title_bar)).setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                super.onRightClick();
                // Each bind replaces this listener, so the dialog always starts from the setting
                // of the latest load.
                ReciteWordDialogs.showTestSettingDialog(getSelf(), getDialogManager(), homeData.getTestSetting(), this::onTestSettingChanged);
            }

            private void onTestSettingChanged(Integer newSetting) {
                updateTestSetting(newSetting, this::onSettingResult);
            }

            private void onSettingResult(Boolean result) {
                // A false result, including the false passed on a failed request, only shows a
                // retry toast.
                if (result) {
                    BlackToastUtils.showToast("设置成功");
                    loadData();
                } else {
                    BlackToastUtils.showToast("设置失败，请重试");
                }
            }

        });
    }

    private void loadData() {
        getDialogManager().showLoading(this, null);
        // zip waits for all three responses and emits one HomeData. An error in any of them goes
        // to handleError, which closes the page.
        Observable.zip(
                KaoyanReciteWordApis.createApi(tiCourse).testBooks(),
                KaoyanReciteWordApis.createApi(tiCourse).testReview(),
                KaoyanReciteWordApis.createApi(tiCourse).testSetting(),
                WordTestHomeActivity::combineHomeData
        ).subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserverNew<HomeData>(this) {
                    @Override
                    public void onData(HomeData homeData) {
                        getDialogManager().dismissLoading();
                        // The combined value is checked with ObjectUtils before binding; an empty
                        // one is handled like a failed load.
                        if (ObjectUtils.isEmpty(homeData)) {
                            BlackToastUtils.showToast("数据异常");
                            finish();
                            return;
                        }
                        bindHomeData(homeData);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        getDialogManager().dismissLoading();
                        BlackToastUtils.showToast("数据异常");
                        finish();
                    }
                });
    }

    private static HomeData combineHomeData(BaseRsp<List<WordBook>> wordBooks,
                                            BaseRsp<ReviewData> reviewData,
                                            BaseRsp<TestSetting> testSetting) throws Exception {
        // Any getData may return null. bindHomeData replaces a null review part with an empty
        // ReviewData but passes a null book list to the adapter as it is.
        return new HomeData().setTotalBooks(wordBooks.getData())
                .setReviewData(reviewData.getData())
                .setTestSetting(testSetting.getData());
    }

    private void onBookClick(WordBook book) {
        // Type 0 may show a guide dialog first, and types 1 and 2 refuse books that have no words
        // yet. Type 0 has no such check, so a book with 0 of 0 words counts as fully tested below.
        switch (book.getTestType()) {
            case 0:
                if (ReciteWordDialogs.shouldShowTestGuide()) {
                    // Confirming the guide re-enters onBookClick, which shows the guide again for
                    // as long as shouldShowTestGuide returns true.
                    ReciteWordDialogs.showTestGuideDialog(this, getDialogManager(), v -> onTestConfirm(book, v));
                    return;
                }
                EventTracker.logEvent(70010147L);
                break;
            case 1:
                EventTracker.logEvent(70010150L);
                if (book.getTotalCnt() == 0) {
                    BlackToastUtils.showToast("还没有已背过的单词，先去学习一下吧～");
                    return;
                }
                break;
            case 2:
                EventTracker.logEvent(70010149L);
                if (book.getTotalCnt() == 0) {
                    BlackToastUtils.showToast("今天还没有背单词，先去学习一下吧～");
                    return;
                }
                break;
            default:
                break;
        }
        // A book whose tested count equals its total, for example 30 of 30, asks for a reset
        // before testing; otherwise the test opens directly.
        if (book.getTestedCnt() == book.getTotalCnt()) {
            confirmReset(book, result -> onResetResult(book, result));
        } else {
            ReciteWordRouter.openTestPage(this, tiCourse, book.getBookId(), book.getTestType());
        }
    }

    private void onTestConfirm(WordBook book, Void aVoid) {
        onBookClick(book);
    }

    private void onResetResult(WordBook book, Boolean result) {
        if (result) {
            BlackToastUtils.showToast("数据重置成功");
            // After a successful reset the page reloads and the test opens for the same book and
            // type.
            loadData();
            ReciteWordRouter.openTestPage(this, tiCourse, book.getBookId(), book.getTestType());
        } else {
            BlackToastUtils.showToast("数据重置失败，请重试");
        }
    }

    private void onBookReviewClick(WordBook book) {
        // Applies the same empty-book checks as onBookClick for types 1 and 2, but with no events,
        // guide or reset; type 0 goes straight to the word list.
        switch (book.getTestType()) {
            case 1:
                if (book.getTotalCnt() == 0) {
                    BlackToastUtils.showToast("还没有已背过的单词，先去学习一下吧～");
                    return;
                }
                break;
            case 2:
                if (book.getTotalCnt() == 0) {
                    BlackToastUtils.showToast("今天还没有背单词，先去学习一下吧～");
                    return;
                }
                break;
            default:
                break;
        }
        ReciteWordRouter.openWordListDefault(this, tiCourse, book.getBookId(), book.getTestType());
    }

    private void confirmReset(WordBook book, ValueConsumer<Boolean> callback) {
        EventTracker.logEvent(70010156L);
        // The reset request is sent only after the user confirms the dialog.
        ReciteWordDialogs.showResetBookDialog(this, getDialogManager(), v -> resetBook(book, callback, v));
    }

    private void resetBook(WordBook book, ValueConsumer callback, Void aVoid) {
        getDialogManager().showLoading(this, null);
        KaoyanReciteWordApis.createApi(tiCourse)
                .testReset(book.getBookId(), book.getTestType())
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserverNew<BaseRsp<Boolean>>(this) {

                    @Override
                    public void onData(BaseRsp<Boolean> rsp) {
                        getDialogManager().dismissLoading();
                        // The callback gets the response data; a request error passes false
                        // instead. The loading dialog is dismissed on both paths.
                        callback.accept(rsp.getData());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        getDialogManager().dismissLoading();
                        callback.accept(false);
                    }
                });
    }

    private void updateTestSetting(int testSetting, ValueConsumer<Boolean> callback) {
        EventTracker.logEvent(70010146L);
        getDialogManager().showLoading(this, null);
        KaoyanReciteWordApis.createApi(tiCourse)
                .postTestSetting(testSetting)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserverNew<BaseRsp<Boolean>>() {

                    @Override
                    public void onData(BaseRsp<Boolean> rsp) {
                        getDialogManager().dismissLoading();
                        // Same contract as resetBook: the response data on success, false on
                        // error.
                        callback.accept(rsp.getData());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        getDialogManager().dismissLoading();
                        callback.accept(false);
                    }
                });
    }

}
