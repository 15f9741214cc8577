/*
 * Shows one paged word list whose source is chosen by listType. createArguments writes the bundle,
 * and onCreate reads it back. onActivityCreated builds loader with a fetch function that sends
 * each page request through requestWords. The adapter controller then binds loader and presenter
 * together and loads the first page. Removing a row calls the server only for today's list and the
 * collected list. Tapping a word opens a detail screen. For every list but the learned list, the
 * fragment keeps the tapped list and later copies each word's collected flag back from the detail
 * screen's result.
 */
package com.vallenix.android.module.kaoyan.reciteword.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.kaoyan.reciteword.api.KaoyanReciteWordApis;
import com.vallenix.android.module.kaoyan.reciteword.list.data.WordGroupWrapper;
import com.vallenix.android.module.kaoyan.wordbase.WordBaseApis;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventTracker;
import unnamed.WordStatus;
import unnamed.WordListViewModel;
import unnamed.WordListAdapter;
import unnamed.WordGroupRspMapper;
import unnamed.ReciteWordRouter;
import unnamed.LoadListController;
import unnamed.StringUtils;
import io.reactivex.Observable;
import unnamed.MainScheduler;
import unnamed.IoScheduler;
import unnamed.CollectionUtils2;

public class BaseWordFragment extends FbFragment implements WordListAdapter.RemoveCallback {

    private String tiCourse;
    private int bookId;
    private int pageType;
    private int listType;
    private int stage;
    private int type;

    private final LoadListController<Word, Long, RecyclerView.ViewHolder>
            adapter = new LoadListController<Word, Long, RecyclerView.ViewHolder>();

    private WordListViewModel loader;
    private WordListAdapter presenter;

    private List<Word> words;

    /**
     * The keys written here must match the ones read in onCreate. The fragment needs a bundle from
     * this method, because onCreate reads getArguments() without a null check.
     */
    public static Bundle createArguments(String tiCourse, int bookId, int pageType, int listType, int stage, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("tiCourse", tiCourse);
        bundle.putInt("bookId", bookId);
        bundle.putInt("pageType", pageType);
        bundle.putInt("listType", listType);
        bundle.putInt("stage", stage);
        bundle.putInt("type", type);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tiCourse = getArguments().getString("tiCourse");
        bookId = getArguments().getInt("bookId");
        pageType = getArguments().getInt("pageType");
        listType = getArguments().getInt("listType");
        stage = getArguments().getInt("stage");
        type = getArguments().getInt("type");
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup contentContainer, Bundle savedInstanceState) {
        // The controller builds the content view here. bindData in onActivityCreated then attaches
        // it to loader and presenter.
        return adapter.createView(inflater, contentContainer);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lists 3 and -1 are not collectable. The learned list, type 4, loads 10 words per page
        // and every other list loads 30. The lambda passes each page's anchor id to fetchWords.
        loader = new WordListViewModel(tiCourse, bookId, isCollectableList(listType),
                listType, getPageSize(listType), id -> fetchWords(id));
        // The last lambda sends the removal of a row to handleWordRemoval, which acts on the
        // server only for lists 3 and 5.
        presenter = new WordListAdapter(
                loader::setAutoRefresh, this, this,
                tiCourse, listType, word -> handleWordRemoval(word));

        // refresh() right after binding starts the first page load.
        adapter.bindData(this, loader, presenter).refresh();
    }

    private Observable fetchWords(Long id) throws Exception {
        return requestWords(listType, id);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tracking events fire only when the page becomes visible. pageType 1 is the three-tab
        // mastery screen and pageType 0 is the daily-study screen.
        if (isVisibleToUser) {
            switch (pageType) {
                case 1:
                    String argument = "";
                    switch (listType) {
                        case 1:
                            argument = "未掌握";
                            break;
                        case 0:
                            argument = "已掌握";
                            break;
                        case 2:
                            argument = "未学";
                            break;
                    }
                    // For a listType outside 0 to 2, argument keeps its empty initial value and
                    // this check decides whether to log. The type argument then picks one of three
                    // event ids, and any other type logs nothing.
                    if (!CollectionUtils2.isEmpty(argument)) {
                        switch (type) {
                            case 0:
                                EventTracker.logEvent(70010148L, "type", argument);
                                break;
                            case 1:
                                EventTracker.logEvent(70010152L, "type", argument);
                                break;
                            case 2:
                                EventTracker.logEvent(70010151L, "type", argument);
                                break;
                        }
                    }

                    break;
                case 0:
                    EventTracker.logEvent(70010118L, "type", WordStatus.getStatusText(listType));
                    break;
            }
        }
        // The reload runs on every visibility change, visible or not, but only after
        // onActivityCreated has created loader.
        if (loader != null) {
            loader.refresh();
        }
    }

