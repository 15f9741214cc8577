/*
 * Lets a user rename a group and hands the new name back to the activity that started it for a
 * result. onCreate checks the group id, fills the field with the current name, and wires the title
 * bar's right action to updateGroupName, which rejects an empty name first. An unchanged name
 * closes the screen without any request. Otherwise a RenameGroupRequest runs behind a progress
 * dialog and, on success, returns the name under "groupName" with RESULT_OK.
 */
package com.vallenix.android.im.group.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.im.R;
import com.vallenix.android.im.timchat.ui.BaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.RenameGroupRequest;
import unnamed.StringUtils;
import unnamed.UiHelper;

public class EditGroupNameActivity extends BaseActivity {
    private String groupId, currName;

    /**
     * req is the request code the caller later matches in onActivityResult.
     */
    public static void start(Activity activity, String currName, String groupId, int req) {
        Intent intent = new Intent(activity, EditGroupNameActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("currName", currName);
        activity.startActivityForResult(intent, req);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.im_edit_group_name_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getStringExtra("groupId");
        currName = getIntent().getStringExtra("currName");
        if (StringUtils.isEmpty(groupId)) {
            UiHelper.showToast(self(), getString(R.string.illegal_operation));
            finish();
            return;
        }

        final EditText editText = (EditText) findViewById(R.id.editContent);
        findViewById(R.id.clear_btn).setOnClickListener(v -> clearText(editText, v));
        if (!StringUtils.isEmpty(currName)) {
            editText.setText(currName);
            // Places the cursor after the prefilled name.
            editText.setSelection(currName.length());
        }
        TitleBar titleBar = (TitleBar) findViewById(R.id.editTitle);
        titleBar.setRightText("完成");
        titleBar.setTitle(getString(R.string.chat_setting_group_name));
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                String name = editText.getText().toString();
                if (StringUtils.isEmpty(name)) {
                    UiHelper.showToast(EditGroupNameActivity.this.self(), "群名称为空！");
                    return;
                }
                updateGroupName(name);
            }
        });
    }

    private static void clearText(EditText editText, View v) {
        editText.setText("");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void updateGroupName(final String name) {
        // Finishes without calling setResult, so the caller gets Android's default RESULT_CANCELED
        // and no name.
        if (name.equals(currName)) {
            finish();
            return;
        }
        // The progress dialog is dismissed in both the success and the failure callback.
        dialogManager.showProgress(this, "");
        new RenameGroupRequest(groupId, name) {

            @Override
            protected void onSuccess(Boolean result) {
                super.onSuccess(result);
                dialogManager.dismiss();
                Intent intent = new Intent();
                intent.putExtra("groupName", name);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void notifyFail(int type, String reason) {
                super.notifyFail(type, reason);
                dialogManager.dismiss();
                ToastUtils.showShort(String.format("%s:%s",
                        getString(R.string.edit_error), reason));
            }
        }.execute(self());
    }
}
