package com.vallenix.android.module.pk.ui;

import com.vallenix.android.kyzz.fragment.dialog.AlertDialogFragment;

/**
 * Explains how the position PK rank is counted; one button closes it.
 */
public class PKRankHelpDialog extends AlertDialogFragment {

    @Override
    protected String getTitle() {
        return "排名说明";
    }

    @Override
    protected CharSequence getMessage() {
        return "职位PK排名按同职位用户的PK积分排列，赢得PK可提升排名，输掉PK排名会下降。";
    }

    @Override
    protected String getPositiveButtonLabel() {
        return "知道了";
    }

    @Override
    protected String getNegativeButtonLabel() {
        return "";
    }
}
