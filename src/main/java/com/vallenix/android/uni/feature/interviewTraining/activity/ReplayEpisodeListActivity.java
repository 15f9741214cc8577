/*
 * Shows a one-row list and, when that row is tapped, opens the lecture's episode list route
 * "/{kePrefix}/lecture/{lectureId}/episode/list". The header shows the passed title.
 */
package com.vallenix.android.uni.feature.interviewTraining.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.uni.R;

import unnamed.Router;

/**
 * The replays of an interview-training lecture ("/{kePrefix}/interview/training/replay/list",
 * lectureId and title as request params): the lecture's episodes open from here.
 */
public class ReplayEpisodeListActivity extends BaseActivity {

    @PathVariable
    protected String kePrefix;
    @RequestParam
    protected long lectureId;
    /**
     * May be absent; a null or empty title falls back to the replay list string in onCreate.
     */
    @RequestParam
    protected String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText(
                TextUtils.isEmpty(title) ? getString(R.string.router_replay_episode_list_title) : title);
        ListView listView = findViewById(R.id.list_view);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        // The row text is always the default string, never the passed title.
        adapter.add(getString(R.string.router_replay_episode_list_title));
        // Position is ignored; for example, kePrefix "k1" and lectureId 9 open
        // "/k1/lecture/9/episode/list".
        listView.setOnItemClickListener((parent, view, position, id) ->
                Router.getInstance().open(this,
                        String.format("/%s/lecture/%s/episode/list", kePrefix, lectureId)));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.router_list_activity;
    }
}
