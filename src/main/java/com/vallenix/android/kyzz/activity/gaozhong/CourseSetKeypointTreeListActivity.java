/*
 * Shows the user's courses, each with its chosen keypoint tree, and lets the user change a tree or
 * a course's hidden flag on a child screen. onCreate either rebuilds the lists from saved state or
 * loads courses and then trees in the background, and renderList merges the two into the adapter.
 * Results coming back from the child screen replace one tree and one hidden flag by course id,
 * then re-render. In batch mode a confirm view opens a dialog, and its click broadcast reaches
 * onConfirm. onConfirm then forwards to registration, saves settings followed by trees, or saves
 * trees only, and a successful save ends in reloadAll.
 */
package com.vallenix.android.kyzz.activity.gaozhong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.vallenix.android.kyzz.api.gaozhong.GetCourseSetKeypointTreesApi;
import com.vallenix.android.kyzz.api.gaozhong.SetCourseSetKeypointTreesApi;
import com.vallenix.android.kyzz.api.UpdateSettingsApi;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.kyzz.data.gaozhong.KeypointTreeInfo;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.uni.logic.CourseManager;
import com.vallenix.android.kyzz.synchronize.HomeSynchronizer;
import com.vallenix.android.kyzz.ui.bar.BackAndFinishBar;
import com.vallenix.android.kyzz.ui.gaozhong.CourseSetKeypointTreeListItem;
import com.vallenix.android.kyzz.ui.gaozhong.SetCourseSetKeypointTreesConfirmDialog;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.List;

public class CourseSetKeypointTreeListActivity extends BaseActivity {

    /**
     * Intent extra key. When true, init adds the header and a click listener on the confirm view,
     * and renderList reveals both once data exists.
     */
    public static final String BATCH_UPDATE = "batch_update";

    @ViewId(R.id.title_bar)
    private BackAndFinishBar titleBar;
    @ViewId(R.id.list_view)
    private ListView listView;
    @ViewId(R.id.checked_right)
    private ViewGroup confirmView;

    private InnerAdapter adapter;
    private boolean batchUpdate;
    private HeaderView headerView;
    /**
     * Read from the "isRegister" extra. It changes the right-hand title text, adds statistics
     * logging, and makes onConfirm pass the data on to RegisterMobileActivity instead of saving.
     */
    private boolean isRegister;

    /**
     * Bundle keys under which courses and keypointTrees are kept as JSON across recreation.
     */
    private static final String COURSES = "courses";
    private static final String KEYPONIT_TREES = "keypoint_trees";

