package com.vallenix.android.uni.activity.profile;

import android.text.Editable;
import android.text.TextWatcher;

final class VerifyCodeActivity$1 implements TextWatcher {

    private VerifyCodeActivity activity;

    VerifyCodeActivity$1 (VerifyCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Enables the finish button while the field holds at least one character. Any non-empty text
     * counts, including spaces.
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0) {
            activity.finishBtn.setEnabled(false);
        } else {
            activity.finishBtn.setEnabled(true);
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
