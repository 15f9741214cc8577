/*
 * Lets the user pick one keypoint tree for each course of their quiz and then saves those choices.
 * onCreate reads the mode flags and builds the views, then either restores the courses and trees
 * from saved state or loads them in a background task. renderList merges the trees into the
 * courses and fills the list. Tapping a row opens the tree selection screen, and its result
 * replaces the matching tree by course id. In batch mode the confirm view opens a dialog, and its
 * button broadcast reaches onConfirm, which either passes the trees on to the registration step or
 * saves them, saving nickname and school first when a schoolId extra is present.
 */
package com.vallenix.android.kyzz.activity.chuzhong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import unnamed.BroadcastRegistry;
import com.vallenix.android.common.broadcast.intent.DialogButtonClickIntent;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.common.ui.adapter.FbListAdapter;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.kyzz.activity.register.RegisterMobileActivity;
import com.vallenix.android.kyzz.api.chuzhong.GetChuzhongCourseSetKeypointTreesApi;
import com.vallenix.android.kyzz.api.chuzhong.SetChuzhongCourseSetKeypointTreesApi;
import com.vallenix.android.kyzz.api.UpdateSettingsApi;
import com.vallenix.android.kyzz.data.chuzhong.ChuzhongKeypointTreeInfo;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.uni.logic.CourseManager;
import com.vallenix.android.kyzz.synchronize.HomeSynchronizer;
import com.vallenix.android.kyzz.ui.bar.BackAndFinishBar;
import com.vallenix.android.kyzz.ui.chuzhong.ChuZhongCourseSetKeypointTreeListItem;
import com.vallenix.android.kyzz.ui.gaozhong.SetCourseSetKeypointTreesConfirmDialog;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.List;

public class ChuZhongCourseSetKeypointTreeListActivity extends BaseActivity {
    /**
     * Bundle keys for the JSON copies of the courses and trees, written in onSaveInstanceState and
     * read back in onCreate.
     */
    private static final String COURSES = "courses";
    private static final String KEYPONIT_TREES = "keypoint_trees";
    /**
     * Courses loaded for the user's quiz; list rows, isLastCourseOn and the confirm dialog all
     * read this array.
     */
    private CourseWithConfig[] courses;
    /**
     * Holds the tree info for each course, matched to courses by course id rather than by index;
     * onActivityResult swaps single entries in place and the save calls send the whole list.
     */
    private List<ChuzhongKeypointTreeInfo> chuzhongKeypointTrees;

    @ViewId(R.id.list_view)
    private ListView listView;
    private InnerAdapter adapter;

    @ViewId(R.id.title_bar)
    private BackAndFinishBar titleBar;
    @ViewId(R.id.checked_right)
    private ViewGroup confirmView;

    /**
     * Batch mode shows the confirm view and header once data is rendered, and makes reloadAll skip
     * the cache update and the quiz broadcast.
     */
    private boolean batchUpdate;
    /**
     * Registration mode changes the right-hand title text, adds click logging and makes onConfirm
     * hand the trees to the next registration screen instead of saving them.
     */
    private boolean isRegister;

