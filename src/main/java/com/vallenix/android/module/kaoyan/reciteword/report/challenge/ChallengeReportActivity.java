/*
 * Shows the report after a word challenge stage. loadReport first calls sign, then fetches the
 * week record, sign info and challenge result together and merges all four into one ReportData.
 * showReport turns the challenge result into rows for ReportAdapter: synthetic rows (header, count
 * title or empty view) come before the wrong words, and each row's localViewType picks its view
 * holder. The bottom button either opens the next stage or just closes, and scrolling fades in the
 * top bar background.
 */
package com.vallenix.android.module.kaoyan.reciteword.report.challenge;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.reciteword.R;
import com.vallenix.android.module.kaoyan.reciteword.api.KaoyanReciteWordApis;
import com.vallenix.android.module.kaoyan.reciteword.data.SignInfo;
import com.vallenix.android.module.kaoyan.reciteword.data.SignResult;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.Consumer;
import unnamed.DensityUtils;
import unnamed.DurationFormatter;
import unnamed.ReciteWordRouter;
import androidx.lifecycle.LifecycleOwner;
import unnamed.StatLogger;
import unnamed.StringUtils;
import unnamed.ViewHelper;
import unnamed.WindowUtils;
import unnamed.WordCollectHelper;
import unnamed.CollectionUtils3;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ChallengeReportActivity extends BaseActivity {
    @PathVariable
    protected String tiCourse;
    @PathVariable
    private int bookId;
    @PathVariable
    private int stageId;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_reciteword_report_challenge_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setTransparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());

        loadReport();
        StatLogger.logEvent(70010128L);
    }

    private void showReport(ReportData reportData) {
        ChallengeResult challengeResult = reportData.getChallengeResult();
        // If CollectionUtils3 judges the result empty, a default ChallengeResult is used in its
        // place.
        if (CollectionUtils3.isEmpty(challengeResult)) {
            challengeResult = new ChallengeResult();
        }
        // A next stage of zero or less means no stage follows; this sets the button label and
        // whether onNextClick opens another stage.
        boolean isLastStage = challengeResult.getNextStage() <= 0;
        List<ChallengeResult.WrongWord> wordList = challengeResult.getAllWords();
        // Row layout: with no words the list is header then one empty row; otherwise header, count
        // title, then the words from position 2 on, which resolveItemType relies on.
        if (CollectionUtils3.isEmpty(wordList)) {
            wordList = new ArrayList<>();
            ChallengeResult.WrongWord emptyWord = new ChallengeResult.WrongWord();
            emptyWord.setLocalViewType(3);
            wordList.add(emptyWord);
        } else {
            ChallengeResult.WrongWord countTitleWord = new ChallengeResult.WrongWord();
            countTitleWord.setLocalViewType(2);
            wordList.add(0, countTitleWord);
        }
        // The layout manager is set only while no adapter has been attached yet.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        }
        ChallengeResult.WrongWord header = new ChallengeResult.WrongWord();
        header.setLocalViewType(1);
        wordList.add(0, header);
        ChallengeResult finalChallengeResult = challengeResult;
        List<ChallengeResult.WrongWord> finalWordList = wordList;
        // The click handler gets the full row list and filters out the synthetic rows itself.
        recyclerView.setAdapter(new ReportAdapter(tiCourse, finalChallengeResult, wordList,
                clicked -> onWrongWordClick(finalWordList, clicked)));

        TextView nextBtn = findViewById(R.id.next_btn);
        // Label is done on the last stage, otherwise study another group.
        nextBtn.setText(isLastStage ? "完成" : "再背一组");
        nextBtn.setOnClickListener(v -> onNextClick(isLastStage, finalChallengeResult, v));

        View topBarBg = findViewById(R.id.top_bar_bg);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Scroll offset summed since the listener was added; it is never reset.
            int totalDy = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalDy += dy;
                float wave = DensityUtils.dp2px(100);
                // Alpha grows linearly over the first 100 dp; e.g. at 3x density wave is 300 px,
                // so totalDy 150 gives alpha 0.5, and the dark back icon replaces the white one
                // once totalDy passes 150.
                topBarBg.setAlpha(Math.min(1.0f, Math.abs(totalDy / wave)));
                titleBar.setBackImageRes(totalDy > wave / 2 ? R.drawable.title_bar_back : R.drawable.title_bar_back_white);
            }

        });
    }

    private void onWrongWordClick(List<ChallengeResult.WrongWord> wordList, ChallengeResult.WrongWord click) {
        // Only real word rows (type 0) are passed on; e.g. ids 12, 7, 30 with 7 clicked give
        // "12,7,30" and index 1. A repeated id resolves to its first position.
        List<Integer> wordIdList = new ArrayList<>();
        for (ChallengeResult.WrongWord word : wordList) {
            if (word.getLocalViewType() == 0) {
                wordIdList.add(word.getId());
            }
        }
        ReciteWordRouter.openWordDetailById(getSelf(),
                tiCourse,
                StringUtils.join(wordIdList, ","),
                wordIdList.indexOf(click.getId()),
                bookId,
                -1);
    }

    private void onNextClick(boolean isLastStage, ChallengeResult finalChallengeResult, View v) {
        // Either way this report closes; the next stage opens first when there is one.
        if (!isLastStage) {
            ReciteWordRouter.openStudyDetail(this, tiCourse, bookId, finalChallengeResult.getNextStage());
        }
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void loadReport() {
        getDialogManager().showProgress(this, null);

        // sign runs first; its response feeds fetchReportData, whose three requests start only
        // after it.
        KaoyanReciteWordApis.createApi(tiCourse)
                .sign()
                .flatMap(signRsp -> fetchReportData(signRsp))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserverNew<ReportData>(this) {

                    @Override
                    public void onData(ReportData report) {
                        getDialogManager().dismissProgress();
                        showReport(report);
                    }

                    // Errors from sign or from any of the zipped requests arrive here.
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        getDialogManager().dismissProgress();
                    }
                });
    }

    private ObservableSource<ReportData> fetchReportData(BaseRsp<SignResult> signRsp) throws Exception {
        ReportData reportData = new ReportData();
        reportData.setSignResult(signRsp.getData());
        // zip waits for one response from each request before combining them; if any request
        // fails, the whole load fails.
        return Observable.zip(
                KaoyanReciteWordApis.createApi(tiCourse).currentWeekRecord(),
                KaoyanReciteWordApis.createApi(tiCourse).signInfo(),
                KaoyanReciteWordApis.createApi(tiCourse).getChallengeResult(bookId, stageId),
                (dayRecordRsp, signInfoRsp, reportRsp) ->
                        combineReport(reportData, dayRecordRsp, signInfoRsp, reportRsp)
        );
    }

    static final class WrongWordViewHolder extends RecyclerView.ViewHolder {
        WrongWordViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kaoyan_reciteword_report_wrong_word_item, parent, false));
        }

        /**
         * type is the position-based shape from resolveItemType, not the row's view type.
         */
        void bind(ChallengeResult.WrongWord word, String tiCourse, int type, Consumer<ChallengeResult.WrongWord> click) {
            setItemBackground(type);
            ImageView collectView = itemView.findViewById(R.id.collect_icon);
            setupCollect(collectView, word, tiCourse);

            new ViewHelper(itemView)
                    .setText(R.id.word_name, word.getWord())
                    .setVisible(R.id.divider_line, type != 1 && type != 3)
                    .setVisible(R.id.grasp, word.getWrongTimes() > 0)
                    .setClickListener(R.id.word_name, v -> notifyClick(click, word, v));
        }

        private static void notifyClick(Consumer<ChallengeResult.WrongWord> click, ChallengeResult.WrongWord word, View v) {
            click.accept(word);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Padding of 15 dp goes on the rounded edges: top for the first row, bottom for the last,
         * both for a lone row, none in the middle.
         */
        private void setItemBackground(int type) {
            int userDp15 = DensityUtils.dp2px(15);
            int resId;
            switch (type) {
                case 0:
                    resId = R.drawable.kaoyan_reciteword_report_word_item_round_top;
                    itemView.setPadding(0, userDp15, 0, 0);
                    break;
                case 1:
                    resId = R.drawable.kaoyan_reciteword_report_word_item_round_bottom;
                    itemView.setPadding(0, 0, 0, userDp15);
                    break;
                case 3:
                    resId = R.drawable.kaoyan_reciteword_report_word_item_round;
                    itemView.setPadding(0, userDp15, 0, userDp15);
                    break;
                default:
                    resId = R.drawable.kaoyan_reciteword_report_word_item_no_round;
                    itemView.setPadding(0, 0, 0, 0);
            }
            itemView.setBackgroundResource(resId);
        }

        private void setupCollect(ImageView imageView, ChallengeResult.WrongWord word, String course) {
            WordCollectHelper.setCollectIcon(imageView, word.isCollected());
            imageView.setOnClickListener(v -> onCollectClick(imageView, course, word, v));
        }

        private void onCollectClick(ImageView imageView, String course, ChallengeResult.WrongWord word, View v) {
            // The item's context must be a LifecycleOwner, or the cast throws ClassCastException.
            toggleCollect(imageView, (LifecycleOwner) itemView.getContext(), course, word, word.isCollected());
            StatLogger.logEvent(70010129L);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Flips the flag and icon before the request is sent; the callback given to requestCollect
         * puts both back to hasCollected.
         */
        public static void toggleCollect(ImageView imageView,
                                         LifecycleOwner host,
                                         String tiCourse,
                                         final ChallengeResult.WrongWord word,
                                         boolean hasCollected) {
            word.setCollected(!hasCollected);
            imageView.setImageResource(WordCollectHelper.getCollectIcon(!hasCollected));
            WordCollectHelper.requestCollect(host, tiCourse, word.getId(),  0, !hasCollected,
                    () -> restoreCollect(word, hasCollected, imageView));
        }

        private static void restoreCollect(ChallengeResult.WrongWord word, boolean hasCollected, ImageView imageView) {
            word.setCollected(hasCollected);
            imageView.setImageResource(WordCollectHelper.getCollectIcon(hasCollected));
        }
    }

    static final class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kaoyan_reciteword_report_empty_view, parent, false));
        }
    }

    static final class TitleViewHolder extends RecyclerView.ViewHolder {
        TitleViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kaoyan_reciteword_report_title_view, parent, false));
        }
    }

    static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kaoyan_reciteword_report_header_view, parent, false));
        }

        /**
         * Shows the total and challenged word counts with the 个 unit, plus the formatted study
         * time.
         */
        void bind(String tiCourse, ChallengeResult challengeResult) {
            new ViewHelper(itemView)
                    .setText(R.id.learnedWords, challengeResult.getTotalWordCnt() + "个")
                    .setText(R.id.learningTime, challengeResult.getChallengedWordCnt() + "个")
                    .setText(R.id.cumulativeDuration, DurationFormatter.formatDuration(challengeResult.getStudyTime()));
        }
    }

    final static class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String course;
        private final ChallengeResult challengeResult;
        private final Consumer<ChallengeResult.WrongWord> onWordClick;
        private List<ChallengeResult.WrongWord> words = new ArrayList<>();

        ReportAdapter(
                String tiCourse,
                ChallengeResult challengeResult,
                List<ChallengeResult.WrongWord> words, Consumer<ChallengeResult.WrongWord> click) {
            // A null list leaves the empty default, so getItemCount and getItemViewType still
            // work.
            if (words != null) {
                this.words = words;
            }
            this.course = tiCourse;
            this.challengeResult = challengeResult;
            this.onWordClick = click;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // View types 1, 2 and 3 are the synthetic rows built in showReport; 0 and any other
            // value get a word row.
            if (viewType == 1) {
                return new HeaderViewHolder(viewGroup);
            } else if (viewType == 2) {
                return new TitleViewHolder(viewGroup);
            } else if (viewType == 3) {
                return new EmptyViewHolder(viewGroup);
            }
            return new WrongWordViewHolder(viewGroup);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Title and empty rows need no binding; only word and header holders are bound.
            if (holder instanceof WrongWordViewHolder) {
                ChallengeResult.WrongWord word = words.get(position);
                ((WrongWordViewHolder) holder).bind(word, course, resolveItemType(position), onWordClick);
            } else if (holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder).bind(course, challengeResult);
            }
        }

        //0: 第一个错误单词 1: 错误单词的最后一个 2: 中间 3: 仅有一个错误单词
        private int resolveItemType(int position) {
            int type;
            // Position 2 is the first word because header and count title fill 0 and 1; e.g. 3
            // rows give 3 at position 2, while 5 rows give 0, 2, 1 at positions 2, 3, 4.
            if (position == getItemCount() - 1 && position == 2) {
                type = 3;
            } else if (position == 2) {
                type = 0;
            } else if (position == getItemCount() - 1) {
                type = 1;
            } else {
                type = 2;
            }
            return type;
        }

        @Override
        public int getItemCount() {
            return words == null ? 0 : words.size();
        }

        @Override
        public int getItemViewType(int position) {
            return words.get(position).getLocalViewType();
        }
    }

    private static ReportData combineReport(
            ReportData reportData,
            BaseRsp dayRecordRsp,
            BaseRsp<SignInfo> signInfoRsp,
            BaseRsp<ChallengeResult> challengeRsp
    ) throws Exception {
        // The week record response is raw, so its data is cast to List unchecked.
        reportData.setDayRecords((List) dayRecordRsp.getData());
        reportData.setSignInfo(signInfoRsp.getData());
        reportData.setChallengeResult(challengeRsp.getData());
        return reportData;
    }
}
