/*
 * Loads a word recitation report and shows its totals, the time spent and a list of words with
 * their status. loadReport chains three steps on one Rx stream: the report request, a request for
 * the details of every word id in the report, and a merge that attaches each Word to its status.
 * The report is kept in a field between these steps. On success the stats and word rows are
 * filled; on failure the loading dialog is dismissed and the screen closes. Scrolling fades in the
 * title bar background, and tapping a word row opens the word list route.
 */
package com.vallenix.android.module.kaoyan.word.report;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.word.R;
import com.vallenix.android.module.kaoyan.word.WordQuestionApis;
import com.vallenix.android.module.kaoyan.wordbase.WordBaseApis;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.AudioAnimationHelper;
import unnamed.CollectionUtils2;
import unnamed.DimenUtils;
import unnamed.EventTracker;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.UiHelper;
import unnamed.ViewBinder;
import unnamed.WindowUtils;
import io.reactivex.ObservableSource;

public class WordReportActivity extends BaseActivity {

    /**
     * Route parameters injected by the router; taskId, bizId and bizType are sent with the report
     * request.
     */
    @RequestParam
    protected String bizId;
    @RequestParam
    protected int bizType;
    /**
     * Course key, used to create both API services and as the first path segment of the word list
     * route.
     */
    @PathVariable
    protected String tiCourse;
    @RequestParam
    protected int taskId;
    /**
     * Shared between the stream steps: prepareWords sets it and attachWords fills its word list.
     */
    private WordReport report;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.title_bar_bg)
    View titleBarBg;
    @BindView(R.id.stat_word_total)
    TextView statWordTotal;
    @BindView(R.id.stat_word_learned)
    TextView statWordLearned;
    @BindView(R.id.stat_time)
    TextView statTime;
    @BindView(R.id.words_layout)
    LinearLayout wordsLayout;
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_word_report_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is made translucent with a transparent status bar so the content draws behind
        // it; the scroll listener then manages how readable the title bar is.
        WindowUtils.makeTranslucent(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.applyStatusBarStyle(getWindow());
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fade in the title bar background and switch to dark title bar icons while scrolling down
                float half = DimenUtils.dpToPx(100);
                int currentScrollY = scrollView.getScrollY();
                titleBarBg.setAlpha(Math.min(1, Math.abs((float) currentScrollY / half)));
                if (Math.abs(currentScrollY) > half / 2) {
                    titleBar.setTitleColor(R.color.fb_black);
                    titleBar.setBackImageRes(R.drawable.title_bar_back);
                } else {
                    titleBar.setTitleColor(R.color.white_default);
                    titleBar.setBackImageRes(R.drawable.title_bar_back_white);
                }
            }
        });

        loadReport();
    }

    private void showReport(WordReport report) {
        // A null report leaves the stats and word list as they are.
        if (report == null) {
            return;
        }
        showStats(report);
        showWordList(report);
    }

    private void showStats(WordReport report) {
        // Each stat is a number with its unit on the first line and a label on the second.
        setStatText(statWordTotal, String.format("%d个", report.getAllWordCnt()), "\n本节单词");
        setStatText(statWordLearned, String.format("%d个", report.getRecitedWordCnt()), "\n掌握单词");
        if (report.getRecitedTime() < 60) {
            setStatText(statTime, String.format("%d秒", report.getRecitedTime()), "\n学习时间");
        } else {
            // For example, 89 seconds gives 1.48, which shows as 1; 90 seconds gives 1.5, which
            // Math.round turns into 2.
            setStatText(statTime, String.format("%d分", Math.round((float) report.getRecitedTime() / (float) 60)),
                    "\n学习时间");
        }
    }

    private void setStatText(TextView tv, String main, String sub) {
        // SpanUtils applies the size and color to the last appended span, so only the label is
        // small and gray; the number keeps the TextView's own style.
        tv.setText(new SpanUtils()
                .append(main)
                .append(sub)
                .setFontSize(UiHelper.spToPx(12))
                .setForegroundColor(getResources().getColor(R.color.fb_gray))
                .create());
    }

    private void showWordList(WordReport report) {
        // The list is cleared before the empty check, so a report without words shows no rows.
        wordsLayout.removeAllViews();
        if (CollectionUtils2.isEmpty(report.getWordStatusList())) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (WordReport.WordStatus wordStatus : report.getWordStatusList()) {
            // The row is inflated against wordsLayout without attaching, so it gets that layout's
            // params, and is then added explicitly.
            View view = inflater.inflate(R.layout.kaoyan_word_report_word_item, wordsLayout, false);
            wordsLayout.addView(view);
            StringBuilder paraphrase = new StringBuilder();
            // Paraphrases are joined one per line, each as its getEnSex text followed by the
            // paraphrase; two entries give "A1B1\nA2B2".
            if (wordStatus.getWord().getParaphrases() != null) {
                for (Word.WordParaphrases wp : wordStatus.getWord().getParaphrases()) {
                    if (paraphrase.length() > 0) {
                        paraphrase.append("\n");
                    }
                    paraphrase.append(wp.getEnSex()).append(wp.getParaphrase());
                }
            }
            new ViewBinder(view)
                    .setVisibility(R.id.word_not_learned, wordStatus.getCorrect() == 1 ? View.GONE : View.VISIBLE)
                    .setText(R.id.word_en, wordStatus.getWord().getWord())
                    .setText(R.id.word_paraphrase, paraphrase.toString())
                    .setOnClickListener(R.id.word_audio, v -> playWordAudio(wordStatus, v));

            // Tapping anywhere on the row opens the word list for this word.
            view.setOnClickListener(v -> onWordClick(wordStatus, report, v));
        }
    }

    private static void playWordAudio(WordReport.WordStatus wordStatus, View v) {
        // The click target is the row's word_audio view, which is cast to ImageView for the
        // animation.
        AudioAnimationHelper.playAudioAnimation((ImageView) v, wordStatus.getWord().getAudioUrl());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onWordClick(WordReport.WordStatus wordStatus, WordReport report, View v) {
        // With tiCourse "abc", the URL is "/abc/camp/word/list"; the tapped word id is passed
        // together with the full comma-joined id list of the report.
        Router.getInstance().open(getSelf(), new RouteRequest.Builder()
                .setUrl(String.format("/%s/camp/word/list", tiCourse))
                .putParam("taskId", taskId)
                .putParam("wordId", wordStatus.getWord().getId())
                .putParam("wordIds", report.getWordIds())
                .build());
        EventTracker.logEvent(50010505L);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void loadReport() {
        // The loading dialog is dismissed on both the data path and the error path.
        getDialogManager().showLoading(this, null);
        WordQuestionApis.create(tiCourse).reciteReport(taskId, bizId, bizType)
                .flatMap(this::prepareWords)
                .map(this::attachWords)
                .subscribe(new ApiObserverNew<WordReport>(this) {
                    @Override
                    public void onData(WordReport wordReport) {
                        WordReportActivity.this.getDialogManager().dismissLoading();
                        showReport(wordReport);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // After the default error handling, the screen closes, because it has
                        // nothing to show without a report.
                        super.handleError(e);
                        WordReportActivity.this.getDialogManager().dismissLoading();
                        WordReportActivity.this.finish();
                    }
                });
    }

    // Joins the reported word ids and requests the details of those words
    private ObservableSource<BaseRsp<List<Word>>> prepareWords(BaseRsp<WordReport> rsp) throws Exception {
        // The report is kept in the field for attachWords. When there are no statuses, the id
        // string stays empty but the words request is still sent.
        report = rsp.getData();
        StringBuilder sb = new StringBuilder();
        if (rsp != null && rsp.getData() != null && rsp.getData().getWordStatus() != null) {
            // Ids follow the map's key iteration order; for example, keys 12 and 7 give "12,7".
            for (Integer wordId : rsp.getData().getWordStatus().keySet()) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(wordId);
            }
        }
        report.setWordIds(sb.toString());
        return WordBaseApis.createService(tiCourse).words(report.getWordIds(), 0);
    }

    private WordReport attachWords(BaseRsp<List<Word>> rsp) throws Exception {
        List<WordReport.WordStatus> wordList = new ArrayList<>();
        report.setWordStatusList(wordList);
        // Each returned word is looked up in the status map by id, and words with no status are
        // skipped. If the service returns words 7 and 12, the list holds their statuses in that
        // order.
        for (Word word : rsp.getData()) {
            WordReport.WordStatus status = report.getWordStatus().get(word.getId());
            if (status != null) {
                status.setWord(word);
                wordList.add(status);
            }
        }
        return report;
    }
}
