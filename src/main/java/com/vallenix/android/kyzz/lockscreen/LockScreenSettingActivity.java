/*
 * Lets the user turn the lock-screen feature on or off and pick which courses it uses, keeping
 * these settings separately for each course set, keyed by its prefix. onCreate first reads the
 * saved switch state and the saved selection, which is stored as a JSON Boolean array. It then
 * builds the UI around a working copy of that selection and loads the course list on a background
 * thread. The selection arrays line up by index with the course list and the list rows. Saving,
 * leaving with the back key and the dialog broadcasts all compare the working state with the saved
 * state to decide whether to write, quit or warn.
 */
package com.vallenix.android.kyzz.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import unnamed.BroadcastRegistry;
import com.vallenix.android.common.broadcast.intent.DialogButtonClickIntent;
import com.vallenix.android.common.ui.adapter.FbListAdapter;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.kyzz.fragment.dialog.AlertDialogFragment;
import com.vallenix.android.kyzz.fragment.dialog.ConfirmDialogFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.kyzz.logic.CommonLogic;
import com.vallenix.android.uni.logic.CourseManager;
import com.vallenix.android.kyzz.ui.bar.BackAndFinishBar;
import com.vallenix.android.kyzz.util.Statistics;

import java.util.Arrays;

/**
 * 锁屏功能 - 设置Activity
 */
public class LockScreenSettingActivity extends BaseActivity {

    @ViewId(R.id.title_bar)
    private BackAndFinishBar barTitle;
    @ViewId(R.id.checked_right)
    private View saveView;
    @ViewId(R.id.choose_course_tip)
    private TextView chooseCourseTip;
    @ViewId(R.id.lock_screen_switch)
    private ImageView lockScreenSwitch;
    @ViewId(R.id.lock_screen_hint)
    private TextView lockScreenHint;
    @ViewId(R.id.list_view)
    private ListView listView;
    private boolean isSwitchOff; // 当前锁屏switch
    /**
     * Compared with isSwitchOff in onBackPressed and onConfirm; a difference between the two
     * always counts as an unsaved change.
     */
    private boolean isUserSwitchOff; // 用户上一次保存时锁屏switch
    /**
     * Filled on the background thread in loadData; index i here matches index i in both selection
     * arrays and position i in the list.
     */
    private CourseWithConfig[] courses;
    private String courseSetName;
    private InnerAdapter adapter;
    /**
     * Stays null when nothing was saved or when the Gaokao quiz id no longer matches; renderList
     * then replaces it with an all-true array sized to courses.
     */
    private Boolean[] userCourseSelected = null; // 用户上一次保存的锁屏课程selected
    /**
     * Kept as a separate array from userCourseSelected so that taps do not change the saved
     * snapshot; Arrays.deepEquals between the two detects edits.
     */
    private Boolean[] currentCourseSelected = null; // 当前锁屏课程selected
    private boolean isListClicked = false; // 是否点击了课程列表（用于统计）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonLogic.getInstance().setLockScreenVisited(); // 标记出现过“错题锁屏”功能

