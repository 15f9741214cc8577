/*
 * Shows the keypoint trees the server returns for one course as a single-choice list, with the
 * tree passed in through the intent checked in advance. The chosen tree is then either handed back
 * to the caller or saved to the server. In close-after-select mode, choosing a different tree
 * returns it as the result at once. Otherwise the confirm button runs UpdateCourseKeypointTreeApi.
 * When that call needs a password, the activity checks whether one exists and shows a password
 * dialog, whose answer arrives through the DIALOG_BUTTON_CLICKED broadcast and re-enters onConfirm
 * with the encrypted password. Leaving with a different, unsaved choice first shows a
 * course-changed dialog.
 */
package com.vallenix.android.kyzz.activity.chuzhong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.vallenix.android.kyzz.activity.gaozhong.CourseKeypointTreeSelectActivity;
import com.vallenix.android.uni.activity.profile.EditPasswordActivity;
import com.vallenix.android.kyzz.api.chuzhong.GetChuzhongCourseKeypointTreesApi;
import com.vallenix.android.kyzz.api.gaozhong.UpdateCourseKeypointTreeApi;
import com.vallenix.android.kyzz.api.profile.CheckPasswordApi;
import com.vallenix.android.kyzz.data.chuzhong.ChuzhongKeypointTreeInfo;
import com.vallenix.android.business.tiku.common.model.Course;
import com.vallenix.android.kyzz.lockscreen.LockScreenScheduler;
import com.vallenix.android.kyzz.ui.SingleChoiceListView;
import com.vallenix.android.kyzz.ui.bar.BackBar;
import com.vallenix.android.kyzz.ui.chuzhong.ChuZhongCourseKeypointTreeSelectItem;
import com.vallenix.android.kyzz.ui.gaozhong.UpdateCourseKeypointTreeConfirmDialog;
import com.vallenix.android.kyzz.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class ChuZhongCourseKeypointTreeSelectActivity extends BaseActivity {

    @ViewId(R.id.title_bar)
    private BackBar barTitle;
    @ViewId(R.id.checked_right)
    private View confirmView;
    @ViewId(R.id.list_view)
    private SingleChoiceListView listView;

    /**
     * The tree passed in by the caller. Its id is the baseline the checked row is compared against
     * to decide whether anything changed.
     */
    private ChuzhongKeypointTreeInfo info;
    private Course course;
    private InnerAdapter adapter;
    private int courseId;
    /**
     * When true, the confirm button is hidden and a choice change confirms at once, returning the
     * tree without saving it.
     */
    private boolean closeAfterSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent must carry the tree as JSON under course_keypoint_tree. The course id is
        // taken from it, not from a separate extra.
        info = JsonMapper.readValue(getIntent().getStringExtra("course_keypoint_tree"), ChuzhongKeypointTreeInfo.class);
        closeAfterSelect = getIntent().getBooleanExtra("close_after_select", false);
        courseId = info.getCourseId();

        init();
        // init finishes the activity when the course is not known locally, and in that case no
        // request is made.
        if (course != null) loadData();
    }

    private void init() {
        course = getCourseLogic().getCourse(courseId);
        if(course == null) {
            finish();
        }else{
            barTitle.setTitle(String.format("选择%s教材", course.getName()));

            if(closeAfterSelect) {
                confirmView.setVisibility(View.GONE);
            }else{
                confirmView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onConfirm();
                    }
                });
            }
            adapter = new InnerAdapter(getActivity());
            listView.setAdapter(adapter);
            // Choice changes are acted on only in close-after-select mode. Otherwise they wait for
            // the confirm button.
            listView.setOnChoiceChangedListener(new SingleChoiceListView.OnChoiceChangedListener() {
                @Override public void onChoiceChanged(int position) {
                    if(closeAfterSelect) {
                        onConfirm();
                    }
                }
            });
        }
    }

    private void loadData() {
        new GetChuzhongCourseKeypointTreesApi(courseId){
            @Override
            protected void onSuccess(List<ChuzhongKeypointTreeInfo> trees) {
                super.onSuccess(trees);
                adapter.setItems(trees);
                adapter.notifyDataSetChanged();
                // Checks the row whose id matches the incoming tree, so onConfirm and
                // onBackPressed see no change until the user picks another. If no id matches,
                // nothing is checked.
                for (int i = 0; i < trees.size(); i++) {
                    if (trees.get(i).getId() == info.getId()) {
                        listView.setItemChecked(i, true, false);
                        break;
                    }
                }
            }

            @Override
            protected void onFailed(ApiException e) {
                super.onFailed(e);
                // Without the list there is nothing to choose, so a failed load closes the screen.
                finish();
            }

        }.call(getActivity());
    }

    private void onConfirm() {
        onConfirm(null);
    }

    /**
     * newPassword is null on the first attempt and holds the RSA-encrypted password after the
     * confirm dialog. Choosing the same tree just closes without a request, and nothing checked
     * means nothing happens.
     */
    private void onConfirm(String newPassword) {
        final ChuzhongKeypointTreeInfo tree = getSelected();
        if (tree == null) {
            return;
        }
        if (tree.getId() != info.getId()) {
            if(closeAfterSelect) {
                returnAndFinish(tree);
                return;
            }
            saveAndFinish(tree, newPassword);
        }else{
            finish();
        }
    }

    private void saveAndFinish(final ChuzhongKeypointTreeInfo tree, String newPassword) {
        new UpdateCourseKeypointTreeApi(tree.getCourseId(), tree.getId(), newPassword) {
            @Override
            protected void onSuccess(Void result) {
                super.onSuccess(result);
                UIUtils.toast("教材已修改");
                // The cache is updated and the update broadcast before the result is set. finish
                // only schedules closing, so the lock-screen question refresh below still runs.
                getCacheLogic().onCourseKeypointTreeUpdateWithBroadcast(tree.getCourseId());
                returnAndFinish(tree);

                LockScreenScheduler.getInstance().getLockScreenQuestionsFromServer(true);
            }

            @Override
            protected void onFailed(ApiException e) {
                super.onFailed(e);
                UIUtils.toast(getActivity(), "修改失败");
            }

            // A rejected password reopens the confirm dialog for another try, and that try comes
            // back through onBroadcast.
            @Override
            protected void onWrongPassword() {
                UIUtils.toast(getActivity(), "密码错误");
                showConfirmDialog();
            }

            // The server asks for a password. If the account has none yet, the edit-password
            // dialog is shown instead of the confirm dialog.
            @Override
            protected void onNeedPassword() {
                checkPasswordExisted();
            }
        }.call(getActivity());
    }

    private void checkPasswordExisted() {
        new CheckPasswordApi(){
            @Override protected void afterCheckPassword(boolean checkPassword) {
                if (checkPassword) {
                    showConfirmDialog();
                } else {
                    mContextDelegate.showDialog(CourseKeypointTreeSelectActivity.EditPasswordDialog.class);
                }
            }
        }.call(getActivity());
    }

    private void showConfirmDialog() {
        // The dialog only receives the course name. The typed password comes back in the
        // broadcast's arguments under the key password.
        Bundle args = UpdateCourseKeypointTreeConfirmDialog.newBundle(course.getName());
        mContextDelegate.showDialog(UpdateCourseKeypointTreeConfirmDialog.class, args);
    }

    private void returnAndFinish(ChuzhongKeypointTreeInfo tree) {
        Intent intent = new Intent();
        // Returns the new tree as JSON under the same key this activity reads it from, so a caller
        // can pass it straight back in.
        intent.putExtra("course_keypoint_tree", tree.writeJson());
        setResult(RESULT_OK, intent);
        // Tells each item view bound so far to cancel its pending work before the screen closes.
        adapter.cancelAll();
        finish();
    }

    private ChuzhongKeypointTreeInfo getSelected() {
        int checkedInt = listView.getCheckedItemPosition();
        // -1 means no row is checked, and every caller treats the resulting null as no selection.
        return checkedInt == -1 ? null : (ChuzhongKeypointTreeInfo) listView.getItemAtPosition(checkedInt);
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Subscribes to dialog button clicks so the three dialogs shown here can report back.
        return super.createBroadcastRegistry().addReceiver("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent dbcIntent = new DialogButtonClickIntent(intent);
            // match filters for dialogs opened by this activity. A click in the password dialog
            // leads to a save attempt with the encrypted password.
            if (dbcIntent.match(this, UpdateCourseKeypointTreeConfirmDialog.class)) {
                Bundle args = dbcIntent.getArguments();
                String password = args.getString("password");
                try {
                    onConfirm(RsaEncryptor.encrypt(password));
                } catch (Exception e) {
                    // An encryption failure is rethrown unchecked rather than being treated as a
                    // wrong password.
                    throw new RuntimeException(e);
                }
            } else if (dbcIntent.match(this, CourseKeypointTreeSelectActivity.CourseChangedDialog.class)) {
                // Confirming the course-changed dialog discards the choice and leaves through the
                // base back handling. This skips the override below, which would show the dialog
                // again.
                super.onBackPressed();
                adapter.cancelAll();
            }  else if (dbcIntent.match(this, CourseKeypointTreeSelectActivity.EditPasswordDialog.class)) {
                ActivityUtils.toActivity(getActivity(), EditPasswordActivity.class);
            }
        }
        // The base handler runs for this action as well as for any other.
        super.onBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        ChuzhongKeypointTreeInfo selected = getSelected();
        // With nothing checked, for example before the list has loaded, the screen just closes.
        if (selected == null || info == null) {
            super.onBackPressed();
        }
        else if (selected.getId() == info.getId()) {
            super.onBackPressed();
            adapter.cancelAll();
        } else {
            // A different, unsaved tree is checked, so the user must confirm discarding it through
            // the dialog.
            mContextDelegate.showDialog(CourseKeypointTreeSelectActivity.CourseChangedDialog.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chuzhong_course_set_keypoint_tree_select;
    }

    private class InnerAdapter extends FbListAdapter<ChuzhongKeypointTreeInfo> {
        /**
         * Each bind appends its view, including recycled ones, so the list holds one entry per
         * bind rather than one per row.
         */
        private List<ChuZhongCourseKeypointTreeSelectItem> chuZhongCourseKeypointTreeSelectItems = new ArrayList<ChuZhongCourseKeypointTreeSelectItem>();
        public InnerAdapter(Context context) {
            super(context);
        }

        @Override protected int getReuseId() {
            return R.id.view_chuzhong_course_keypoint_tree_select_item;
        }

        @Override protected View newView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            return new ChuZhongCourseKeypointTreeSelectItem(context);
        }

        @Override protected void bindView(final int position, View view) {
            ChuZhongCourseKeypointTreeSelectItem itemView = (ChuZhongCourseKeypointTreeSelectItem) view;
            itemView.renderChecked(itemView.isChecked());
            // Taps the item reports through the simulated-click interface check this row, which is
            // how a choice is made.
            itemView.setOnSimulateClickListener(new ChuZhongCourseSetGridView.SimulateClickListerner() {
                @Override public void onSimulateClick() {
                    listView.setItemChecked(position, true);   //here we set the position to checked
                }
            });
            itemView.render(getItem(position));
            chuZhongCourseKeypointTreeSelectItems.add(itemView);
        }

        public void cancelAll() {
            for (ChuZhongCourseKeypointTreeSelectItem item: chuZhongCourseKeypointTreeSelectItems) {
                item.cancelAll();
            }
        }
    }
}