    /**
     * Created only in batch mode; renderList touches it only when batchUpdate is set, so it stays
     * null otherwise.
     */
    private HeaderView headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        batchUpdate = getIntent().getBooleanExtra("batch_update", false);
        isRegister = getIntent().getBooleanExtra("isRegister", false);
        // init has to run before any restore, because renderList uses the adapter and header that
        // init creates.
        init();

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(COURSES)) {
                courses = JsonMapper.jsonToArray(savedInstanceState.getString(COURSES), CourseWithConfig[].class);
            }
            if (savedInstanceState.containsKey(KEYPONIT_TREES)) {
                chuzhongKeypointTrees = JsonMapper.jsonToList(savedInstanceState.getString(KEYPONIT_TREES),
                        new TypeToken<List<ChuzhongKeypointTreeInfo>>() {
                        });
            }
            // Restores only when both values are present and their counts match; for example, 3
            // courses with 2 trees falls through to loadData.
            if (courses != null && chuzhongKeypointTrees != null
                    && courses.length == chuzhongKeypointTrees.size()) {
                renderList();
                return;
            }
        }
        loadData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null or empty values are not written, so the matching key is missing on restore and
        // onCreate reloads from the network.
        if (!CollectionUtils.isEmpty(courses)) {
            outState.putString(COURSES, JsonMapper.arrayToJson(courses));
        }
        if (!CollectionUtils.isEmpty(chuzhongKeypointTrees)) {
            outState.putString(KEYPONIT_TREES, JsonMapper.listToJson(chuzhongKeypointTrees,
                    new TypeToken<List<ChuzhongKeypointTreeInfo>>() {
                    }));
        }
    }

    private void init() {
        // Kept hidden until data has been rendered, so the user cannot confirm an empty selection.
        confirmView.setVisibility(View.GONE);
        if (batchUpdate) {
            titleBar.setTitle(R.string.course_set_keypoint_tree_list_title);
            if (isRegister) {
                titleBar.setRightText(getResources().getString(R.string.next));
            } else {
                titleBar.setRightText(getResources().getString(R.string.finish));
            }
            // The click only opens the confirm dialog; the actual confirmation arrives later
            // through onBroadcast.
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isRegister) {
                        getStatistics().logButtonClick("注册选择教材页", "下一步");
                    }
                    Bundle args = SetCourseSetKeypointTreesConfirmDialog.newBundle(courses);
                    mContextDelegate.showDialog(SetCourseSetKeypointTreesConfirmDialog.class, args);
                }
            });
            // Added before setAdapter below, as ListView requires on older platform versions, and
            // hidden until renderList shows it.
            headerView = new HeaderView(getActivity());
            headerView.toggle(false);
            listView.addHeaderView(headerView);
        } else {
            titleBar.setTitle(R.string.user_center_course_set_keypoint_trees);
        }
        adapter = new InnerAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition accounts for the header offset; the header row has no data
                // item, so it returns null and the click is ignored.
                CourseWithConfig course = (CourseWithConfig) listView.getItemAtPosition(position);
                if (course != null) {
                    boolean isLastCourseOn;
                    // Computed before navigating so the selection screen learns whether every
                    // other course is hidden.
                    isLastCourseOn = isLastCourseOn(course.getId());

                    // Opens the selection screen for the first tree whose course id matches; if
                    // none matches, nothing happens.
                    for (ChuzhongKeypointTreeInfo treeInfo : chuzhongKeypointTrees) {
                        if (treeInfo.getCourseId() == course.getId()) {
                            getStatistics().logCourseKeypointTreeClick(course.getName());
                            ActivityUtils.toCourseKeypointTreeSelectActivity(getActivity(),
                                    treeInfo,
                                    batchUpdate,
                                    course.getHidden(),
                                    isLastCourseOn);
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isRegister) {
            getStatistics().logButtonClick("注册选择教材页", "返回");
        }
    }

    /**
     * Returns true when no course other than courseId is visible. With A visible and B and C
     * hidden, A gives true but B gives false because A is visible; an empty array gives true.
     */
    private boolean isLastCourseOn(int courseId) {
        boolean isLastCourseOn = true;
        for (CourseWithConfig course : courses) {
            if (course.getId() != courseId && !course.getHidden()) {
                isLastCourseOn = false;
                break;
            }
        }
        return isLastCourseOn;
    }

    /**
     * Shows the loading dialog, fetches courses and then trees on a background thread, and either
     * renders the list or closes the screen.
     */
    private void loadData() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mContextDelegate.showDialog(CourseManager.LoadingCourseDialog.class);
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // Runs synchronously on the worker thread; the tree request needs these
                    // courses, so this order is required.
                    courses = getCourseLogic().loadCourseWithQuizId(getUserLogic().getUserQuizId());

                    // When the intent carries a schoolId, the tree request includes it; otherwise
                    // the request is built from the courses alone.
                    if (getIntent().hasExtra("schoolId")) {
                        final int schoolId = getIntent().getIntExtra("schoolId", -1);
                        chuzhongKeypointTrees = new GetChuzhongCourseSetKeypointTreesApi(courses, schoolId) {
                        }.syncCall(getActivity());
                    } else {
                        chuzhongKeypointTrees = new GetChuzhongCourseSetKeypointTreesApi(courses) {
                        }.syncCall(getActivity());
                    }
                    return true;
                } catch (Exception e) {
                    getStatistics().logApiError("注册完善信息页");
                    L.e(getActivity(), e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                // Dismissed in both outcomes, before the list is rendered or the activity
                // finishes.
                mContextDelegate.dismissDialog(CourseManager.LoadingCourseDialog.class);
                if (success) {
                    renderList();
                } else {
                    finish();
                }
            }
        }.execute();
    }

    /**
     * Called after loading, after restoring and after each tree selection result, so it rebuilds
     * the rows from the current array every time.
     */
    private void renderList() {
        if (batchUpdate) {
            confirmView.setVisibility(View.VISIBLE);
            headerView.toggle(true);
        }
        // Trees are merged into the courses before they reach the adapter, so each row renders its
        // chosen tree.
        CourseManager.fillCourseWithChuzhongKeypointTree(courses, chuzhongKeypointTrees);
        adapter.setItems(Arrays.asList(courses));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a successful result for request code 15. The returned tree replaces the
        // entry with the same course id, and the list is re-rendered even when no entry matched.
        if (resultCode == Activity.RESULT_OK && requestCode == 15) {
            String json = data.getStringExtra("course_keypoint_tree");
            ChuzhongKeypointTreeInfo result = JsonMapper.readValue(json, ChuzhongKeypointTreeInfo.class);
            for (int i = 0; i < chuzhongKeypointTrees.size(); ++i) {
                if (chuzhongKeypointTrees.get(i).getCourseId() == result.getCourseId()) {
                    chuzhongKeypointTrees.set(i, result);
                    break;
                }
            }
            renderList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reached from the confirm dialog's button broadcast and chooses among three outcomes by
     * registration mode and the schoolId extra.
     */
    private void onConfirm() {
        if (isRegister) {
            Intent intent = new Intent(getActivity(), RegisterMobileActivity.class);
            // The trees travel as JSON because the next screen has no access to this activity's
            // fields.
            intent.putExtra("keyPointTrees", JsonMapper.listToJson(chuzhongKeypointTrees,
                    new TypeToken<List<ChuzhongKeypointTreeInfo>>() {
                    }));
            intent.putExtra("nickName", getIntent().getStringExtra("nickName"));
            // Passed on with -1 when the intent has no schoolId.
            intent.putExtra("schoolId", getIntent().getIntExtra("schoolId", -1));
            startActivity(intent);
        } else {
            // A schoolId extra means the user info must be saved first, and the trees follow only
            // if that succeeds; without it only the trees are saved.
            if (getIntent().hasExtra("schoolId")) {
                updateUserInfoAndKeypointTrees();
            } else {
                updateCourseSetKeypointTrees();
            }
        }
    }

    /**
     * Runs after the trees are saved or were already set. In non-batch mode it also refreshes
     * cached course data and tells listeners the quiz changed.
     */
    private void reloadAll() {
        if (!batchUpdate) {
            getCacheLogic().onCourseSetKeypointTreesUpdate(courses);
            mContextDelegate.sendLocalBroadcast("update.quiz");
        }
        // Marks the current course set's phase as active before the home synchronizer refreshes
        // everything.
        DataSource.getInstance().getPrefStore().setPhaseToActive(AppConfig.getInstance().getCourseSetId(), true);
        HomeSynchronizer.updateAndCheckAll(getActivity(), true);
    }

    /**
     * Saves nickname and school in the background behind a saving dialog, then starts the tree
     * save on the main thread.
     */
    private void updateUserInfoAndKeypointTrees() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mContextDelegate.showDialog(UpdateSettingsApi.SavingUserInfoDialog.class);
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    String nickName = getIntent().getStringExtra("nickName");
                    int schoolId = getIntent().getIntExtra("schoolId", -1);
                    // Any exception thrown by the settings call is caught below and turns into a
                    // false result.
                    doUpdateSetting(nickName, schoolId);
                    return true;
                } catch (Exception e) {
                    L.e(getActivity(), e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                mContextDelegate.dismissDialog(UpdateSettingsApi.SavingUserInfoDialog.class);
                // When the settings update threw, the failure is shown and the trees are not saved.
                // Otherwise the trees are saved after the user info.
                if (!success) {
                    UIUtils.toast(getActivity(), "保存设置失败");
                    return;
                }
                updateCourseSetKeypointTrees();
            }
        }.execute();

    }

    /**
     * Blocks until the settings call finishes. A forbidden nickname shows a toast from the
     * callback, a nickname conflict is ignored, and thrown exceptions reach the caller's catch.
     */
    private void doUpdateSetting(String nick, int schoolId) throws Exception {
        new UpdateSettingsApi(nick, 0, schoolId) {
            @Override
            protected void onNickForbidden() {
                UIUtils.toast(R.string.tip_nick_forbidden);
            }

            @Override
            protected void onNickConflicted() {
            }
        }.syncCall(getActivity());
    }

    /**
     * Sent asynchronously. Success and the already-set case both show a toast and call reloadAll,
     * while failure shows an error toast and leaves the screen open.
     */
    private void updateCourseSetKeypointTrees() {
        new SetChuzhongCourseSetKeypointTreesApi(chuzhongKeypointTrees) {
            @Override
            protected void onSuccess(Void result) {
                super.onSuccess(result);
                UIUtils.toast("已保存设置");
                reloadAll();
            }

            @Override
            protected void onFailed(ApiException e) {
                super.onFailed(e);
                UIUtils.toast(getActivity(), "保存设置失败");
            }

            @Override
            protected void onAlreadySet() {
                UIUtils.toast("已经设置过教材了");
                reloadAll();
            }
        }.call(getActivity());
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Subscribes this activity to dialog button clicks so the confirm dialog's answer reaches
        // onBroadcast.
        return super.createBroadcastRegistry().addReceiver("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent dialogIntent = new DialogButtonClickIntent(intent);
            // match limits the handling to the confirm dialog shown by this activity, so clicks in
            // other dialogs are ignored here.
            if (dialogIntent.match(this, SetCourseSetKeypointTreesConfirmDialog.class)) {
                onConfirm();
            }
        } else if (intent.getAction().equals("DIALOG_CANCELED")) {
            DialogButtonClickIntent dialogIntent = new DialogButtonClickIntent(intent);
            if (dialogIntent.match(this, SetCourseSetKeypointTreesConfirmDialog.class)) {
                // Canceling the confirm dialog closes the whole screen rather than returning to
                // the list.
                finish();
            }
        }
        // The base class still sees every broadcast, including those handled above.
        super.onBroadcast(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_set_keypoint_tree_list;
    }

    /**
     * Binds each course to a ChuZhongCourseSetKeypointTreeListItem; the items come from
     * renderList's setItems.
     */
    private class InnerAdapter extends FbListAdapter<CourseWithConfig> {


        public InnerAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getReuseId() {
            return R.id.view_course_set_keypoint_tree_list_item;
        }

        @Override
        protected View newView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            // convertView is not used here; a new row view is created on each call.
            return new ChuZhongCourseSetKeypointTreeListItem(context);
        }

        @Override
        protected void bindView(int position, View view) {
            ChuZhongCourseSetKeypointTreeListItem itemView = (ChuZhongCourseSetKeypointTreeListItem) view;
            itemView.render(getItem(position));
        }
    }

    /**
     * Tip row shown above the course list, used only in batch mode.
     */
    private static class HeaderView extends FbLinearLayout {
        @ViewId(R.id.header_tip_view)
        private TextView headerTip;

        private HeaderView(Context context) {
            super(context);
        }

        @Override
        protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
            inflater.inflate(R.layout.view_course_set_keypoint_tree_list_header, this, true);
            // Injection runs after inflation so headerTip can be found in the inflated layout.
            Injector.inject(this, this);
        }

        /**
         * Switches between the visible tip and a hidden state, replacing the layout params in both
         * cases.
         */
        public void toggle(boolean show) {
            if (show) {
                setVisibility(View.VISIBLE);
                headerTip.setText("请选择你使用的初中教材版本（点击可设置）");
                // AbsListView.LayoutParams is used because the view sits inside the ListView as a
                // header row.
                setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            } else {
                setVisibility(View.GONE);
                // While hidden the header keeps a 1-pixel height instead of
                // its wrapped content.
                setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
        }
    }
}
