/*
 * Loads the lectures once in onCreate and keeps them in memory. Every edit of the search box, and
 * the load itself, reruns showMatches, which rebuilds the list from scratch. The shown list and
 * the adapter are filled side by side, so a tapped row's position indexes the matching Lecture. A
 * failed load only shows a toast, leaving the search with nothing to match.
 */
package com.vallenix.android.ke.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.ke.R;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.ArrayList;
import java.util.List;

import unnamed.CourseManager;
import unnamed.LectureRequest;
import unnamed.Router;
import unnamed.UiHelper;

/**
 * Search over the user's own lectures of a course (kePrefix, else the current course): the
 * lectures load once, the list shows those whose title holds the typed words, and a tap opens the
 * lecture through its lecture route.
 */
public class LectureSearchMineActivity extends BaseActivity {
    /**
     * Handed to the single LectureRequest; lectures outside what that one call returns are never
     * searched.
     */
    private static final int MAX_LECTURES = 200;

    @RequestParam
    String kePrefix;

    private final List<Lecture> lectures = new ArrayList<>();
    /**
     * Parallel to the adapter's rows: index i here is row i there.
     */
    private final List<Lecture> shown = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText searchInput;
    private TextView hint;

    @Override
    public int getLayoutResId() {
        return R.layout.ke_lecture_search_mine_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(kePrefix)) {
            // Resolved before the request and the click routes, since both use it.
            kePrefix = CourseManager.getInstance().getCurrentPrefix();
        }
        searchInput = findViewById(R.id.search_input);
        hint = findViewById(R.id.hint);
        ListView listView = findViewById(R.id.list_view);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> Router.getInstance().open(getSelf(),
                String.format("/%s/lecture/route/%s", kePrefix, shown.get(position).getId())));
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Matching runs on every edit; before the load finishes, lectures is empty, so any
                // keyword shows the no-match hint.
                showMatches();
            }
        });
        findViewById(R.id.cancel_search).setOnClickListener(v -> finish());
        new LectureRequest(kePrefix, 0, MAX_LECTURES) {
            @Override
            protected void onSuccess(List<Lecture> data) {
                super.onSuccess(data);
                // Cleared first so the list holds exactly this response; null data leaves it
                // empty.
                lectures.clear();
                if (data != null) {
                    lectures.addAll(data);
                }
                showMatches();
            }

            @Override
            public void onFailed(ApiException exception) {
                super.onFailed(exception);
                UiHelper.showToast(com.vallenix.android.im.R.string.load_data_fail);
            }
        }.call(this);
    }

    /** An empty search shows nothing; a search with no match says so. */
    private void showMatches() {
        // Trimmed, so spaces alone count as an empty search.
        String keyword = searchInput.getText().toString().trim();
        shown.clear();
        adapter.clear();
        if (!keyword.isEmpty()) {
            for (Lecture lecture : lectures) {
                // Case-sensitive substring test, and null titles never match. Example: keyword
                // "Alg" against titles "Linear Algebra" and "Calculus" shows one row.
                if (lecture.getTitle() != null && lecture.getTitle().contains(keyword)) {
                    shown.add(lecture);
                    adapter.add(lecture.getTitle());
                }
            }
        }
        // The hint shows only for a non-empty keyword with no match, never for an empty box.
        hint.setVisibility(!keyword.isEmpty() && shown.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
