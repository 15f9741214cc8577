/*
 * Lists the keypoints of one sprint item, and each row has a practice button that starts a sprint
 * exercise for that keypoint. onCreate parses the sprint item from the "sprint" intent extra and
 * reads the sheet type. It then sets the title, attaches the adapter and calls loadData, whose API
 * callback fills the adapter. The inner adapter builds each row once with a ViewHolder, and on
 * every bind it stores the row's KeypointSprintDetail on the button tag for the click listener to
 * read.
 */
package com.vallenix.android.kyzz.activity;

import com.vallenix.android.kyzz.activity.base.BaseCourseActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.google.gson.JsonParseException;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.ui.adapter.FbListAdapter;
import com.vallenix.android.common.util.L;
import unnamed.SpanUtils2;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.api.CreateExerciseApi;
import com.vallenix.android.kyzz.api.ListSprintKeypointApi;
import com.vallenix.android.kyzz.data.KeypointSprintDetail;
import com.vallenix.android.kyzz.data.SprintItem;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.kyzz.ui.CategoryActionButton;
import com.vallenix.android.kyzz.ui.bar.BackBar;
import com.vallenix.android.kyzz.util.ActivityUtils;

import java.util.List;

public class SprintKeypointsActivity extends BaseCourseActivity {

    /**
     * Parsed from the "sprint" extra in onCreate; its name titles the bar and its type selects
     * which keypoints are requested.
     */
    private SprintItem sprintItem;
    /**
     * Taken from the "type" extra, or 0 when absent, and passed into every sprint exercise form
     * created from this screen.
     */
    private int sheetType;

    @ViewId(R.id.title_bar)
    private BackBar titleBar;
    @ViewId(R.id.list_view)
    private ListView listView;

    private SprintKeypointAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            sprintItem = JsonMapper.parseJsonObject(getIntent().getStringExtra("sprint"), SprintItem.class);
        } catch (JsonParseException e) {
            L.e(this, e);
            // The early return matters: after a parse failure sprintItem is still null, and the
            // lines below would dereference it.
            finish();
            return;
        }
        sheetType = getIntent().getIntExtra("type", 0);
        titleBar.setTitle(sprintItem.getName());
        adapter = new SprintKeypointAdapter(this);
        listView.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        // Requests the keypoints for this course and the sprint item's type; on success the whole
        // list replaces the adapter's items.
        new ListSprintKeypointApi(getCourseId(), sprintItem.getType()) {
            @Override
            protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                // Shows this screen's own progress dialog class while the request runs.
                return LoadSprintKeypointsDialog.class;
            }

            @Override
            protected void onSuccess(List<KeypointSprintDetail> result) {
                super.onSuccess(result);
                adapter.setItems(result);
                adapter.notifyDataSetChanged();
            }
        }.call(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sprint_keypoints;
    }

    public static class LoadSprintKeypointsDialog extends ProgressDialogFragment {

    }

    private class SprintKeypointAdapter extends FbListAdapter<KeypointSprintDetail> {

        public SprintKeypointAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getReuseId() {
            return R.id.view_exercise_history_item;
        }

        @Override
        protected View newView(LayoutInflater inflater, View contentView, ViewGroup container) {
            // The click listener is attached once, when the row is inflated, and not on every
            // bind, so it must not capture a position or item.
            View view = inflater.inflate(R.layout.view_sprint_keypoint_item, container, false);
            ViewHolder holder = new ViewHolder();
            Injector.inject(holder, view);
            holder.actionButton.render(CategoryActionButton.Action.PRACTICE);
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds whichever item bindView last put on this button, so a recycled
                    // row opens the keypoint it currently shows.
                    KeypointSprintDetail detail = (KeypointSprintDetail) v.getTag();
                    ActivityUtils.toQuestion(context, getCourseId(),
                            CreateExerciseApi.CreateExerciseForm.genSprintForm(sheetType, detail.getId())
                    );
                }
            });
            view.setTag(holder);
            return view;
        }

        @Override
        protected void bindView(int position, View view) {
            final ViewHolder holder = (ViewHolder) view.getTag();
            final KeypointSprintDetail convert = getItem(position);
            holder.titleView.setText(convert.getName());
            // For example, a count of 12 gives "  12道"; the two leading spaces separate it from
            // the name, and it is appended in the count text style.
            String countText = String.format("  %d道", convert.getCount());
            holder.titleView.append(SpanUtils2.createTextAppearanceSpan(context, countText, R.style.Text_subject_count));

            // Rebinding on every bind keeps the tag in step with row reuse; the click listener
            // above depends on it.
            holder.actionButton.setTag(convert);
        }

        private class ViewHolder {
            @ViewId(R.id.text_title)
            private TextView titleView;

            @ViewId(R.id.action_button)
            private CategoryActionButton actionButton;
        }
    }

}