        // Order matters: init reads isUserSwitchOff and copies userCourseSelected, and renderList,
        // reached from loadData, needs the adapter created in init.
        getSavedSetting();
        init();
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_screen_setting;
    }

    // 从本地获取设置
    private void getSavedSetting(){
        // 获取锁屏开关设置及锁屏课程 注: 不同学段需分别保存
        courseSetName = AppConfig.getInstance().getCourseSet().getPrefix();
        // The prefix keys every stored value below, so each course set keeps its own switch and
        // selection.
        isUserSwitchOff = CommonLogic.getInstance().isLockScreenSwitchOff(courseSetName);

        // 非高考
        if (!AppConfig.getInstance().isGaokao()) {
            String courseSelectedString = CommonLogic.getInstance().getLockScreenCourseSelected(courseSetName);
            if (courseSelectedString != null) {
                userCourseSelected = JsonMapper.readValue(courseSelectedString, Boolean[].class);
            }
        } else { // 高考用户quizId与保存时不一致时，不读取本地缓存课程信息
            // A cached selection is only reused for the quiz id it was saved under; otherwise
            // userCourseSelected stays null and all courses get selected by default.
            int quizId = getUserLogic().getUserQuizId();
            if (quizId == CommonLogic.getInstance().getLockScreenQuizIdGaokao()) {
                String courseSelectedString = CommonLogic.getInstance().getLockScreenCourseSelected(courseSetName);
                if (courseSelectedString != null) {
                    userCourseSelected = JsonMapper.readValue(courseSelectedString, Boolean[].class);
                }
            }
        }
    }

    private void init() {
        barTitle.setTitle(getResources().getString(R.string.title_lock_screen_setting));
        barTitle.setRightText(getResources().getString(R.string.save));
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isListClicked) {
                    getStatistics().logLockScreenClick("点击课程列表并保存"); // 仅在点击了课程列表之后才记录
                }
                if (!isSwitchOff) {
                    // Builds a label holding the selected count; for example three checked courses
                    // give a label ending in "(3)".
                    String courseCount = "错题锁屏课程数目(" + Integer.valueOf(getSelectedCount(currentCourseSelected)).toString() + ")";
                    getStatistics().logLockScreenClick(courseCount);
                }
                onConfirm();
            }
        });

        isSwitchOff = isUserSwitchOff; // 初始锁屏开关与用户上次保存设置一致
        if (isSwitchOff) {
            lockScreenSwitch.setImageResource(R.drawable.switch_off);
            lockScreenHint.setText(getResources().getString(R.string.hint_lock_screen_setting_switch_off));
            chooseCourseTip.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        } else {
            lockScreenSwitch.setImageResource(R.drawable.switch_on);
            lockScreenHint.setText(getResources().getString(R.string.hint_lock_screen_setting_switch_on));
            chooseCourseTip.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
        }
        lockScreenSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSwitchOff) {
                    getStatistics().logLockScreenClick("开启错题锁屏");
                    isSwitchOff = false;
                    lockScreenSwitch.setImageResource(R.drawable.switch_on);
                    lockScreenHint.setText(getResources().getString(R.string.hint_lock_screen_setting_switch_on));
                    chooseCourseTip.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    getStatistics().logLockScreenClick("关闭错题锁屏");
                    isSwitchOff = true;
                    lockScreenSwitch.setImageResource(R.drawable.switch_off);
                    lockScreenHint.setText(getResources().getString(R.string.hint_lock_screen_setting_switch_off));
                    chooseCourseTip.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                }
            }
        });
        //勾选已选课程
        if (userCourseSelected != null) {
            // Copying matters: if the two fields shared one array, deepEquals would always report
            // no change and edits would never be saved.
            currentCourseSelected = Arrays.copyOf(userCourseSelected, userCourseSelected.length);
        } else {
            currentCourseSelected = null;
        }
        adapter = new InnerAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isListClicked = true; // 点了课程列表
                // The row's checkbox and currentCourseSelected[position] are updated together so
                // redraws from bindView match what the user tapped.
                CheckedTextView checkbox = (CheckedTextView) view.findViewById(R.id.checkbox);
                if (checkbox.isChecked()) {
                    // A count of 1 or less means this tap would clear the last checked course, so
                    // the dialog is shown and the box stays checked. For example, with
                    // [true,false,true], tapping 0 unchecks it (count 2), then tapping 2 shows the
                    // dialog (count 1).
                    if (getSelectedCount(currentCourseSelected) <= 1) { // 至少保留1门课程
                        mContextDelegate.showDialog(LastCourseDialog.class);
                    } else {
                        checkbox.setChecked(false);
                        currentCourseSelected[position] = false;
                    }
                } else {
                    checkbox.setChecked(true);
                    currentCourseSelected[position] = true;
                }
            }
        });
    }

    private void loadData() {
        // The loading dialog opens on the UI thread, the course query runs in the background, and
        // the result is handled back on the UI thread.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mContextDelegate.showDialog(CourseManager.LoadingCourseDialog.class);
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // Any exception is logged and turned into false, and onPostExecute then closes
                    // the activity instead of showing an empty list.
                    courses = getCourseLogic().loadCourseWithQuizId(getUserLogic().getUserQuizId());
                    return true;
                } catch (Exception e) {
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

    @Override
    public void onBackPressed() {
        // Leaving without a prompt needs the switch to be unchanged and, when it is on, the
        // selection to be unchanged too; otherwise SettingChangedDialog asks first and onBroadcast
        // handles its positive button.
        if (isSwitchOff && isUserSwitchOff) { // 始终关闭开关 - 允许返回
            super.onBackPressed();
        } else if (!isSwitchOff && !isUserSwitchOff && Arrays.deepEquals(currentCourseSelected, userCourseSelected)) { // 始终打开开关，并且当前锁屏课程与用户上次保存一致 - 允许返回
            super.onBackPressed();
        } else {
            getStatistics().logLockScreenClick("保存提醒弹窗");
            mContextDelegate.showDialog(SettingChangedDialog.class);
        }
    }

    private void onConfirm() {
        // The progress dialog is shown and dismissed around a block that runs synchronously on the
        // UI thread.
        mContextDelegate.showDialog(ChangeLearningPhaseDialog.class);
        // Three cases: off before and off now writes nothing; on before and on now writes only if
        // the selection differs; any switch change always writes.
        if (isSwitchOff && isUserSwitchOff) { // 始终关闭开关 - 自动退出即可
            finish();
        } else if (!isSwitchOff && !isUserSwitchOff) { // 始终打开开关 - 比较课程是否有更改
            if (Arrays.deepEquals(currentCourseSelected, userCourseSelected)) {
                finish();
            } else {
                saveAndFinish();
            }
        } else {
            saveAndFinish();
        }
        mContextDelegate.dismissDialog(ChangeLearningPhaseDialog.class);
        UIUtils.toast("保存成功");
    }

    private void saveAndFinish() {
        // The selection is written even when the switch is off, so it is still there when the
        // feature is turned on again.
        CommonLogic.getInstance().setLockScreenSwitchOff(isSwitchOff, courseSetName); // 存储锁屏开关及锁屏课程
        String courseSelectedString = JsonMapper.writeValue(currentCourseSelected);
        CommonLogic.getInstance().setLockScreenCourseSelected(courseSelectedString, courseSetName);
        // Records the quiz id that getSavedSetting checks before it trusts the cached selection.
        if (AppConfig.getInstance().isGaokao()){ // 高考用户标记当前quizId
            int quizId = getUserLogic().getUserQuizId();
            CommonLogic.getInstance().setLockScreenQuizIdGaokao(quizId);
        }

        // The selection booleans are stored by position, so the course list is stored next to them
        // under the same prefix to keep the two in the same order.
        String courseList = JsonMapper.arrayToJson(courses); // 存储当前课程列表
        CommonLogic.getInstance().setLockScreenCourseList(courseList, courseSetName);

        // Asks LockScreenScheduler to fetch lock-screen questions from the server after the new
        // settings are stored.
        LockScreenScheduler.getInstance().getLockScreenQuestionsFromServer(true);
        finish();
    }

    private void renderList() {
        // Setting userCourseSelected to the same all-true default means an untouched list counts
        // as unchanged in onBackPressed and onConfirm.
        if (currentCourseSelected == null) { // 没有已保存的锁屏课程时，默认设置"锁屏课程全选"
            userCourseSelected = new Boolean[courses.length];
            Arrays.fill(userCourseSelected, true);
            currentCourseSelected = Arrays.copyOf(userCourseSelected, userCourseSelected.length);
        }
        // notifyDataSetChanged makes the list call bindView, which reads currentCourseSelected, so
        // that array must be filled before this point.
        adapter.setItems(Arrays.asList(courses));
        adapter.notifyDataSetChanged();
    }

    /**
     * Counts the true entries; for example [true,false,true] gives 2.
     */
    private int getSelectedCount(final Boolean[] courseSelected) {
        int ret = 0;
        for(int i=0; i < courseSelected.length; i++){
            if(courseSelected[i]) {
                ret++;
            }
        }
        return ret;
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Subscribes this activity to dialog button broadcasts so it can react to
        // SettingChangedDialog.
        return super.createBroadcastRegistry().addReceiver("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            final DialogButtonClickIntent broadcast = new DialogButtonClickIntent(intent);
            // Calling super.onBackPressed directly skips this class's change check, so the
            // activity closes without saving after the user confirms.
            if (broadcast.match(this, SettingChangedDialog.class)) {
                super.onBackPressed();
            }
        }
        // Every broadcast, matched or not, is also passed on to the base class.
        super.onBroadcast(intent);
    }

    /**
     * Reads check states from the activity by casting context, so it only works when created with
     * this activity as its context.
     */
    private static class InnerAdapter extends FbListAdapter<CourseWithConfig> {

        public InnerAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getReuseId() {
            return R.id.view_lock_screen_course_list_item;
        }

        @Override
        protected View newView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            // Each new row gets a ViewHolder whose @ViewId fields are filled by Injector and
            // stored as the view tag, where bindView reads them back.
            final View view = inflater.inflate(R.layout.view_lock_screen_course_list_item, parent, false);
            ViewHolder holder = new ViewHolder();
            Injector.inject(holder, view);
            view.setTag(holder);
            return view;
        }

        @Override
        protected void bindView(int position, View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            CourseWithConfig course = getItem(position);
            holder.textView.setText(course.getName());
            LockScreenSettingActivity activity = (LockScreenSettingActivity) context;
            // Check state comes from currentCourseSelected on every bind, so recycled rows never
            // keep a previous row's state.
            holder.checkbox.setChecked(activity.currentCourseSelected[position]);
        }

        private static class ViewHolder {
            @ViewId(R.id.checkbox)
            private CheckedTextView checkbox;
            @ViewId(R.id.text_content)
            private TextView textView;
        }
    }

    /**
     * Progress dialog that onConfirm shows while the settings are being written.
     */
    public static class ChangeLearningPhaseDialog extends ProgressDialogFragment {
        @Override
        protected String getMessage() {
            return "正在保存";
        }
    }

    /**
     * Shown when the user tries to uncheck the only remaining selected course; it offers a single
     * confirm button.
     */
    public static class LastCourseDialog extends ConfirmDialogFragment {
        @Override
        protected String getMessage() {
            return "开启错题锁屏功能，至少需要选中一门课程";
        }

        @Override
        protected String getPositiveButtonLabel() {
            return "确定";
        }
    }

    /**
     * Its positive button leads onBroadcast to leave without saving; cancelling only logs the
     * click and keeps the user on this screen.
     */
    public static class SettingChangedDialog extends AlertDialogFragment {
        @Override
        protected String getMessage() {
            return "错题锁屏设置已修改，不保存？";
        }

        @Override
        protected String getPositiveButtonLabel() {
            return "不保存";
        }

        @Override
        protected void onCancel() {
            super.onCancel();
            Statistics.getInstance().logLockScreenClick("保存提醒弹窗点击取消"); // 点击"取消"
        }
    }
}
