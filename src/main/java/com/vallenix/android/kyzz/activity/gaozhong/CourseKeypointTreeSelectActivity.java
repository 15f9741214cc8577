/*
 * Shows the keypoint trees (textbooks) available for one course so the user can pick one. Unless
 * the activity was opened to close on pick, it also lets the user switch whether the course is
 * hidden. The intent extras carry the current tree and the flags; init builds the screen and
 * loadData fetches the choices and checks the current tree. onConfirm compares the checked row and
 * the on-screen switch with the starting values, then either returns at once or saves through
 * server calls before returnAndFinish. Password prompts and other dialogs report clicks by
 * broadcast to onBroadcast, which can call onConfirm again with an encrypted password.
 */
package com.vallenix.android.kyzz.activity.gaozhong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import unnamed.BroadcastRegistry;
import com.vallenix.android.common.broadcast.intent.DialogButtonClickIntent;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.common.ui.adapter.FbListAdapter;
import unnamed.RsaEncryptor;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.uni.activity.profile.EditPasswordActivity;
import com.vallenix.android.kyzz.api.gaozhong.GetCourseKeypointTreesApi;
import com.vallenix.android.kyzz.api.gaozhong.UpdateCourseKeypointTreeApi;
import com.vallenix.android.kyzz.api.gaozhong.UpdateCourseSwitchApi;
import com.vallenix.android.kyzz.api.profile.CheckPasswordApi;
import com.vallenix.android.business.tiku.common.model.Course;
import com.vallenix.android.kyzz.data.gaozhong.KeypointTreeInfo;
import com.vallenix.android.kyzz.fragment.dialog.AlertDialogFragment;
import com.vallenix.android.kyzz.lockscreen.LockScreenScheduler;
import com.vallenix.android.kyzz.ui.SingleChoiceListView;
import com.vallenix.android.kyzz.ui.bar.BackBar;
import com.vallenix.android.kyzz.ui.gaozhong.CourseKeypointTreeSelectItem;
import com.vallenix.android.kyzz.ui.gaozhong.UpdateCourseKeypointTreeConfirmDialog;
import com.vallenix.android.kyzz.util.ActivityUtils;

import java.util.List;

public class CourseKeypointTreeSelectActivity extends BaseActivity {

    @ViewId(R.id.title_bar)
    private BackBar barTitle;
    @ViewId(R.id.list_view)
    private SingleChoiceListView listView;
    @ViewId(R.id.checked_right)
    private View confirmView;
    @ViewId(R.id.bar_display_switch)
    private View displaySwitchBar;
    @ViewId(R.id.home_page_display_switch)
    private ImageView displaySwitch;
    @ViewId(R.id.header_tip_view)
    private TextView headerTip;

    private Course course;
    private InnerAdapter adapter;
    /**
     * Taken from the tree passed in, so every API call here works on that tree's course.
     */
    private int courseId;

    /**
     * When true, checking a row confirms at once, and both the confirm button and the switch bar
     * are hidden.
     */
    private boolean closeAfterSelect;
    private KeypointTreeInfo info;
    /**
     * On-screen switch state, where true means hidden; onConfirm and onBackPressed treat any
     * difference from isCourseHidden as an unsaved toggle.
     */
    private boolean isSwitchOff;
    /**
     * Committed hidden state, returned in the result; after start it changes only in the
     * close-on-pick branch or after the server accepts the switch.
     */
    private boolean isCourseHidden;

    /**
     * When true, a pending hide is refused with LastVisibleCourseDialog instead of being saved.
     */
    private boolean isLastCourseOn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_set_keypoint_tree_select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The code reads info right after parsing, so the "course_keypoint_tree" extra must be
        // present and valid JSON.
        info = JsonMapper.readValue(getIntent().getStringExtra("course_keypoint_tree"), KeypointTreeInfo.class);
        closeAfterSelect = getIntent().getBooleanExtra("close_after_select", false);
        isCourseHidden = getIntent().getBooleanExtra("is_course_hidden", false);
        isLastCourseOn = getIntent().getBooleanExtra("is_last_course_on", false);

