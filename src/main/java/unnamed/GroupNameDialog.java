/*
 * Dialog that asks for a relation-group name and saves it on the server. With no group passed in,
 * it creates a new group. Otherwise it prefills the current name and renames that group.
 * onConfirmed gets the entered text, and the dialog closes, only after the server call returns
 * data. Cancel just dismisses.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.im.IMApis;
import com.vallenix.android.im.R;
import com.vallenix.android.im.relation.group.RelationGroup;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.google.gson.JsonElement;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import io.reactivex.Observable;

public class GroupNameDialog extends BaseDialog {
    private EditText nameInput;
    private final RelationGroup group;
    /**
     * Receives the input's text as it reads when the response arrives.
     */
    private final ValueConsumer<String> onConfirmed;

    public GroupNameDialog(FbActivity activity, DialogManager dialogManager, DialogListener dialogListener, RelationGroup group, ValueConsumer<String> onConfirmed) {
        super(activity, dialogManager, dialogListener);
        this.group = group;
        this.onConfirmed = onConfirmed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_add_group_dialog);
        nameInput = findViewById(R.id.group_name);
        // The cursor is placed after the prefilled name; getGroup must be non-null here because
        // its length is read.
        if (group != null) {
            nameInput.setText(group.getGroup());
            nameInput.setSelection(group.getGroup().length());
        }
        findViewById(R.id.confirm).setOnClickListener(this::onConfirmClick);
        findViewById(R.id.cancel).setOnClickListener(this::onCancelClick);
    }

    private void onConfirmClick(View view) {
        // Whitespace-only names are rejected with a toast. The click is tracked on this early
        // return as well as at the end, so each confirm tap is tracked once.
        if (StringUtils.isTrimEmpty(nameInput.getText().toString())) {
            ToastUtils.showShort("分组名不能为空");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // 无已有分组时新建，否则重命名
        Observable<BaseRsp<JsonElement>> observable;
        if (group == null) {
            observable = IMApis.getApi().createRelationGroup(nameInput.getText().toString());
        } else {
            observable = IMApis.getApi().updateRelationGroupName(group.getId(), nameInput.getText().toString());
        }
        // Only onData is overridden, so on an error the dialog stays open and onConfirmed is not
        // called. The text is read again when the response arrives, so edits made during the
        // request are what gets passed on.
        observable.subscribe(new ApiObserverNew<BaseRsp<JsonElement>>() {
            @Override
            public void onData(BaseRsp<JsonElement> rsp) {
                onConfirmed.accept(nameInput.getText().toString());
                GroupNameDialog.this.dismiss();
            }
        });
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCancelClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
