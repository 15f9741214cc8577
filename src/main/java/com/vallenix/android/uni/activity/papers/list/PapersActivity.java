/*
 * Shows the papers of a course label, loaded by a PaperPageLoader for the given filter and label,
 * and sends a tapped paper to openPaper. Each loader result replaces the papers list and the
 * adapter together, so a row's position picks its Paper. openPaper is static, so any Context can
 * use it to open a paper.
 */
package com.vallenix.android.uni.activity.papers.list;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.tiku.common.paper.data.Label;
import com.vallenix.android.business.tiku.common.paper.data.Paper;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.uni.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.PaperPageLoader;
import unnamed.ParamForm;
import unnamed.RouteRequest;
import unnamed.Router;

/**
 * The papers under one label of a course ("/{tiCourse}/label/paper/list", opened from a label
 * with no children); a paper opens its unsubmitted exercise or a new exercise made from it.
 */
public class PapersActivity extends BaseActivity {

    @PathVariable
    protected String tiCourse;
    @RequestParam
    protected String filter;
    @RequestParam
    protected Label label;

    private final List<Paper> papers = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText(label != null ? label.getName() : null);
        ListView listView = findViewById(R.id.list_view);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> openPaper(this, tiCourse, papers.get(position)));

        PaperPageLoader loader = new PaperPageLoader(tiCourse, filter, label);
        // The observer is tied to this screen as its lifecycle owner and is registered before
        // refresh starts the load.
        loader.getResults().observe(this, result -> {
            papers.clear();
            adapter.clear();
            // A null result, or a result with null items, leaves the list empty.
            if (result != null && result.items != null) {
                for (Paper paper : result.items) {
                    papers.add(paper);
                    adapter.add(paper.getName());
                }
            }
        });
        // Starts the load whose results fill the list.
        loader.refresh();
    }

    /**
     * The paper's unsubmitted exercise, or a new exercise (type 1) made from the paper.
     */
    public static void openPaper(Context context, String tiCourse, Paper paper) {
        RouteRequest.Builder builder = new RouteRequest.Builder();
        // An open exercise is continued first. For tiCourse "math" and exercise id 5, the route is
        // "/math/exercise/5".
        if (paper.hasNotSubmittedExercise()) {
            builder.setUrl(String.format("/%s/exercise/%s", tiCourse, paper.getExercise().getId()));
        } else {
            // Otherwise a create form with type 1 and the paper's id goes to
            // "/math/exercise/create", so a new exercise is made from the paper.
            ParamForm createForm = new ParamForm();
            createForm.addParam("type", 1);
            createForm.addParam("paperId", paper.getId());
            builder.setUrl(String.format("/%s/exercise/create", tiCourse))
                    .putParam("createForm", createForm);
        }
        Router.getInstance().open(context, builder.build());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.router_list_activity;
    }
}