    /**
     * Paired with keypointTrees by course id, not by index. It is filled by loadData or restored
     * state, and onActivityResult changes its hidden flags in place.
     */
    private CourseWithConfig[] courses;
    private List<KeypointTreeInfo> keypointTrees;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_set_keypoint_tree_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be read before init, because init branches on both flags.
        batchUpdate = getIntent().getBooleanExtra(BATCH_UPDATE, false);
        isRegister = getIntent().getBooleanExtra("isRegister", false);
        // init runs before any renderList call, since renderList needs the adapter and, in batch
        // mode, the header view that init creates.
        init();
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(COURSES)) {
                courses = JsonMapper.jsonToArray(savedInstanceState.getString(COURSES), CourseWithConfig[].class);
            }
            if (savedInstanceState.containsKey(KEYPONIT_TREES)) {
                keypointTrees = JsonMapper.jsonToList(savedInstanceState.getString(KEYPONIT_TREES),
                        new TypeToken<List<KeypointTreeInfo>>() {});
            }

            // Saved data is reused only when both lists exist and their counts match. For example,
            // 3 courses with 2 trees fall through to loadData.
            if (courses != null && keypointTrees != null && courses.length == keypointTrees.size()) {
                renderList();
                return;
            }
        }
        loadData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Empty collections are not written, so the next onCreate finds the key missing and
        // reloads from the network.
        if (!CollectionUtils.isEmpty(courses)) {
            outState.putString(COURSES, JsonMapper.arrayToJson(courses));
        }
        if (!CollectionUtils.isEmpty(keypointTrees)) {
            outState.putString(KEYPONIT_TREES, JsonMapper.listToJson(keypointTrees, new TypeToken<List<KeypointTreeInfo>>() {}));
        }
    }

    private void init() {
        // Stays hidden until renderList has data to show.
        confirmView.setVisibility(View.GONE);
        if (batchUpdate) {
            titleBar.setTitle(R.string.course_set_keypoint_tree_list_title);
            if (isRegister) {
                titleBar.setRightText(getResources().getString(R.string.next));
            } else {
                titleBar.setRightText(getResources().getString(R.string.finish));
            }
            // The listener is attached only in batch mode, so outside it the confirm view does
            // nothing.
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isRegister) {
                        getStatistics().logButtonClick("注册选择教材页","下一步");
                    }
                    // The dialog receives the current courses. The user's answer comes back as a
                    // broadcast handled in onBroadcast, not through this listener.
                    Bundle bundle = SetCourseSetKeypointTreesConfirmDialog.newBundle(courses);
                    mContextDelegate.showDialog(SetCourseSetKeypointTreesConfirmDialog.class, bundle);
                }
            });
            // The header is created collapsed and added before setAdapter, the order ListView
            // requires on older platform versions.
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
                // getItemAtPosition accounts for the header offset. The header row was added
                // without data, so it yields null and the click is ignored.
                CourseWithConfig course = (CourseWithConfig) listView.getItemAtPosition(position);
                if (course == null) {
                    return;
                }
                // Computed before launching, so the select screen learns whether this course is
                // the only one still visible.
                boolean bLastCourseOn = isLastCourseOn(course.getId());
                // Linear search by course id. If no tree matches the course, nothing is launched.
                for (KeypointTreeInfo kt : keypointTrees) {
                    if (kt.getCourseId() == course.getId()) {
                        getStatistics().logCourseKeypointTreeClick(course.getName());
                        ActivityUtils.toCourseKeypointTreeSelectActivity(getActivity(), kt,
                                batchUpdate, course.getHidden(), bLastCourseOn);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super runs first and finishes the activity; the statistics log still runs afterwards.
        super.onBackPressed();
        if (isRegister) {
            getStatistics().logButtonClick("注册选择教材页","返回");
        }
    }

    /**
     * 当前课程是否是最后显示的课程.
     */
    private boolean isLastCourseOn(int courseId) {
        // Starts true and turns false at the first other course that is not hidden. For example,
        // with A visible and B and C hidden, asking about A gives true and asking about B gives
        // false. An empty array gives true.
        boolean bLastCourseOn = true;
        for (CourseWithConfig courseWithConfig : courses) {
            if (courseWithConfig.getId() == courseId) {
                continue;
            }
            if (!courseWithConfig.getHidden()) {
                bLastCourseOn = false;
                break;
            }
        }
        return bLastCourseOn;
    }

    private void loadData() {
        // The loading dialog is shown and dismissed on the UI thread around the background work.
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mContextDelegate.showDialog(CourseManager.LoadingCourseDialog.class);
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // Courses are loaded first because both tree API variants take them as input.
                    courses = getCourseLogic().loadCourseWithQuizId(getUserLogic().getUserQuizId());
                    // When a school id was passed, trees are requested for that school; -1 is only
                    // the unused default.
                    if (getIntent().hasExtra("schoolId")) {
                        int schoolId = getIntent().getIntExtra("schoolId", -1);
                        keypointTrees = new GetCourseSetKeypointTreesApi(courses, schoolId) {}.syncCall(getActivity());
                    } else {
                        keypointTrees = new GetCourseSetKeypointTreesApi(courses) {}.syncCall(getActivity());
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
                mContextDelegate.dismissDialog(CourseManager.LoadingCourseDialog.class);
                if (success) {
                    renderList();
                } else {
                    finish();
                }
            }
        }.execute();
    }

    private void renderList() {
        // In batch mode the confirm view and header appear only once both lists are available.
        if (batchUpdate) {
            confirmView.setVisibility(View.VISIBLE);
            headerView.toggle(true);
        }
        // Each course is filled with its matching tree. Arrays.asList returns a list backed by the
        // courses array, so it holds the same objects that onActivityResult later mutates.
        CourseManager.fillCourseWithKeypointTree(courses, keypointTrees);
        adapter.setItems(Arrays.asList(courses));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    final Intent data) {
        // A result with request code 15 carries the chosen tree as JSON and the course's hidden
        // flag.
        if (resultCode == Activity.RESULT_OK && requestCode == 15) {
            String treeJson = data.getStringExtra("course_keypoint_tree");
            KeypointTreeInfo kt = JsonMapper.readValue(treeJson, KeypointTreeInfo.class);
            // The tree with the same course id is replaced; if none matches, the list stays
            // unchanged.
            for (int i = 0; i < keypointTrees.size(); i++) {
                if (keypointTrees.get(i).getCourseId() == kt.getCourseId()) {
                    keypointTrees.set(i, kt);
                    break;
                }
            }
            // A missing extra counts as not hidden.
            boolean bHidden = data.getBooleanExtra("is_course_hidden", false);
            for (CourseWithConfig courseWithConfig : courses) {
                if (kt.getCourseId() == courseWithConfig.getId()) {
                    courseWithConfig.setHidden(bHidden);
                    break;
                }
            }
            // Re-rendering refills the courses with the updated trees and refreshes the list.
            renderList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void onConfirm() {
        // During registration nothing is saved here. The trees go as JSON, with the nickname and
        // school id (-1 when absent), to the next screen.
        if (isRegister) {
            Intent intent = new Intent(getActivity(), RegisterMobileActivity.class);
            intent.putExtra("keyPointTrees", JsonMapper.listToJson(keypointTrees, new TypeToken<List<KeypointTreeInfo>>() {}));
            intent.putExtra("nickName", getIntent().getStringExtra("nickName"));
            intent.putExtra("schoolId", getIntent().getIntExtra("schoolId", -1));
            startActivity(intent);
        } else if (getIntent().hasExtra("schoolId")) {
            updateUserInfoAndKeypointTrees();
        } else {
            updateCourseSetKeypointTrees();
        }
    }

    private void reloadAll() {
        // Only outside batch mode does it refresh the cache and broadcast "update.quiz". In both
        // modes it marks the phase active and triggers a home sync.
        if (!batchUpdate) {
            getCacheLogic().onCourseSetKeypointTreesUpdate(courses);
            mContextDelegate.sendLocalBroadcast("update.quiz");
        }
        // 若是phase未开始，则设置该phase为已开始状态.
        DataSource.getInstance().getPrefStore().setPhaseToActive(AppConfig.getInstance().getCourseSetId(), true);
        HomeSynchronizer.updateAndCheckAll(getActivity(), true);
    }

    private void updateUserInfoAndKeypointTrees() {
        new AsyncTask<Void, Void, Void>() {
            // Set on the background thread and read in onPostExecute, so the outcome reaches the
            // UI thread without a return value.
            private boolean failed;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mContextDelegate.showDialog(UpdateSettingsApi.SavingUserInfoDialog.class);
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    String nickName = getIntent().getStringExtra("nickName");
                    int schoolId = getIntent().getIntExtra("schoolId", -1);
                    // Throws on failure, which sets failed. Nickname rejections are reported by
                    // the toast callbacks below.
                    doUpdateSetting(nickName, schoolId);
                } catch (Exception e) {
                    L.e(getActivity(), e);
                    failed = true;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                mContextDelegate.dismissDialog(UpdateSettingsApi.SavingUserInfoDialog.class);
                // When the settings update threw, the keypoint trees are not saved.
                if (failed) {
                    UIUtils.toast(getActivity(), "保存设置失败");
                    return;
                }
                updateCourseSetKeypointTrees();
            }
        }.execute();
    }

    private void doUpdateSetting(String nick, int schoolId) throws Exception {
        // The settings call is made synchronously, so failures surface as exceptions inside
        // doInBackground.
        new UpdateSettingsApi(nick, schoolId, 0) {
            @Override
            protected void onNickForbidden() {
                UIUtils.toast(R.string.tip_nick_forbidden);
            }

            @Override
            protected void onNickConflicted() {
                UIUtils.toast(R.string.tip_nick_conflict);
            }
        }.syncCall(getActivity());
    }

    private void updateCourseSetKeypointTrees() {
        // This runs through the asynchronous call(). Success and "already set" both reload
        // everything, while a failure only toasts and leaves the activity open.
        new SetCourseSetKeypointTreesApi(keypointTrees){
            @Override
            protected void onSuccess(Void response) {
                super.onSuccess(response);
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
        // Subscribes this activity to dialog button clicks so that onBroadcast receives the
        // confirm dialog's answer.
        return super.createBroadcastRegistry().addReceiver("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent dialogButtonClickIntent = new DialogButtonClickIntent(intent);
            // match limits the reaction to this activity's confirm dialog, ignoring clicks from
            // other dialogs.
            if (dialogButtonClickIntent.match(this, SetCourseSetKeypointTreesConfirmDialog.class)) {
                onConfirm();
            }
        } else if (intent.getAction().equals("DIALOG_CANCELED")) {
            DialogButtonClickIntent dialogButtonClickIntent = new DialogButtonClickIntent(intent);
            if (dialogButtonClickIntent.match(this, SetCourseSetKeypointTreesConfirmDialog.class)) {
                // Cancelling the confirm dialog closes the screen without saving anything.
                finish();
            }
        }
        // The superclass still sees every broadcast after the local handling.
        super.onBroadcast(intent);
    }

    /**
     * Binds each CourseWithConfig to a CourseSetKeypointTreeListItem, with views reused under one
     * reuse id.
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
        protected View newView(LayoutInflater inflater, View v, ViewGroup parent) {
            // The item view builds itself from the context; the inflater and the recycled view are
            // not used here.
            return new CourseSetKeypointTreeListItem(context);
        }

        @Override
        protected void bindView(int position, View v) {
            CourseSetKeypointTreeListItem itemView = (CourseSetKeypointTreeListItem) v;
            CourseWithConfig course = getItem(position);
            // The item view renders the course, which renderList has already filled with its
            // keypoint tree.
            itemView.render(course);
        }
    }

    /**
     * List header holding the tip text, which is shown only in batch mode once data has loaded.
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
            // Injection must follow inflation so that headerTip resolves to the inflated text
            // view.
            Injector.inject(this, this);
        }

        /**
         * When shown, the header sets its tip and wraps its content height. When hidden, it is
         * gone and its layout height is 1. Both use ListView layout params because it sits in the
         * list as a header.
         */
        public void toggle(boolean bShow) {
            if (bShow) {
                setVisibility(View.VISIBLE);
                headerTip.setText("请选择你使用的高中教材版本（点击可设置）");
                setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                setVisibility(View.GONE);
                setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        1));
            }
        }
    }
}
