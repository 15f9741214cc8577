/*
 * Shows the word-test report screen. onCreate makes the status bar transparent, builds a vertical
 * list, and requests the test result for tiCourse, bookId and type on an IO scheduler, handling
 * the reply on the main thread. showResult copies the returned words into testWords, passes them
 * to WordAdapter, and uses canContinue to choose between the rest/next buttons and the restart
 * button. Tapping a word opens a word-detail list with request code 10010, and onActivityResult
 * copies only the collected flags back before refreshing. Restart asks for confirmation and calls
 * a reset API; on success it reopens the test page and closes this screen.
 */
package com.vallenix.android.module.kaoyan.reciteword.report.test;

import com.blankj.utilcode.util.ObjectUtils;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.kaoyan.reciteword.R;
import com.vallenix.android.module.kaoyan.reciteword.api.KaoyanReciteWordApis;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.DimenUtils;
import unnamed.EventTracker;
import unnamed.IoScheduler;
import androidx.lifecycle.LifecycleOwner;
import unnamed.MainScheduler;
import unnamed.ReciteWordRouter;
import unnamed.AudioAnimationHelper;
import unnamed.BlackToastUtils;
import unnamed.ValueConsumer;
import unnamed.ViewBinder;
import unnamed.WindowUtils;
import unnamed.WordCollectHelper;

public class TestReportActivity extends BaseActivity {


    /**
     * The activity's own copy of the result, shared by object with the adapter; it stays empty
     * until a result loads, and while it is empty onActivityResult returns early.
     */
    private final List<TestWordResult.TestWord> testWords = new ArrayList<>();

    /**
     * The adapter copies tiCourse and bookId once, when initRecyclerView builds it, so later
     * changes to these fields never reach the adapter.
     */
    @PathVariable
    protected String tiCourse;
    @PathVariable
    private int bookId;
    @PathVariable
    private int type;


