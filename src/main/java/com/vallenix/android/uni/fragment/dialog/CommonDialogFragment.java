/*
 * Fills the base dialog's layout from fragment arguments: the "title" string goes into the title
 * view, and a blank "desc" hides the description container instead of showing it.
 */
package com.vallenix.android.uni.fragment.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.im.timchat.ui.customview.BaseCommonDialogFragment;

import unnamed.StringUtils;

public class CommonDialogFragment
        extends BaseCommonDialogFragment {
    @Override
    protected final int getLayoutId() {
        return R.layout.view_common_dialog;
    }

    @Override
    protected final void initContent(Dialog dialog) {
        ((TextView) dialog.findViewById(R.id.text_title)).setText(getArguments().getString("title"));
        // getArguments must be set before the dialog is built. The early return skips the
        // description text once its container is hidden.
        if (StringUtils.isBlank(getArguments().getString("desc"))) {
            dialog.findViewById(R.id.container_desc).setVisibility(View.GONE);
            return;
        }
        ((TextView) dialog.findViewById(R.id.text_description)).setText(getArguments().getString("desc"));
    }
}
