/*
 * Lets the user pick a topic from a searchable list and returns it to the caller as the activity
 * result. onCreate connects a load-list controller to a topic search data source and a selection
 * adapter. Each edit in the search bar pushes the new keyword into the data source, and tapping a
 * topic ends the activity through finishWithTopic. searchBar must already be bound when onCreate
 * reads it.
 */
package com.vallenix.android.moment.topic.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.SearchBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.topic.Topic;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.List;

import unnamed.LoadListController;
import unnamed.TopicSearchDataSource;
import unnamed.TopicSelectAdapter;

public class SelectTopicActivity extends BaseActivity {
    @BindView(R.id.search_bar)
    SearchBar searchBar;

    /**
     * Ids that arrive with the request and are handed unchanged to the adapter.
     */
    @RequestParam
    private List<Integer> selectedIds;
    /**
     * Not used for the list; it is only echoed back in the result under "from_at_char".
     */
    @RequestParam
    private boolean fromAtChar;

    private LoadListController<Topic, Integer, RecyclerView.ViewHolder> listController =
            new LoadListController<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listController.initViews(findViewById(R.id.container));
        TopicSearchDataSource dataSource = new TopicSearchDataSource();
        // The adapter gets the data source's setAutoRefresh as a callback, so it can turn auto
        // refresh on or off, and a click handler that finishes with the tapped topic.
        listController.bindData(this, dataSource, new TopicSelectAdapter(selectedIds, dataSource::setAutoRefresh, topic -> {
            finishWithTopic(topic);
        }));

        ((EditText) searchBar.findViewById(R.id.search_bar_edit)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs after every edit, so each keystroke sends the whole current text to the data
            // source as the new keyword, including an empty one when the field is cleared.
            public void afterTextChanged(Editable s) {
                dataSource.setKeyword(s.toString());
            }
        });
    }

    private void finishWithTopic(Topic topic) {
        // Copying the launching intent keeps its extras in the result, so the caller gets back
        // what it sent plus the chosen topic, keyed by Topic's class name.
        Intent data = new Intent(getIntent());
        data.putExtra(Topic.class.getName(), topic);
        data.putExtra("from_at_char", fromAtChar);

        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.moment_topic_select_activity;
    }
}
