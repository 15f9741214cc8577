/*
 * Lets the user pick a course set from a list and offers a section of favorite quizzes beneath it
 * as extra views. onCreate first shows the course sets cached in CourseManager, shows a loading
 * dialog only when the list is still empty, and starts an AsyncTask that fetches course sets and
 * favorites; onPostExecute rebuilds the list and the favorites section. A choice from the confirm
 * view or from a favorite goes through selectCourseSet, which stores the course set in
 * CourseManager and updates the login user's quiz. The showBack and gotoHome intent flags then
 * decide whether the page moves to quiz selection, goes home, or finishes with RESULT_OK.
 */
package com.vallenix.android.uni.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.uni.activity.base.NoBackActivity;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.uni.data.course.CourseSet;
import com.vallenix.android.uni.data.course.CourseSetWrapper;
import com.vallenix.android.uni.data.course.LiveConfigItem;
import com.vallenix.android.uni.data.profile.FavoriteQuiz;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.kyzz.fragment.dialog.ConfirmDialogFragment;
import com.vallenix.android.kyzz.api.UpdateQuizApi;
import com.vallenix.android.kyzz.logic.CacheLogic;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.uni.ui.SingleChoiceListView;
import com.vallenix.android.uni.ui.adapter.ProfileSelectItem;
import com.vallenix.android.uni.ui.bar.BackAndFinishBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ActivityUtils;
import unnamed.ApiCallback;
import com.vallenix.android.network.exception.ApiException;
import unnamed.BaseListAdapter;
import unnamed.CollectionUtils;
import unnamed.CourseManager;
import unnamed.CommonUtils;
import unnamed.GetCourseSetsApi;
import unnamed.GetFavoriteQuizzesApi;
import com.vallenix.android.network.exception.HttpStatusException;
import unnamed.QuizStore;
import unnamed.ReportQuizApi;
import com.vallenix.android.network.exception.RequestAbortedException;
import unnamed.Statistics;
import unnamed.ToastUtils;
import unnamed.UserSession;

public class CourseSetSelectActivity extends NoBackActivity {
    /**
     * Visible only when showBack is true.
     */
    @ViewId(R.id.checked_left)
    private View checkedTextBack;
    /**
     * The confirm view starts disabled and is enabled by updateCheckedItem, so the user cannot
     * confirm before the list has been filled.
     */
    @ViewId(R.id.checked_right)
    private View checkedTextOk;

    @ViewId(R.id.title_bar)
    BackAndFinishBar titleBar;
    @ViewId(R.id.list_view)
    SingleChoiceListView listView;

    CourseSetAdapter adapter;
    /**
     * Read from "goto.home" and defaults to false. When true, a finished selection goes to the
     * home screen instead of finishing this page with a result.
     */
    boolean gotoHome;
    /**
     * First replaced in onCreate by CourseManager's courseSets reference, which may be null, and
     * later by the background fetch.
     */
    List<CourseSetWrapper> courseSets = new ArrayList<CourseSetWrapper>();
    List<FavoriteQuiz> favoriteQuizzes = new ArrayList<FavoriteQuiz>();
    /**
     * Held so that onDestroy can cancel the fetch while it is still running.
     */
    private AsyncTask loadTask;
    /**
     * Defaults to true. isBackAllowed returns its negation, and onActivityResult forwards request
     * code 4 only when it is set.
     */
    private boolean showBack;// 若showBack，请使用startActivityForResult启动此界面

