/*
 * Shows the report after a word-challenge round. On create it makes the window transparent and
 * starts loading: a sign request runs first, then day records, sign info and the challenge result
 * are fetched together and combined into one ReportData, off the main thread, with a progress
 * dialog shown until data or an error arrives. showReport turns the challenge result into list
 * rows (a header, then either a title and the words or a single empty row), drives a RecyclerView
 * through ReportAdapter, fades the title bar in as the list scrolls, and sets the bottom button to
 * finish or to open the next stage.
 */
package com.vallenix.android.module.kaoyan.reciteword.report;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.reciteword.R;
import com.vallenix.android.module.kaoyan.reciteword.api.KaoyanReciteWordApis;
import com.vallenix.android.module.kaoyan.reciteword.data.DayRecord;
import com.vallenix.android.module.kaoyan.reciteword.data.SignInfo;
import com.vallenix.android.module.kaoyan.reciteword.data.SignResult;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import com.vallenix.android.common.activity.FbActivity;
import unnamed.DimenUtils;
import unnamed.EmptyUtils;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import unnamed.ResultCallback;
import unnamed.EventTracker;
import unnamed.StringUtils;
import unnamed.TimeFormatter;
import unnamed.ToastUtils;
import unnamed.ViewHelper;
import unnamed.WindowUtils;
import unnamed.ReciteWordRouter;
import unnamed.WordCollectHelper;

/**
 * 报告单词错误的那一页.
 */
@Route("/{tiCourse}/reciteword/report/{bookId}/{stageId}")
public class WordReportActivity extends BaseActivity {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    /**
     * stageId, bookId and tiCourse are named after the segments of the route path. bookId and
     * stageId choose which challenge result is fetched; tiCourse chooses the API and is passed on
     * to the adapter and the router.
     */
    @PathVariable
    private int stageId;
    @PathVariable
    private int bookId;
    @PathVariable
    protected String tiCourse;

    @Override
    public int getLayoutId() {
        return R.layout.kaoyan_reciteword_report_activity;
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        WindowUtils.setTransparent(getWindow());
        // 透明
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());

        loadData();