        courseId = info.getCourseId();
        init();
        // init finishes without creating the adapter when the course is unknown, so loading is
        // skipped to avoid writing into a null adapter.
        if (course != null) {
            loadData();
        }
    }

    private void init() {
        course = getCourseLogic().getCourse(courseId);
        if (course == null) {
            finish();
            return;
        }

        barTitle.setTitle(String.format("选择%s教材", course.getName()));
        // With no confirm button, the choice listener below is the only way to confirm in
        // close-on-pick mode.
        if (closeAfterSelect) {
            confirmView.setVisibility(View.GONE);
        } else {
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onConfirm();
                }
            });
        }

        adapter = new InnerAdapter(getActivity());
        listView.setAdapter(adapter);

        listView.setOnChoiceChangedListener(new SingleChoiceListView.OnChoiceChangedListener() {
            @Override
            public void onChoiceChanged(int checkedPos) {
                if (closeAfterSelect) {
                    onConfirm();
                }
            }
        });

        // Starting the switch at the committed value means nothing counts as pending until the
        // user taps it.
        isSwitchOff = isCourseHidden;
        if (!closeAfterSelect) {
            if (isCourseHidden) {
                displaySwitch.setImageResource(R.drawable.switch_off);
                listView.setVisibility(View.GONE);
                headerTip.setVisibility(View.GONE);
            } else {
                displaySwitch.setImageResource(R.drawable.switch_on);
                listView.setVisibility(View.VISIBLE);
                headerTip.setVisibility(View.VISIBLE);
            }
            // A tap only changes the icon and what is shown; nothing reaches the server until
            // onConfirm.
            displaySwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSwitchOff) {
                        displaySwitch.setImageResource(R.drawable.switch_off);
                        isSwitchOff = true;
                        listView.setVisibility(View.GONE);
                        headerTip.setVisibility(View.GONE);
                    } else {
                        displaySwitch.setImageResource(R.drawable.switch_on);
                        isSwitchOff = false;
                        listView.setVisibility(View.VISIBLE);
                        headerTip.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // The switch can't be tapped in this mode, so isSwitchOff stays equal to
            // isCourseHidden and onConfirm only reacts to a tree change.
            displaySwitchBar.setVisibility(View.GONE);
        }
    }

    private void loadData() {
        new GetCourseKeypointTreesApi(courseId) {
            @Override
            protected void onSuccess(List<KeypointTreeInfo> infos) {
                super.onSuccess(infos);
                adapter.setItems(infos);
                adapter.notifyDataSetChanged();

                // Checks the row whose id matches the starting tree; if none matches, no row is
                // checked and getSelected returns null.
                for (int i = 0; i < infos.size(); i++) {
                    KeypointTreeInfo k = infos.get(i);
                    if (k.getId() == info.getId()) {
                        listView.setItemChecked(i, true, false);
                        break;
                    }
                }
            }

            @Override
            protected void onFailed(ApiException e) {
                super.onFailed(e);
                // Without the list the screen can't be used, so a failed load closes it.
                finish();
            }
        }.call(getActivity());
    }

    private void onConfirm() {
        onConfirm(null);
    }

    /**
     * Called first with null; if the server then asks for a password, the dialog broadcast calls
     * it again with the encrypted password, and the same branch is chosen from the current state.
     */
    private void onConfirm(String encryptedPassword) {
        final KeypointTreeInfo selected = getSelected();

        // Example: the course is visible, the user turns the switch off and checks another tree on
        // the full screen. This branch is taken, and with isLastCourseOn false the test below
        // fails because isSwitchOff is true, so only the switch is saved with the starting tree
        // and the new choice is dropped.
        if (isCourseHidden != isSwitchOff) {
            if (isLastCourseOn && isSwitchOff) {
                mContextDelegate.showDialog(LastVisibleCourseDialog.class);
            } else {
                // Commit before returnAndFinish, which puts isCourseHidden in the result. A save
                // commits it only once the server has taken the switch, so a failed save is
                // retried as a toggle.
                if (closeAfterSelect) {
                    isCourseHidden = isSwitchOff;
                    returnAndFinish(selected);
                } else {
                    // The tree is saved only when turning the course back on with a different
                    // tree; passing true makes that save chain into the switch save.
                    if (selected != null && selected.getId() != info.getId() && !isSwitchOff) {
                        saveCourseAndFinish(selected, encryptedPassword, true);
                    } else {
                        saveCourseSwitchAndFinish(info);
                    }
                }
            }
        } else {
            // With no pending toggle, a hidden course closes without saving, even if a different
            // row is checked.
            if (!isCourseHidden) {
                if (selected != null && selected.getId() != info.getId()) {
                    if (closeAfterSelect) {
                        returnAndFinish(selected);
                    } else {
                        saveCourseAndFinish(selected, encryptedPassword, false);
                    }
                } else {
                    // finish without setResult leaves the caller with the default cancelled
                    // result.
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    private void saveCourseAndFinish(final KeypointTreeInfo selected,
                                     String encryptedPassword, final boolean isUploadSwitch) {
        new UpdateCourseKeypointTreeApi(selected.getCourseId(),
                selected.getId(), encryptedPassword) {
            @Override
            protected void onSuccess(Void data) {
                super.onSuccess(data);
                UIUtils.toast("教材已修改");
                if (isUploadSwitch) {
                    saveCourseSwitchAndFinish(selected);
                } else {
                    // With isUploadSwitch true, the cache broadcast and the result come from
                    // saveCourseSwitchAndFinish instead, so they fire once, after both saves.
                    getCacheLogic().onCourseKeypointTreeUpdateWithBroadcast(selected.getCourseId());
                    returnAndFinish(selected);
                }
                // Runs after every successful tree save, whether or not a switch save follows.
                LockScreenScheduler.getInstance().getLockScreenQuestionsFromServer(true);
            }

            @Override
            protected void onFailed(ApiException e) {
                super.onFailed(e);
                UIUtils.toast(getActivity(), "修改失败");
            }

            @Override
            protected void onWrongPassword() {
                UIUtils.toast(getActivity(), "密码错误");
                // A wrong password reopens the prompt so the user can try again.
                showConfirmDialog();
            }

            @Override
            protected void onNeedPassword() {
                // The server wants a password; first check whether the account has one set.
                checkPasswordExisted();
            }
        }.call(getActivity());
    }

    private void checkPasswordExisted() {
        new CheckPasswordApi() {
            @Override
            protected void afterCheckPassword(boolean isPasswordExisted) {
                if (isPasswordExisted) {
                    showConfirmDialog();
                } else {
                    mContextDelegate.showDialog(EditPasswordDialog.class);
                }
            }
        }.call(getActivity());
    }

    private void saveCourseSwitchAndFinish(final KeypointTreeInfo selected) {
        // The switch on screen is sent, and committed to isCourseHidden once the server has it.
        final boolean hidden = isSwitchOff;
        new UpdateCourseSwitchApi(selected.getCourseId(), hidden) {
            @Override
            protected void onSuccess(Void data) {
                super.onSuccess(data);
                isCourseHidden = hidden;
                if (!isCourseHidden) {
                    UIUtils.toast("课程开关已打开");
                } else {
                    UIUtils.toast("课程开关已关闭");
                }
                getCacheLogic().onCourseKeypointTreeUpdateWithBroadcast(selected.getCourseId());
                returnAndFinish(selected);
            }

            @Override
            protected void onFailed(ApiException e) {
                super.onFailed(e);
                UIUtils.toast(getActivity(), "修改失败");
            }

            @Override
            protected void onLastCourse() {

            }
        }.call(getActivity());
    }

    private void showConfirmDialog() {
        // course is non-null here, since init finishes the activity when it is missing.
        Bundle args = UpdateCourseKeypointTreeConfirmDialog.newBundle(course.getName());
        mContextDelegate.showDialog(UpdateCourseKeypointTreeConfirmDialog.class, args);
    }

    private void returnAndFinish(KeypointTreeInfo keypointTreeInfo) {
        Intent intent = new Intent();
        // Uses the same keys as the incoming extras, so the caller can pass the result back in
        // unchanged.
        intent.putExtra("course_keypoint_tree", keypointTreeInfo.writeJson());
        intent.putExtra("is_course_hidden", isCourseHidden);
        setResult(RESULT_OK, intent);
        finish();
    }

    private KeypointTreeInfo getSelected() {
        int checked = listView.getCheckedItemPosition();
        // -1 means no row is checked, for example when the starting tree was not in the loaded
        // list.
        return checked == -1 ?
                null : (KeypointTreeInfo) listView.getItemAtPosition(checked);
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Dialog clicks arrive as this broadcast; onBroadcast uses match with this activity and a
        // dialog class to tell which dialog sent them.
        return super.createBroadcastRegistry()
                .addReceiver("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent i = new DialogButtonClickIntent(intent);
            if (i.match(this, UpdateCourseKeypointTreeConfirmDialog.class)) {
                // The password typed in the confirm dialog is RSA-encrypted before reaching
                // onConfirm; any encryption error is rethrown unchecked.
                String password = i.getArguments().getString("password");
                try {
                    onConfirm(RsaEncryptor.encrypt(password));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            } else if (i.match(this, LastVisibleCourseDialog.class)) {
                // The course may not be hidden, so the switch and the list go back to the visible
                // state.
                displaySwitch.setImageResource(R.drawable.switch_on);
                isSwitchOff = false;
                listView.setVisibility(View.VISIBLE);
                headerTip.setVisibility(View.VISIBLE);
            } else if (i.match(this, CourseChangedDialog.class)) {
                // Calls the base back handling directly, skipping this class's unsaved-change
                // check, so the user leaves without saving.
                super.onBackPressed();
            } else if (i.match(this, EditPasswordDialog.class)) {
                ActivityUtils.toActivity(getActivity(), EditPasswordActivity.class);
            }
        }
        super.onBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        KeypointTreeInfo selected = getSelected();
        if (selected == null) {
            super.onBackPressed();
        } else {
            if (isSwitchOff == isCourseHidden && selected.getId() == info.getId()) {
                super.onBackPressed();
            } else {
                mContextDelegate.showDialog(CourseChangedDialog.class);
            }
        }
    }

    /**
     * Binds loaded trees to rows; newView always builds a fresh CourseKeypointTreeSelectItem and
     * ignores convertView.
     */
    private class InnerAdapter extends FbListAdapter<KeypointTreeInfo> {

        public InnerAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getReuseId() {
            return R.id.view_course_keypoint_tree_select_item;
        }

        @Override
        protected View newView(LayoutInflater inflater, View convertView, ViewGroup viewGroup) {
            return new CourseKeypointTreeSelectItem(context);
        }

        @Override
        protected void bindView(int position, View view) {
            final CourseKeypointTreeSelectItem item = (CourseKeypointTreeSelectItem) view;
            item.render(getItem(position));
        }
    }

    /**
     * Shown by onBackPressed when there are unsaved changes; its positive button leaves without
     * saving.
     */
    public static class CourseChangedDialog extends AlertDialogFragment {

        @Override
        protected String getMessage() {
            return "教材设置已修改，不保存？";
        }

        @Override
        protected String getPositiveButtonLabel() {
            return "不保存";
        }
    }

    /**
     * Shown when a save needs a password but the account has none; its positive button opens
     * EditPasswordActivity.
     */
    public static class EditPasswordDialog extends AlertDialogFragment {

        @Override
        protected String getMessage() {
            return "你尚未设置过猿题库密码，无法执行清空做题记录的操作";
        }

        @Override
        protected String getPositiveButtonLabel() {
            return "设置密码";
        }
    }

    /**
     * Shown when the user tries to hide the last visible course; its positive button turns the
     * switch back on in onBroadcast.
     */
    public static class LastVisibleCourseDialog extends AlertDialogFragment {

        @Override
        protected String getTitle() {
            return "关闭失败";
        }

        @Override
        protected String getMessage() {
            return "请在首页显示至少一个科目";
        }

        @Override
        protected String getNegativeButtonLabel() {
            return null;
        }

        @Override
        protected String getPositiveButtonLabel() {
            return "确定";
        }
    }
}
