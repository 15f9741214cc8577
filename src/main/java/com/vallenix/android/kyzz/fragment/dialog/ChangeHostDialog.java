package com.vallenix.android.kyzz.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.constant.CourseSetUrl;

import unnamed.ApiHosts;

/**
 * The host switch of builds that are not online: the API root typed in becomes the root every API
 * address is built on (the program's base-url override); an empty one goes back to the default.
 */
public class ChangeHostDialog extends FbDialogFragment {

    @Override
    protected Dialog createDialog(Bundle state) {
        final Dialog dialog = new Dialog(getActivity());
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        final EditText hostView = new EditText(getActivity());
        hostView.setHint(R.string.kyzz_change_host_hint);
        hostView.setText(System.getProperty(ApiHosts.BASE_URL_PROPERTY, ""));
        content.addView(hostView);
        TextView okView = new TextView(getActivity());
        okView.setText(R.string.ok);
        okView.setPadding(24, 24, 24, 24);
        okView.setOnClickListener(v -> {
            String host = hostView.getText().toString().trim();
            if (TextUtils.isEmpty(host)) {
                System.clearProperty(ApiHosts.BASE_URL_PROPERTY);
            } else {
                System.setProperty(ApiHosts.BASE_URL_PROPERTY, host);
            }
            CourseSetUrl.resetPrefix();
            dialog.dismiss();
        });
        content.addView(okView);
        dialog.setContentView(content);
        return dialog;
    }
}