    /**
     * Assigned in initRecyclerView; showResult and onActivityResult both depend on it being
     * non-null.
     */
    private WordAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_reciteword_report_test_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initRecyclerView must run before loadTestResult so that adapter exists by the time
        // showResult is called.
        super.onCreate(savedInstanceState);
        initRecyclerView();
        loadTestResult();
        EventTracker.logEvent(70010153L);
    }

    private void initRecyclerView() {
        WindowUtils.setTransparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBarMode(getWindow());
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new WordAdapter(this, tiCourse, bookId);
        recyclerView.setAdapter(adapter);
    }

    private void showResult(TestWordResult result) {
        // addAll appends to testWords, so the result's words list must be non-null, and each load
        // adds to whatever is already there.
        testWords.addAll(result.getWords());
        // setItems copies references into the adapter's list, so the adapter and testWords point
        // to the same TestWord objects.
        adapter.setItems(testWords);
        // With canContinue true only rest and next show; with false only restart shows, so the two
        // sets never appear together.
        new ViewBinder(findViewById(android.R.id.content))
                .setVisible(R.id.rest_btn, result.isCanContinue())
                .setVisible(R.id.next_btn, result.isCanContinue())
                .setVisible(R.id.restart_btn, !result.isCanContinue())
                .setOnClickListener(R.id.rest_btn, this::onRestClick)
                .setOnClickListener(R.id.next_btn, this::onNextClick)
                .setOnClickListener(R.id.restart_btn, this::onRestartClick);
    }

    private void onRestClick(View v) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Opens a fresh test with the same course, book and type, then finishes so that going back
     * skips this report.
     */
    private void onNextClick(View v) {
        ReciteWordRouter.openTestPage(this, tiCourse, bookId, type);
        EventTracker.logEvent(70010154L);
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onRestartClick(View v) {
        // The positive button resets the data before retesting; the negative button calls
        // showTipDialog instead of only closing the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .dialogManager(dialogManager)
                .message("所有单词测试已完成，选择重新测试将会为你重置学习数据")
                .positiveText("重新测试")
                .negativeText("取消")
                .cancelable(true)
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        resetTest(this::onResetResult);
                    }

                    // success is the Boolean from resetTest: true reopens the test page and closes
                    // this screen, while false only shows a toast and keeps the report open.
                    private void onResetResult(Boolean success) {
                        if (success) {
                            BlackToastUtils.showToast("数据重置成功");
                            ReciteWordRouter.openTestPage(getSelf(), tiCourse, bookId, type);
                            finish();
                        } else {
                            BlackToastUtils.showToast("数据重置失败，请重试");
                        }
                    }

                    @Override
                    public void onNegative() {
                        showTipDialog();
                    }
                })
                .build();
        alertDialog.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Shows a loading dialog and hides it on both paths; an error is turned into false, so the
     * consumer receives exactly one Boolean either way.
     */
    private void resetTest(ValueConsumer<Boolean> consumer) {
        EventTracker.logEvent(70010156L);
        getDialogManager().showLoading(this, null);
        KaoyanReciteWordApis.createApi(tiCourse)
                .testReset(bookId, type)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserverNew<BaseRsp<Boolean>>(this) {
                    @Override
                    public void onData(BaseRsp<Boolean> data) {
                        getDialogManager().hideLoading();
                        // Passes the server's Boolean straight to the consumer.
                        consumer.accept(data.getData());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        getDialogManager().hideLoading();
                        consumer.accept(false);
                    }
                });
    }

    /**
     * Loads the result once per screen; each reply hides the loading dialog, and an empty result
     * shows a toast and closes the screen.
     */
    private void loadTestResult() {
        getDialogManager().showLoading(this, null);
        KaoyanReciteWordApis.createApi(tiCourse)
                .testResult(bookId, type)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserverNew<BaseRsp<TestWordResult>>(this) {
                    @Override
                    public void onData(BaseRsp<TestWordResult> data) {
                        getDialogManager().hideLoading();
                        TestWordResult testWordResult = data.getData();
                        // Catches a missing or empty payload before showResult reads getWords from
                        // it.
                        if (ObjectUtils.isEmpty(testWordResult)) {
                            BlackToastUtils.showToast("数据异常");
                            finish();
                            return;
                        }
                        showResult(data.getData());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        // On error the screen stays open with an empty list and no action buttons
                        // shown, because showResult is never called.
                        getDialogManager().hideLoading();
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handles the reply to the word-detail list opened with 10010 in openWordList, with
        // RESULT_OK and at least one loaded word.
        if (requestCode != 10010 || resultCode != Activity.RESULT_OK || !CollectionUtils2.isNotEmpty(testWords)) {

            return;
        }
        //这里仅仅同步收藏状态
        List<Word> words = (List<Word>) data.getSerializableExtra("words");
        if (CollectionUtils2.isEmpty(words)) {
            return;
        }
        // Matches words by metadata id and copies the first match's flag, which means up to n
        // times m comparisons; for example 20 test words against 20 returned words makes at most
        // 400 checks.
        for (TestWordResult.TestWord testWord : testWords) {
            for (Word word : words) {
                if (testWord.getWord().getWordMetaVO().getId() == word.getId()) {
                    testWord.getWord().getWordMetaVO().setHasCollected(word.isHasCollected());
                    break;
                }
            }
        }
        // Pushing the same list again redraws the rows so the collect icons show the updated
        // flags.
        adapter.setItems(testWords);
    }

    /**
     * Renders each TestWord as one card row and opens the word-detail list when a word is tapped.
     */
    static final class WordAdapter extends RecyclerView.Adapter<WordViewHolder> {

        private final FbActivity activity;
        private final String tiCourse;
        private final int bookId;

        private final List<TestWordResult.TestWord> items = new ArrayList<>();

        public WordAdapter(FbActivity activity, String tiCourse, int bookId) {
            this.activity = activity;
            this.tiCourse = tiCourse;
            this.bookId = bookId;
        }

        /**
         * Clears the list before adding, so the adapter always mirrors the given list exactly;
         * notifyDataSetChanged then redraws every row.
         */
        public void setItems(List<TestWordResult.TestWord> testWords) {
            items.clear();
            items.addAll(testWords);
            notifyDataSetChanged();
        }

        @Override
        public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WordViewHolder(parent, activity, tiCourse, this::openWordList);
        }

        /**
         * Builds the Word list in the same order as items, so position points to the tapped word
         * in the detail screen.
         */
        private void openWordList(Integer position) {
            List<Word> list = new ArrayList<>();
            for (TestWordResult.TestWord item : items) {
                list.add(item.getWord().getWordMetaVO());
            }
            // 10010 is the request code that onActivityResult checks before syncing the collected
            // flags.
            ReciteWordRouter.openWordDetailWords(activity, tiCourse, list, position, bookId, -1, 10010);

        }

        @Override
        public void onBindViewHolder(WordViewHolder holder, int position) {
            // The position type decides the row's rounded corners, padding and divider.
            holder.bind(items.get(position), position, getPositionType(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * @param position 当前位置
         * @return 0 表示第一项 1 表示最后一项 2 表示中间项
         */
        private int getPositionType(int position) {
            // Returns 0 for the first row, 1 for the last and 2 otherwise; with 3 rows, positions
            // 0, 1 and 2 map to 0, 2 and 1, and a single row maps to 0 because the first check
            // wins.
            if (position == 0) {
                return 0;
            } else if (position == getItemCount() - 1) {
                return 1;
            }
            return 2;
        }
    }

    static final class WordViewHolder extends RecyclerView.ViewHolder {
        /**
         * Receives the activity from the adapter and passes it as the LifecycleOwner to
         * WordCollectHelper.toggleCollect.
         */
        private final LifecycleOwner collectHelper;
        private final String tiCourse;
        private final ValueConsumer<Integer> clickCallback; //单词点击监听


        WordViewHolder(final ViewGroup parent, LifecycleOwner collectHelper, String tiCourse, ValueConsumer<Integer> clickCallback) {
            // Inflating with the parent but without attaching lets the RecyclerView add the view
            // itself.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.kaoyan_reciteword_test_report_word_item, parent, false));
            this.collectHelper = collectHelper;
            this.tiCourse = tiCourse;
            this.clickCallback = clickCallback;
        }


        void bind(TestWordResult.TestWord testWord, final int index, int positionType) {
            setItemBackground(positionType);
            final Word word = testWord.getWord().getWordMetaVO();
            // Joins each paraphrase as its getEnSex text followed by the paraphrase, with a
            // newline before every entry after the first; two paraphrases give "AB\nCD", and a
            // null or empty list gives empty text.
            StringBuilder detail = new StringBuilder();
            if (CollectionUtils2.isNotEmpty(word.getParaphrases())) {
                for (Word.WordParaphrases paraphrases : word.getParaphrases()) {
                    if (detail.length() > 0) {
                        detail.append('\n');
                    }
                    detail.append(paraphrases.getEnSex()).append(paraphrases.getParaphrase());
                }
            }
            ImageView collectIV = itemView.findViewById(R.id.word_collect);
            ImageView audioIV = itemView.findViewById(R.id.word_audio);
            // The icon is set on every bind because rows are recycled and could otherwise keep
            // another word's state.
            WordCollectHelper.setCollectIcon(collectIV, word.isHasCollected());

            // The divider is hidden on the last row (type 1), the grasp view shows only for words
            // not answered right, and tapping either the word or its explanation reports the index
            // captured at bind time.
            new ViewBinder(itemView)
                    .setText(R.id.word_name, word.getWord())
                    .setText(R.id.word_explain, detail)
                    .setVisible(R.id.divider_line, positionType != 1)
                    .setVisible(R.id.grasp, !testWord.isRight())
                    .setOnClickListener(R.id.word_audio, v -> playAudio(audioIV, word, v))
                    .setOnClickListener(R.id.word_collect, v -> toggleCollect(collectIV, word, v))
                    .setOnClickListener(R.id.word_name, v -> onWordClick(index, v))
                    .setOnClickListener(R.id.word_explain, v -> onExplainClick(index, v));
        }

        /**
         * Animates the audio icon between the two drawables while the word's audio URL plays.
         */
        private static void playAudio(ImageView iconView, Word word, View view) {
            AudioAnimationHelper.playAnimation(iconView, R.drawable.kaoyan_wordbase_audio_anim,
                    R.drawable.kaoyan_wordbase_ic_word_audio2, word.getAudioUrl());
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        /**
         * Passes the word's current collected flag so the helper knows which way to toggle.
         */
        private void toggleCollect(ImageView imageView, Word word, View view) {
            WordCollectHelper.toggleCollect(imageView, collectHelper, tiCourse, word, word.isHasCollected());
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private void onWordClick(int position, View view) {
            clickCallback.accept(position);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private void onExplainClick(int position, View view) {
            clickCallback.accept(position);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private void setItemBackground(int positionType) {
            int resId;
            // The padding is 15 dp converted to pixels: top padding for the first row and bottom
            // padding for the last.
            int padding = DimenUtils.dpToPx(15);
            switch (positionType) {
                case 0: {
                    resId = R.drawable.kaoyan_reciteword_report_word_item_round_top;
                    itemView.setPadding(0, padding, 0, 0);
                    break;
                }
                case 1: {
                    resId = R.drawable.kaoyan_reciteword_report_word_item_round_bottom;
                    itemView.setPadding(0, 0, 0, padding);
                    break;
                }
                // Middle rows reset the padding to zero, which clears padding that a recycled view
                // kept from an earlier first or last row.
                default:
                    resId = R.drawable.kaoyan_reciteword_report_word_item_no_round;
                    itemView.setPadding(0, 0, 0, 0);
            }
            itemView.setBackgroundResource(resId);
        }
    }
}