    /**
     * Types 0, 1 and 2 call testWords with the listType as the third argument. Type 3 loads
     * today's words for the stage and ignores the anchor. Type 4 pages through learned words, and
     * type 5 pages through collected words. Any other value, such as -1 from an empty today tab,
     * returns a built response with code 1, nextId 0 and empty word lists, without a network call.
     */
    private Observable<BaseRsp<WordGroupWrapper>> requestWords(int listType, Long anchor) {
        switch (listType) {
            case 0:
                return KaoyanReciteWordApis.createApi(tiCourse)
                        .testWords(bookId, type, 0, anchor)
                        .map(WordGroupRspMapper.testWordsMapper());
            case 1:
                return KaoyanReciteWordApis.createApi(tiCourse)
                        .testWords(bookId, type, 1, anchor)
                        .map(WordGroupRspMapper.testWordsMapper());
            case 2:
                return KaoyanReciteWordApis.createApi(tiCourse)
                        .testWords(bookId, type, 2, anchor)
                        .map(WordGroupRspMapper.testWordsMapper());
            case 3:
                return KaoyanReciteWordApis.createApi(tiCourse)
                        .todayWords(bookId, stage)
                        .map(WordGroupRspMapper.allWordsMapper());
            case 4:
                return KaoyanReciteWordApis.createApi(tiCourse)
                        .learnedWords(bookId, anchor)
                        .map(WordGroupRspMapper.userRecitedWordsMapper());
            case 5:
                return WordBaseApis.createService(tiCourse).getCollectWords(anchor, 2, 0)
                        .map(WordGroupRspMapper.collectWordsMapper());
            default:
                BaseRsp<WordGroupWrapper> baseRsp = new BaseRsp<WordGroupWrapper>();
                WordGroupWrapper data = new WordGroupWrapper();
                data.setNextId(0L);
                data.setOriginWords(new ArrayList<Word>());
                data.setAdvancedWords(new ArrayList<Word>());
                baseRsp.setCode(1);
                baseRsp.setData(data);
                return Observable.just(baseRsp);
        }
    }

    /**
     * Only today's list, type 3, and the collected list, type 5, change data on the server. The
     * request is sent without result handlers, and the tracking event is logged at once without
     * waiting for it.
     */
    private void handleWordRemoval(Word word) {
        switch (listType) {
            case 3:
                KaoyanReciteWordApis.createApi(tiCourse)
                        .deleteWords(bookId, stage, word.getId())
                        .subscribeOn(IoScheduler.io())
                        .observeOn(MainScheduler.mainThread())
                        .subscribe();
                EventTracker.logEvent(70010117L);

                break;
            case 5:
                WordBaseApis.createService(tiCourse).unCollectWord(word.getId(), word.getSourceType())
                        .subscribeOn(IoScheduler.io())
                        .observeOn(MainScheduler.mainThread())
                        .subscribe();
                EventTracker.logEvent(70010119L);
                break;
        }
    }

    /**
     * presenter is assigned only in onActivityCreated, so this call needs the fragment to have
     * reached that point.
     */
    public void setExplanationVisible(boolean explanationVisible) {
        presenter.setMaskVisible(explanationVisible);
    }

    @Override
    public void remove(List<Word> data, int position) {
        // The ids are joined with commas for the routes that take an id string. For example, words
        // 12 and 34 become "12,34".
        List<Integer> idList = new ArrayList<>();
        if (CollectionUtils2.isNotEmpty(data)) {
            for (Word word : data) {
                idList.add(word.getId());
            }
        }
        // The learned list opens details by id without keeping the list or a request code, so
        // onActivityResult has nothing to merge for it.
        if (listType == 4) {
            ReciteWordRouter.openWordDetailById(getContext(), tiCourse, StringUtils.join(idList ,","), position, bookId, -1);
        } else {
            // The list is kept here so onActivityResult can copy the collected flags back into
            // these same Word objects.
            this.words = data;
            // A list of more than 200 words is passed to the detail screen as an id string. A
            // shorter list is passed as Word objects. The stage is sent only for today's list and
            // is -1 for every other list.
            if (data.size() > 200) {
                ReciteWordRouter.openWordDetailIds(getContext(), tiCourse, StringUtils.join(idList , ","), position, bookId,
                        listType == 3 ? stage : -1, 10010);
            } else {
                ReciteWordRouter.openWordDetailFragment(this,  tiCourse, data, position, bookId,
                        listType == 3 ? stage : -1, 10010);
            }
        }
        EventTracker.logEvent(70010120L,
                "type", WordStatus.getStatusText(listType));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For each kept word, the first returned word with the same id gives its hasCollected
        // value, and the inner loop then stops. For example, if kept word 7 is matched by returned
        // word 7 with hasCollected true, kept word 7 is marked collected. Kept words with no match
        // stay as they were.
        if (requestCode == 10010 && resultCode == Activity.RESULT_OK) {
            if (CollectionUtils2.isNotEmpty(words)) {
                List<Word> wordsCollected = (List<Word>) data.getSerializableExtra("words");
                if (CollectionUtils2.isEmpty(wordsCollected)) {
                    return;
                }
                for (Word collectedWord : words) {
                    for (Word word : wordsCollected) {
                        if (collectedWord.getId() == word.getId()) {
                            collectedWord.setHasCollected(word.isHasCollected());
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * -1 is the listType of the empty today tab, which WordListActivity sets when isTodayEmpty is
     * true.
     */
    private boolean isCollectableList(int listType) {
        return listType != 3 && listType != -1;
    }

    /**
     * Only the learned list, type 4, uses pages of 10. Every other list uses 30.
     */
    private  int getPageSize(int listType) {
        if (listType == 4) {
            return 10;
        }
        return 30;
    }
}