        EventTracker.logEvent(70010128L);
    }

    /**
     * Builds the screen from the loaded data. The final row order is header, title, then the
     * words, or header followed by a single empty row when there are no words; three words give
     * [header, title, w1, w2, w3].
     */
    private void showReport(ReportData data) {
        ChallengeResult result = data.getChallengeResult();

        // Computed before a null result is replaced, so a missing result, or a nextStage of 0 or
        // less, makes this the last round.
        boolean isLastRound = result == null || result.getNextStage() <= 0;

        // An empty result is swapped for a blank one so the adapter and the button get an object;
        // a blank result has no word list and so takes the empty-row branch below.
        if (EmptyUtils.isEmpty(result)) {
            result = new ChallengeResult();
        }

        List<ChallengeResult.WrongWord> words = result.getAllWords();
        // With no words, a new list gets a single VT_EMPTY placeholder. Otherwise a VT_TITLE row
        // is inserted at the front of the result's own list.
        if (EmptyUtils.isEmpty(words)) {
            words = new ArrayList<>();
            ChallengeResult.WrongWord word = new ChallengeResult.WrongWord();
            word.setLocalViewType(ChallengeResult.WrongWord.VT_EMPTY);
            words.add(word);
        } else {
            ChallengeResult.WrongWord title = new ChallengeResult.WrongWord();
            title.setLocalViewType(ChallengeResult.WrongWord.VT_TITLE);
            words.add(0, title);
        }

        // The layout manager is set only while no adapter is attached, which means once, before
        // the first adapter.
        if (recyclerView.getAdapter() == null) {
            LinearLayoutManager layoutManager =
                    new LinearLayoutManager(this,
                            LinearLayoutManager.VERTICAL,
                            false);
            recyclerView.setLayoutManager(layoutManager);
        }

        // The header always goes to index 0, ahead of the title or the empty row, and
        // HeaderViewHolder binds the result's counts into it.
        ChallengeResult.WrongWord header = new ChallengeResult.WrongWord();
        header.setLocalViewType(ChallengeResult.WrongWord.VT_HEADER);
        words.add(0, header);
        // Final copies are needed because words and result were reassigned above, so the lambdas
        // cannot capture those variables directly.
        final List<ChallengeResult.WrongWord> wrongWords = words;
        recyclerView.setAdapter(new ReportAdapter(tiCourse, result, words, word -> onWordClick(wrongWords, word)));

        final TextView nextButton = findViewById(R.id.next_btn);
        // Shows 完成 on the last round and 再背一组 otherwise; onNextClick makes the same choice from
        // the same flag.
        nextButton.setText(isLastRound ? "完成" : "再背一组");
        final ChallengeResult re = result;
        nextButton.setOnClickListener(v -> onNextClick(isLastRound, re, v));

        final View titleBarBg = findViewById(R.id.title_bar_bg);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running sum of dy, which tracks how far the list has moved since this listener was
            // set.
            int scrolledY = 0;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // title bar.
                scrolledY += dy;
                // up to max=100dp
                float max = DimenUtils.dp(100);
                // Alpha grows linearly up to 100dp: at 50dp of scroll it is 0.5, and at 100dp or
                // more it stays at 1. Past half that distance, 50dp, the back icon switches from
                // the white variant to title_bar_back.
                float alpha = Math.min(1.f, Math.abs(scrolledY / max));
                titleBarBg.setAlpha(alpha);

                // highlight back button.
                titleBar.setBackIcon(scrolledY > max / 2 ? R.drawable.title_bar_back : R.drawable.title_bar_back_white);
            }
        });
    }

    /**
     * Opens word details across all word rows. Only VT_ITEM rows carry real ids, so header, title
     * and empty rows are skipped. For ids 5, 9 and 12 and a tap on 9, the router gets "5,9,12" and
     * position 1; if an id repeats, indexOf picks its first position.
     */
    private void onWordClick(List<ChallengeResult.WrongWord> wrongWords, ChallengeResult.WrongWord word) {
        List<Integer> wordIds = new ArrayList<>();
        for (ChallengeResult.WrongWord w : wrongWords) {
            if (w.getLocalViewType() == ChallengeResult.WrongWord.VT_ITEM) {
                wordIds.add(w.getId());
            }
        }
        ReciteWordRouter.openWordDetailById(getActivity(), tiCourse, StringUtils.join(wordIds, ","),
                wordIds.indexOf(word.getId()), bookId, -1);
    }

    /**
     * Opens the next stage's challenge only when this is not the last round, then closes the
     * report in either case.
     */
    private void onNextClick(boolean isLastRound, ChallengeResult result, View v) {
        if (!isLastRound) {
            ReciteWordRouter.openChallenge(this, tiCourse, bookId, result.getNextStage());
        }
        finish();
    }

    /**
     * The sign request's response is flat-mapped into the three zipped requests, so those start
     * only after sign succeeds, and a failure at any step reaches onError. The progress dialog is
     * dismissed in both onData and onError, and no report is shown on failure.
     */
    private void loadData() {
        getDialogManager().showProgress(this, null);

        KaoyanReciteWordApis.createApi(tiCourse).sign()
                .flatMap(this::fetchReportData)
                .subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get())
                .subscribe(new ApiObserverNew<ReportData>(this) {

                    @Override
                    public void onData(ReportData data) {
                        getDialogManager().dismissProgress();
                        showReport(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getDialogManager().dismissProgress();
                    }
                });
    }

    // fetch data and normalize and assign.
    private ObservableSource<ReportData> fetchReportData(BaseRsp<SignResult> signRsp) throws Exception {
        // The sign result is stored before the zip. combineReportData then completes the same
        // report object, and zip emits only after each of the three requests has produced its
        // response.
        ReportData report = new ReportData();
        report.setSignResult(signRsp.getData());
        return Observable.zip(KaoyanReciteWordApis.createApi(tiCourse).currentWeekRecord(),
                KaoyanReciteWordApis.createApi(tiCourse).signInfo(),
                KaoyanReciteWordApis.createApi(tiCourse).getChallengeResult(bookId, stageId),
                (listRsp, infoRsp, challengeRsp) -> combineReportData(report, listRsp, infoRsp, challengeRsp));
    }

    // fills the report from the zipped responses.
    private static ReportData combineReportData(ReportData report,
                                                BaseRsp<List<DayRecord>> dayRecords,
                                                BaseRsp<SignInfo> signInfo,
                                                BaseRsp<ChallengeResult> challengeResult) throws Exception {
        report.setDayRecords(dayRecords.getData());
        report.setSignInfo(signInfo.getData());
        report.setChallengeResult(challengeResult.getData());
        return report;
    }

    /**
     * Used by row binding and by the collect result to show the filled or empty collect icon for
     * the given state.
     */
    private static void setCollectIcon(ImageView icon, boolean collect) {
        icon.setImageResource(collect ? R.drawable.kaoyan_reciteword_collected : R.drawable.kaoyan_reciteword_uncollected);
    }

    /**
     * Maps the row list onto four holder types using each row's localViewType. Only word rows and
     * the header are bound with data; title and empty rows show their layouts as inflated.
     */
    static final class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        // empty default to avoid NPE.
        private List<ChallengeResult.WrongWord> words = new ArrayList<>();
        private final String tiCourse;
        private final ChallengeResult challengeResult;
        private final ResultCallback<ChallengeResult.WrongWord> wordClickListener;

        ReportAdapter(String tiCourse,
                      ChallengeResult challengeResult,
                      List<ChallengeResult.WrongWord> words,
                      ResultCallback<ChallengeResult.WrongWord> wordClickListener) {
            // A null list keeps the empty default, so getItemCount and getItemViewType still work.
            if (words != null) {
                this.words = words;
            }
            this.tiCourse = tiCourse;
            this.challengeResult = challengeResult;
            this.wordClickListener = wordClickListener;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Any type other than header, title or empty, VT_ITEM included, gets a word row
            // holder.
            if (viewType == ChallengeResult.WrongWord.VT_HEADER) {
                return new HeaderViewHolder(parent);
            } else if (viewType == ChallengeResult.WrongWord.VT_TITLE) {
                return new TitleViewHolder(parent);
            } else if (viewType == ChallengeResult.WrongWord.VT_EMPTY) {
                return new EmptyViewHolder(parent);
            } else {
                return new WrongWordViewHolder(parent);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof WrongWordViewHolder) {
                // Word rows also get a background type from their position, which is separate from
                // their row type.
                final ChallengeResult.WrongWord word = words.get(position);
                ((WrongWordViewHolder) holder).bind(word, tiCourse, resolveViewType(position), wordClickListener);
            } else if (holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder).bindHeader(tiCourse, challengeResult);
            }
        }

        // 计算item view type.
        private int resolveViewType(int position) {
            // Picks a word row's background shape by position; word rows start at 2, after header
            // and title. A lone word gets VT_EMPTY (fully rounded); otherwise the first word gets
            // VT_ITEM (rounded top), the last gets VT_HEADER (rounded bottom) and the rest get
            // VT_TITLE (square). With 5 rows, positions 2, 3 and 4 give VT_ITEM, VT_TITLE and
            // VT_HEADER.
            if (position == getItemCount() - 1 && position == 2) {
                // the only word item after header and title.
                return ChallengeResult.WrongWord.VT_EMPTY;
            } else if (position == 2) {
                // view type: first item.
                return ChallengeResult.WrongWord.VT_ITEM;
            } else if (position == getItemCount() - 1) {
                // view type: last item.
                return ChallengeResult.WrongWord.VT_HEADER;
            }
            return ChallengeResult.WrongWord.VT_TITLE;
        }

        @Override
        public int getItemCount() {
            return words == null ? 0 : words.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returns the row's own localViewType, which decides the holder that
            // onCreateViewHolder creates.
            final ChallengeResult.WrongWord word = words.get(position);
            return word.getLocalViewType();
        }
    }

    /**
     * Static layout for the no-words placeholder; nothing is bound to it.
     */
    static final class EmptyViewHolder extends RecyclerView.ViewHolder {

        EmptyViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kaoyan_reciteword_report_empty_view, parent, false));
        }
    }

    /**
     * Static layout shown above the word rows; nothing is bound to it.
     */
    static final class TitleViewHolder extends RecyclerView.ViewHolder {

        TitleViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kaoyan_reciteword_report_title_view, parent, false));
        }
    }

    /**
     * One word row, showing a background chosen by position, the word text, a collect toggle, and
     * a grasp marker for words that have wrong answers.
     */
    static final class WrongWordViewHolder extends RecyclerView.ViewHolder {

        WrongWordViewHolder(@NonNull ViewGroup viewGroup) {
            super(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.kaoyan_reciteword_report_wrong_word_item, viewGroup, false));
        }

        void bind(ChallengeResult.WrongWord item, String tiCourse, int type, ResultCallback<ChallengeResult.WrongWord> callback) {
            // Background and padding are set on every bind, because holders are reused across
            // positions.
            setItemBackground(type);

            final ImageView collect = itemView.findViewById(R.id.collect_icon);
            setCollectIcon(collect, item.isCollected());
            // The callback is built on each bind so that it updates this item and this row's icon.
            final ResultCallback<Boolean> cb = result -> onCollectResult(item, collect, result);
            // The divider is hidden on the last row (background type VT_HEADER or VT_EMPTY). The
            // grasp view shows only when wrongTimes is above 0. Tapping the word text passes the
            // item to the list's click callback.
            new ViewHelper(itemView)
                    .setText(R.id.word_name, item.getWord())
                    .setVisibility(R.id.divider_line, type == ChallengeResult.WrongWord.VT_HEADER || type == ChallengeResult.WrongWord.VT_EMPTY ? View.GONE : View.VISIBLE)
                    .setVisibility(R.id.grasp, item.getWrongTimes() > 0 ? View.VISIBLE : View.GONE)
                    .setImageResource(R.id.collect_icon, item.isCollected() ? R.drawable.kaoyan_reciteword_ic_collected : R.drawable.kaoyan_reciteword_uncollected)
                    .setOnClickListener(R.id.collect_icon, view -> onCollectClick(item, collect, tiCourse, cb, view))
                    .setOnClickListener(R.id.word_name, v -> onWordTextClick(callback, item, v));
        }

        /**
         * The flag was already flipped on click, so the toast names the action just tried, such as
         * 收藏成功 or 取消收藏失败. On failure, the flag and icon are flipped back.
         */
        private static void onCollectResult(ChallengeResult.WrongWord item, ImageView collect, Boolean result) {
            ToastUtils.show((item.isCollected() ? "收藏" : "取消收藏") + (result ? "成功" : "失败"));
            if (!result) {
                item.setCollected(!item.isCollected());
                setCollectIcon(collect, item.isCollected());
            }
        }

        /**
         * Toggles the flag and icon immediately, before the request, then sends the new state with
         * the word id; the callback decides whether the toggle stays. The row's context must be an
         * FbActivity, or the cast throws ClassCastException.
         */
        private void onCollectClick(ChallengeResult.WrongWord item, ImageView collect, String tiCourse, ResultCallback<Boolean> cb, View v) {
            item.setCollected(!item.isCollected());
            setCollectIcon(collect, item.isCollected());
            WordCollectHelper.collect(item.isCollected(), tiCourse, item.getId(), (FbActivity) itemView.getContext(), cb);

            EventTracker.logEvent(70010129L);
        }

        private static void onWordTextClick(ResultCallback<ChallengeResult.WrongWord> callback, ChallengeResult.WrongWord item, View v) {
            callback.accept(item);
        }


        /**
         * Every case sets padding as well as the background, so a reused row never keeps the
         * padding of its previous shape. A fully rounded row gets 15dp at top and bottom, a
         * rounded-top row gets it only at the top, a rounded-bottom row only at the bottom, and
         * square rows get none.
         */
        private void setItemBackground(int type) {
            // vertical padding of the rounded ends.
            final int padding = DimenUtils.dp(15);
            int drawableId = 0;
            switch (type) {
                case ChallengeResult.WrongWord.VT_TITLE:
                // Unknown types fall back to the square background with no padding, the same as
                // VT_TITLE.
                default:
                    drawableId = R.drawable.kaoyan_reciteword_report_word_item_no_round;
                    itemView.setPadding(0, 0, 0, 0);
                    break;
                case ChallengeResult.WrongWord.VT_EMPTY:
                    drawableId = R.drawable.kaoyan_reciteword_report_word_item_round;
                    itemView.setPadding(0, padding, 0, padding);
                    break;
                case ChallengeResult.WrongWord.VT_ITEM:
                    drawableId = R.drawable.kaoyan_reciteword_report_word_item_round_top;
                    itemView.setPadding(0, padding, 0, 0);
                    break;
                case ChallengeResult.WrongWord.VT_HEADER:
                    drawableId = R.drawable.kaoyan_reciteword_report_word_item_round_bottom;
                    itemView.setPadding(0, 0, 0, padding);
                    break;
            }
            itemView.setBackgroundResource(drawableId);
        }
    }

    static final class HeaderViewHolder extends RecyclerView.ViewHolder {

        HeaderViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kaoyan_reciteword_report_header_view, parent, false));
        }

        /**
         * Puts totalWordCnt into learnedWords and challengedWordCnt into learningTime, each with 个
         * appended, and the formatted studyTime into cumulativeDuration. A blank result shows 0个
         * for both counts.
         */
        void bindHeader(String tiCourse, ChallengeResult result) {
            new ViewHelper(itemView)
                    .setText(R.id.learnedWords, result.getTotalWordCnt() + "个")
                    .setText(R.id.learningTime, result.getChallengedWordCnt() + "个")
                    .setText(R.id.cumulativeDuration, TimeFormatter.formatDuration(result.getStudyTime()));
        }
    }
}