    @Override
    protected final int getLayoutId() {
        return R.layout.profile_activity_courseset_select;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showBack = getIntent().getBooleanExtra("back", true);
        gotoHome = getIntent().getBooleanExtra("goto.home", false);

        titleBar.setTitle(R.string.course_set_title);
        titleBar.setRightText(getString(R.string.finish));

        if (showBack) {
            checkedTextBack.setVisibility(View.VISIBLE);
        } else {
            checkedTextBack.setVisibility(View.GONE);
        }

        checkedTextOk.setVisibility(View.VISIBLE);
        // Stays disabled until updateCheckedItem has filled the list.
        checkedTextOk.setEnabled(false);
        checkedTextOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // INVALID_POSITION means nothing is checked, which leads to the warning dialog
                // instead of a selection.
                final int position = listView.getCheckedItemPosition();
                CourseSetWrapper item = position == ListView.INVALID_POSITION ? null
                        : (CourseSetWrapper) listView.getItemAtPosition(position);
                if (item == null) {
                    dialogManager.showDialog(NoSelectWarningDialog.class, null);
                } else {
                    // Checked before selectCourseSet stores the new choice, so the event records
                    // whether a course set existed when the user confirmed.
                    if (CourseManager.getInstance().hasCourseSet()) {
                        Statistics.getInstance().logEvent("exam_choose_region", "complete", "from_me_tab");
                    } else {
                        Statistics.getInstance().logEvent("exam_choose_region", "complete", "from_beginning");
                    }
                    selectCourseSet(item.getCourseSet(), item.getLiveConfigItem(), true);
                    // Single-quiz sets report id 0, the same value the favorites path sends when a
                    // favorite has no quiz.
                    if (!item.getCourseSet().isMultiQuiz()) {
                        new ReportQuizApi(0).call(null);
                    }
                }
            }
        });

        // The right text reads "next" for multi-quiz sets because selectCourseSet then opens quiz
        // selection; for other sets it reads "finish".
        listView.setOnChoiceChangedListener(new SingleChoiceListView.OnChoiceChangedListener() {

            @Override
            public void onChoiceChanged(int value) {
                CourseSetWrapper courseSetWrapper = adapter.getItem(value);
                if (courseSetWrapper.getCourseSet().isMultiQuiz()) {
                    titleBar.setRightText(getString(R.string.next));
                } else {
                    titleBar.setRightText(getString(R.string.finish));
                }
            }
        });

        adapter = new CourseSetAdapter(this);
        // The adapter starts with no items, so getItemCount is 0 until updateCheckedItem appends
        // course sets.
        adapter.appendItems(new ArrayList<CourseSetWrapper>());
        listView.setAdapter(adapter);

        courseSets = CourseManager.getInstance().courseSets;
        // When CourseManager already holds course sets, they are shown at once, before the network
        // result arrives.
        if (courseSets != null && courseSets.size() > 0) {
            updateCheckedItem();
        }
        // The loading dialog appears only when nothing was cached; onPostExecute dismisses it.
        if (adapter.getItemCount() == 0) {
            dialogManager.showDialog(LoadingDialog.class, null);
        }

        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new AsyncTask() {
            // Runs on the background thread and writes fields that onPostExecute reads on the main
            // thread. Both calls share one try block, so if the course-set call throws, favorites
            // are not fetched and courseSets keeps its earlier value. The result is true when
            // either list is non-empty. For example, with 3 cached sets and a failing call,
            // courseSets still holds 3 and the method returns true.
            private Boolean loadData() {
                try {
                    courseSets = (List) new GetCourseSetsApi().syncCall(null);
                    // 加载失败不影响之前的操作 可以继续
                    favoriteQuizzes = (List) new GetFavoriteQuizzesApi().syncCall(CourseSetSelectActivity.this);
                } catch (ApiException e) {
                    e.printStackTrace();
                } catch (RequestAbortedException e) {
                    e.printStackTrace();
                }
                return !CollectionUtils.isEmpty(courseSets) || !CollectionUtils.isEmpty(favoriteQuizzes);
            }

            @Override
            protected final Object doInBackground(Object[] params) {
                return loadData();
            }

            @Override
            protected final void onPostExecute(Object ret) {
                // doInBackground returns a Boolean from loadData, so this cast matches it.
                Boolean result = (Boolean) ret;
                super.onPostExecute(result);
                dialogManager.dismissDialog(LoadingDialog.class);
                // When both lists are empty, the list and the extra views are left exactly as they
                // were.
                if (result) {
                    // This case means the favorites loaded but the course sets did not, so the
                    // user is told the load failed while the favorites are still shown.
                    if (CollectionUtils.isEmpty(courseSets)) {
                        Toast.makeText(CourseSetSelectActivity.this,
                                R.string.tip_load_failed_server_error, Toast.LENGTH_SHORT)
                                .show();
                    }
                    // Rebuilds the rows from the fetched courseSets and checks the row again.
                    updateCheckedItem();
                    if (!CollectionUtils.isEmpty(favoriteQuizzes)) {
                        ViewGroup labelView = (ViewGroup) LayoutInflater
                                .from(CourseSetSelectActivity.this).inflate(
                                        R.layout.view_list_label, null);
                        // Extra views are cleared before they are added, so repeated loads do not
                        // duplicate the label, the favorite rows or the footer.
                        adapter.clearExtraViews();
                        adapter.addExtraView(labelView);
                        for (final FavoriteQuiz favoriteQuiz : favoriteQuizzes) {
                            final ProfileSelectItem profileSelectItem = new ProfileSelectItem(
                                    CourseSetSelectActivity.this);
                            // For example, course set "A" with quiz "B" gives the title "A - B"; a
                            // favorite without a quiz shows just "A".
                            final String title;
                            if (favoriteQuiz.getQuiz() != null) {
                                title = favoriteQuiz.getCourseSet().getName() + " - "
                                        + favoriteQuiz.getQuiz().getName();
                            } else {
                                title = favoriteQuiz.getCourseSet().getName();
                            }
                            profileSelectItem.profileItemView.setText(title);
                            profileSelectItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    Statistics.getInstance().logClick(CourseSetSelectActivity.this, "fb_my_course_set");
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("选择考试类型", title);
                                    Statistics.getInstance().logEventWithParams("打开考试类型", map);
                                    // A favorite with a quiz stores its course set without
                                    // navigating, then sets the quiz on the server. Only onSuccess
                                    // saves the quiz to the user, broadcasts the change and leaves
                                    // the page. For a multi-quiz set, this overwrites the last
                                    // quiz that selectCourseSet restored.
                                    if (favoriteQuiz.getQuiz() != null) {
                                        final Quiz quiz = favoriteQuiz.getQuiz();

                                        selectCourseSet(favoriteQuiz.getCourseSet(), favoriteQuiz.getLiveConfig(), false);

                                        // The dialog is dismissed in onFinish.
                                        dialogManager.showDialog(QuizSelectBaseActivity.UpdatingQuizDialog.class, null);
                                        new UpdateQuizApi(quiz.getId()) {
                                            @Override
                                            protected final void onSuccess(Void content) {
                                                User user = UserLogic.getInstance().getLoginUser();
                                                user.setQuiz(quiz);
                                                UserLogic.getInstance().saveLoginUser(user);
                                                CacheLogic.getInstance().onQuizUpdateInProfile();
                                                dialogManager.sendLocalBroadcast("update.quiz");
                                                setResult(RESULT_OK);
                                                if (gotoHome) {
                                                    com.vallenix.android.kyzz.util.ActivityUtils.toHome(CourseSetSelectActivity.this);
                                                } else {
                                                    finish();
                                                }
                                            }

                                            @Override
                                        protected final boolean onHttpStatusException(HttpStatusException e) {
                                            // Status 400 gets its own toast and returns true; any
                                            // other status code returns false.
                                            if (e.getStatusCode() == 400) {
                                                ToastUtils.showTextRes(R.string.quiz_switching);
                                                return true;
                                            }
                                            return false;
                                        }

                                        @Override
                                        protected final void onFailed(ApiException e) {
                                            // Shared error handling runs first, and then a generic
                                            // message that the update failed is shown.
                                            CommonUtils.handleApiError(this, e);
                                            ToastUtils.showTextRes(R.string.update_quiz_failed);
                                        }

                                        @Override
                                        protected final void onFinish() {
                                            dialogManager.dismissDialog(QuizSelectBaseActivity.UpdatingQuizDialog.class);
                                        }
                                    }.call(CourseSetSelectActivity.this);
                                        // The report is sent as soon as the update starts, without
                                        // waiting for it to succeed.
                                        new ReportQuizApi(quiz.getId()).call(null);
                                    } else {
                                        // A favorite without a quiz behaves like confirming from
                                        // the list, so navigate is true.
                                        selectCourseSet(favoriteQuiz.getCourseSet(), favoriteQuiz.getLiveConfig(), true);
                                        new ReportQuizApi(0).call(null);
                                    }
                                }
                            });
                            adapter.addExtraView(profileSelectItem);
                        }
                        // The footer is added last, after the label and all favorite rows.
                        ViewGroup footerView = (ViewGroup) LayoutInflater.from(
                                CourseSetSelectActivity.this).inflate(
                                        R.layout.list_with_load_more_footer, null);
                        adapter.addExtraView(footerView);
                        // One notify covers the rebuilt set of extra views.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        };
        loadTask.execute();

        if (CourseManager.getInstance().hasCourseSet()) {
            Statistics.getInstance().logEvent("exam_choose_type_page", "show", "from_me_tab");
        } else {
            Statistics.getInstance().logEvent("exam_choose_type_page", "show", "from_beginning");
        }
    }

    @Override
    protected void onActivityResult(int id, int resultCode, Intent data) {
        super.onActivityResult(id, resultCode, data);
        // Request code 4 is handled only when showBack is set. A RESULT_OK from the launched page
        // is passed up, and this page finishes.
        if (showBack && id == 4) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    // 保存所选考试类型；多科目时恢复上次的科目，navigate 为 true 时跳转到下一页
    private void selectCourseSet(CourseSet courseSet, LiveConfigItem liveConfigItem, boolean navigate) {
        Quiz quiz = null;
        // The course set and live config are stored before the multi-quiz branch, so both paths
        // persist the choice even when navigate is false.
        CourseManager.getInstance().setCurrentCourseSet(courseSet, true);
        CourseManager.getInstance().setLiveConfig(liveConfigItem);
        // A multi-quiz set restores the user's last quiz for this course set. That lookup happens
        // only for a non-zero user id; otherwise the quiz stays null and null is saved on the
        // user.
        if (courseSet.isMultiQuiz()) {
            User user = UserLogic.getInstance().getLoginUser();
            QuizStore.getInstance();
            int courseSetId = courseSet.getId();
            int userId = UserSession.getInstance().getUserId();
            if (userId != 0) {
                quiz = QuizStore.getLastQuiz(userId, courseSetId);
            }
            user.setQuiz(quiz);
            UserLogic.getInstance().saveLoginUser(user);
            // gotoHome opens quiz selection with flags (true, true). With no last quiz the flags
            // are (false, false); with a last quiz they are (false, true).
            if (navigate) {
                if (gotoHome) {
                    ActivityUtils.toQuizSelect(this, true, true);
                } else if (quiz == null) {
                    ActivityUtils.toQuizSelect(this, false, false);
                } else {
                    ActivityUtils.toQuizSelect(this, false, true);
                }
            }
        } else {
            User user = UserLogic.getInstance().getLoginUser();
            // A single-quiz set clears any quiz saved on the user.
            user.setQuiz(null);
            UserLogic.getInstance().saveLoginUser(user);
            // With gotoHome and navigate false, nothing more happens here; the caller moves on
            // after its own server update.
            if (gotoHome) {
                if (navigate) {
                    com.vallenix.android.kyzz.util.ActivityUtils.toHome(this);
                }
            } else {
                // RESULT_OK is set even without navigating, but finish only comes from navigate or
                // later from onSuccess.
                setResult(RESULT_OK);
                if (navigate) {
                    finish();
                }
            }
        }
    }

    /**
     * Rebuilds the adapter from courseSets and checks the row whose id matches CourseManager's
     * current id, falling back to position 0. For example, with ids [5, 8, 12] a current id of 8
     * gives position 1, while an id of 20 or -1 gives 0. It also enables the confirm view.
     */
    void updateCheckedItem() {
        int checkPosition = 0;
        adapter.clearItems();
        adapter.appendItems(courseSets);
        adapter.notifyDataSetChanged();
        int lastCheckCourseSetId = CourseManager.getInstance().getCurrentCourseSetId();
        if (-1 != lastCheckCourseSetId) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                CourseSetWrapper courseSetWrapper = adapter.getItem(i);
                if (courseSetWrapper.getCourseSet().getId() == lastCheckCourseSetId) {
                    checkPosition = i;
                    break;
                }
            }
        }
        listView.setItemChecked(checkPosition, true, true);
        checkedTextOk.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // cancel(true) makes AsyncTask skip onPostExecute, so no dialog or list update reaches a
        // destroyed activity.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public final boolean isBackAllowed() {
        // Returns the negation of showBack.
        return !showBack;
    }

    /**
     * Each row is a ProfileSelectItem bound to the course set of the wrapper at that position.
     */
    public final class CourseSetAdapter extends BaseListAdapter<CourseSetWrapper> {
        public CourseSetAdapter(Context context) {
            super(context);
        }

        @Override
        protected final View createItemView(LayoutInflater inflater, ViewGroup parent) {
            return new ProfileSelectItem(context);
        }

        @Override
        protected final void bindItemView(int position, View view) {
            ProfileSelectItem profileSelectItem = (ProfileSelectItem) view;
            CourseSetWrapper courseSetWrapper = getItem(position);
            profileSelectItem.bindItem(courseSetWrapper.getCourseSet());
        }

        @Override
        protected final int getItemViewId() {
            return R.id.adapter_quiz;
        }

    }

    /**
     * Shown when the confirm view is tapped while no row is checked.
     */
    public static class NoSelectWarningDialog extends ConfirmDialogFragment {
        @Override
        protected final String getMessage() {
            return getString(R.string.course_set_no_select);
        }
    }

    /**
     * Has a null message. It is shown only when nothing was cached and is dismissed once the fetch
     * completes.
     */
    public static class LoadingDialog extends ProgressDialogFragment {
        @Override
        protected final String getMessage() {
            return null;
        }
    }
}
