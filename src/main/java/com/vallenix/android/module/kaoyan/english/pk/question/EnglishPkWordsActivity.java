/*
 * Shows the words used in one PK sheet and lets the user mark them as collected. loadPkWords
 * fetches the list for sheetId behind a progress dialog, and showWords builds one WordItemView per
 * word, tagged with its Word. Tapping a row remembers it and opens the word detail with request
 * code 10010. onActivityResult copies the returned collected flag back onto that row's Word and
 * view. Tapping the collection icon toggles it through WordCollectHelper.
 */
package com.vallenix.android.module.kaoyan.english.pk.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.english.pk.EnglishPkApis;
import com.vallenix.android.module.kaoyan.english.pk.R;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;
import com.vallenix.android.module.kaoyan.wordbase.view.WordItemView;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Collections;
import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.EventTracker;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.WordCollectHelper;

public class EnglishPkWordsActivity extends BaseActivity {

    /**
     * Filled by the router: sheetId from the request parameter and tiCourse from the URL path.
     * Both are used to build the API call and the detail route.
     */
    @RequestParam
    int sheetId;
    @PathVariable
    String tiCourse;
    @BindView(R.id.words_layout)
    LinearLayout wordsLayout;
    /**
     * The row whose detail was opened most recently. It stays null until the first tap, and while
     * it is null onActivityResult does nothing.
     */
    private WordItemView lastWordView;

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_english_pk_words_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadPkWords();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only the 10010 request code set in openWordDetail, and only with RESULT_OK. The
        // first returned word whose id matches the tagged Word updates both the model and the
        // icon. For example, tag id 5 with returned ids 3 and 5 takes the flag from the second.
        if (requestCode == 10010 && resultCode == RESULT_OK) {
            List list = (List) data.getSerializableExtra("words");
            if (!CollectionUtils2.isEmpty(list)) {
                if (lastWordView == null) {
                    return;
                }
                Word word = (Word) lastWordView.getTag();
                if (word == null) {
                    return;
                }
                for (Word curWord : (List<Word>) list) {
                    if (word.getId() != curWord.getId()) {
                        continue;
                    }
                    word.setHasCollected(curWord.isHasCollected());
                    lastWordView.setCollected(word.isHasCollected());
                    break;
                }
            }
        }
    }

    /**
     * Clearing first means a repeated call replaces the rows instead of adding to them; a null or
     * empty list leaves the layout empty.
     */
    private void showWords(List<PkWordWrapper> words) {
        wordsLayout.removeAllViews();
        if (CollectionUtils2.isEmpty(words)) {
            return;
        }
        for (PkWordWrapper wordWrapper : words) {
            WordItemView wordItemView = new WordItemView(this);
            wordsLayout.addView(wordItemView);
            // An isCorrect value of exactly 1 marks the row correct; any other value marks it
            // incorrect.
            wordItemView.setData(wordWrapper, wordWrapper.getIsCorrect() == 1);
            wordItemView.getCollectionView().setOnClickListener(v -> onCollectClick(wordItemView, wordWrapper, v));
            // The tag holds the Word that onActivityResult reads back to match ids.
            wordItemView.setTag(wordWrapper.getWordMetaVO());
            wordItemView.setOnClickListener(v -> openWordDetail(wordItemView, wordWrapper, v));
        }
    }

    /**
     * Passes the current collected flag so the helper knows which way to toggle. The event is
     * logged only if the flag read after the call is true.
     */
    private void onCollectClick(WordItemView wordItemView, PkWordWrapper wordWrapper, View v) {
        WordCollectHelper.toggleCollect(wordItemView.getCollectionView(), this.getSelf(), tiCourse,
                wordWrapper.getWordMetaVO(), wordWrapper.getWordMetaVO().isHasCollected());
        if (wordWrapper.getWordMetaVO().isHasCollected()) {
            EventTracker.logEvent(70010144L, new Object[0]);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Opens the detail screen with a one-word list at index 0, so it shows only this word.
     */
    private void openWordDetail(WordItemView wordItemView, PkWordWrapper wordWrapper, View v) {
        lastWordView = wordItemView;
        Router.getInstance().open(this, new RouteRequest.Builder()
                .setUrl(String.format("/%s/reciteword/word/detail", tiCourse))
                .putParam("words", Collections.singletonList(wordWrapper.getWordMetaVO()))
                .putParam("index", Integer.valueOf(0))
                .setRequestCode(10010)
                .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The dialog is dismissed on both success and error, and an error also closes the activity,
     * leaving no empty screen.
     */
    private void loadPkWords() {
        getDialogManager().show(this, null);
        EnglishPkApis.create(tiCourse).pkWords(sheetId).subscribe(new ApiObserverNew<BaseRsp<List<PkWordWrapper>>>() {
            @Override
            public void onData(BaseRsp<List<PkWordWrapper>> data) {
                EnglishPkWordsActivity.this.getDialogManager().dismiss();
                EnglishPkWordsActivity.this.showWords(data.getData());
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                EnglishPkWordsActivity.this.getDialogManager().dismiss();
                EnglishPkWordsActivity.this.finish();
            }
        });
    }
}
