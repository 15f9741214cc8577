/*
 * Lists the quick replies through a PhraseListLoader view model that a LoadListController binds to
 * a PhraseListAdapter, with the search bar passing each keyword to the loader. A tap on a row ends
 * the activity with that Phrase as its result.
 */
package com.vallenix.android.im.chat.phrase.list;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import com.vallenix.android.im.R;
import com.vallenix.android.im.chat.phrase.Phrase;
import com.vallenix.android.im.search.common.SearchBar;
import com.vallenix.android.im.timchat.ui.BaseActivity;

import unnamed.LoadListController;
import unnamed.PhraseListAdapter;
import unnamed.PhraseListLoader;

/**
 * The user's saved quick replies (/im/phrase/list), searchable; picking one returns it to the chat
 * as the "phrase" result, which the chat sends as a text.
 */
public class PhraseListActivity extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.im_phrase_list_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProviders scopes the loader to this activity, so the factory builds it once and
        // the same loader survives configuration changes.
        PhraseListLoader loader = ViewModelProviders.of(this, new PhraseListLoader.PhraseViewModelFactory())
                .get(PhraseListLoader.class);
        // The adapter gets two callbacks: the loader's setAutoRefresh and this screen's row click
        // handler.
        PhraseListAdapter adapter = new PhraseListAdapter(loader::setAutoRefresh, this::onPhraseClick);
        LoadListController loadController = new LoadListController();
        loadController.initViews(findViewById(android.R.id.content));
        loadController.bindData(this, loader, adapter, true);
        SearchBar searchBar = findViewById(R.id.search_bar);
        searchBar.setSearchListener(loader::setKeyword);
    }

    private void onPhraseClick(Phrase phrase) {
        Intent data = new Intent();
        // Phrase is Serializable, which is what lets it travel as an Intent extra.
        data.putExtra("phrase", phrase);
        setResult(RESULT_OK, data);
        finish();
    }
}
