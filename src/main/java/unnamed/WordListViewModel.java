/*
 * Loads pages of words through an injected loader, keyed by a next id that the server supplies,
 * and maps each response on the IO thread before delivering it on the main thread. When grouped,
 * the mapper adds title rows: one count title on the first page in sort mode 2, otherwise a date
 * title before each new day. Each successful response writes nextId and nextKey reads it, so each
 * page's key comes from the page before it. hasMore counts only view-type-0 rows against perPage,
 * so the inserted titles do not affect paging.
 */
package unnamed;

import com.vallenix.android.module.kaoyan.reciteword.list.data.WordGroupWrapper;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;
import com.vallenix.android.paging.LoadState;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class WordListViewModel extends PagingViewModel<Word, Long> {

    private final String course;
    private final int type;
    /**
     * Key for the next request, set by each successful response; it starts at 0, which is also the
     * initial key.
     */
    private long nextId = 0L;
    private boolean grouped;
    private int sortMode;

    private final Function<Long, Observable<BaseRsp<WordGroupWrapper>>> dataLoader;

    public WordListViewModel(String course, int type, boolean grouped, int sortMode, int perPage,
                             Function<Long, Observable<BaseRsp<WordGroupWrapper>>> dataLoader) {
        super(perPage);
        this.course = course;
        this.type = type;
        this.grouped = grouped;
        this.sortMode = sortMode;
        this.dataLoader = dataLoader;
    }

    @Override
    protected void loadPage(Long key, int perPage, final ResultCallback<Word> callback) {
        if (dataLoader == null) {
            return;
        }
        // Key 0 marks the first page, the only one that can get the count title.
        boolean isFirstPage = 0 == key;
        try {
            dataLoader.apply(key)
                    .subscribeOn(IoScheduler.io())
                    .map(createWordMapper(isFirstPage))
                    .observeOn(MainScheduler.mainThread())
                    .subscribe(new ApiObserverNew<BaseRsp<WordGroupWrapper>>() {
                        @Override
                        public void onData(BaseRsp<WordGroupWrapper> baseRsp) {
                            // Stores the next key, then hands over the mapped list rather than the
                            // origin list.
                            nextId = baseRsp.getData().getNextId();
                            callback.onSuccess(baseRsp.getData().getAdvancedWords());
                        }

                        @Override
                        public void handleError(Throwable e) {
                            super.handleError(e);
                            callback.onError(e);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected Function<BaseRsp<WordGroupWrapper>, BaseRsp<WordGroupWrapper>> createWordMapper(boolean isFirstPage) {
        return baseRsp -> processWords(isFirstPage, baseRsp);
    }

    private BaseRsp processWords(boolean isFirstPage, BaseRsp<WordGroupWrapper> rsp) throws Exception {
        // A missing or empty origin list is replaced by an empty list, so later steps get a list
        // rather than null.
        if (CollectionUtils2.isEmpty(rsp.getData().getOriginWords())) {
            rsp.getData().setOriginWords(new ArrayList<Word>());
        }
        // Ungrouped lists pass through unchanged, with no titles added.
        if (!grouped) {
            rsp.getData().setAdvancedWords(rsp.getData().getOriginWords());
            return rsp;
        }
        if (sortMode == 2) {
            rsp.getData().setAdvancedWords(rsp.getData().getOriginWords());
            // The count title goes first, and only on a first page that has words; for a total of
            // 120 it reads 共120词.
            if (isFirstPage && rsp.getData().getAdvancedWords().size() > 0) {
                Word title = new Word();
                title.setLocalViewType(2);
                title.setLocalTimeFormatCompact(String.format(Locale.getDefault(),
                        "共%d词", rsp.getData().getTotal()));
                rsp.getData().getAdvancedWords().add(0, title);
            }
            return rsp;
        }
        long lastTime = 0L;
        long prevTitleTime = 0L;

        // 插入分割标题
        // 获得已加载数据中最后一个标题的createTime
        if (getLoadState() != null && getLoadState().getValue() != null
                && getLoadState().getValue() != LoadState.INIT_LOADING_WITH_CACHE) {
            // Scans all loaded rows and keeps the createTime of the last title; date titles carry
            // midnight times, so this can equal a new page's first day.
            if (getResults() != null && getResults().getValue() != null) {
                for (Word word : getResults().getValue().items) {
                    if (word.getLocalViewType() == 2) {
                        prevTitleTime = word.getCreateTime();
                    }
                }
            }
        }

        // 格式化 时间
        SimpleDateFormat formatCompact = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

        // HTTP数据处理结果
        List<Word> newWords = new ArrayList<>();
        List<Word> words = rsp.getData().getOriginWords();
        if (CollectionUtils2.isEmpty(words)) {
            return rsp;
        }

        Calendar calendar = Calendar.getInstance();
        Date date = new Date();

        if (CollectionUtils2.isNotEmpty(words)) {
            // 把第一个Word的Title添加到新数组
            Word firstWord = words.get(0);
            // The first word's time is cut to local midnight, so 14:30 and 09:00 on the same day
            // both give that day's 00:00.
            long timeInMillis = firstWord.getCreateTime();
            calendar.setTimeInMillis(timeInMillis);
            clearTimeOfDay(calendar);
            timeInMillis = calendar.getTimeInMillis();
            lastTime = timeInMillis;
            date.setTime(timeInMillis);
            Word title = new Word();
            title.setLocalViewType(2);
            title.setCreateTime(timeInMillis);
            title.setLocalTimeFormatCompact(formatCompact.format(date));
            // 与已加载的最后一个标题同一天时不再重复添加
            if (prevTitleTime != timeInMillis) {
                newWords.add(title);
            }
        }
        // The loop starts again at word 0, but lastTime already holds that word's day, so it gets
        // no second title; a new title appears only when the day changes, for example days 1, 1, 2
        // give T1, w, w, T2, w.
        for (int i = 0; i < words.size(); i++) {
            Word word = words.get(i);
            calendar.setTimeInMillis(word.getCreateTime());
            date.setTime(calendar.getTimeInMillis());
            clearTimeOfDay(calendar);
            long timeInMillis = calendar.getTimeInMillis();
            date.setTime(timeInMillis);

            if (timeInMillis != lastTime) {
                lastTime = timeInMillis;
                date.setTime(lastTime);
                Word title = new Word();
                title.setLocalViewType(2);
                title.setCreateTime(lastTime);
                title.setLocalTimeFormatCompact(formatCompact.format(date));
                newWords.add(title);
            }

            newWords.add(word);
        }

        rsp.getData().setAdvancedWords(newWords);

        return rsp;
    }

    /**
     * Sets hour, minute, second and millisecond to zero in the calendar's time zone and leaves the
     * date as it is; a null calendar is ignored.
     */
    private static void clearTimeOfDay(Calendar calendar) {
        if (calendar == null) {
            return;
        }
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    @Override
    protected Long nextKey(Long currentKey, List<Word> items) {
        // Ignores both arguments and returns the id saved by the last successful response.
        return nextId;
    }

    @Override
    protected Long initialKey() {
        return 0L;
    }

    @Override
    protected boolean hasMore(List<Word> prevWords, List<Word> currentWords, int perPage) {
        // Counts only rows of view type 0, so with perPage 20, a page of 20 words plus 3 titles
        // still reports more.
        int n = 0;
        for (Word word : currentWords) {
            if (word.getLocalViewType() == 0) {
                ++n;
            }
        }
        return n >= perPage;
    }

    @Override
    public void setAutoRefresh(boolean autoRefresh) {
        // Auto refresh is passed on only for grouped lists; for an ungrouped list the call does
        // nothing.
        if (!grouped) {
            return;
        }
        super.setAutoRefresh(autoRefresh);
    }
}
