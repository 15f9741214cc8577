/*
 * Enables the next button of SafetyVerificationActivity only while the password confirmation field
 * holds at least one character, checking again on every text change.
 */
package com.vallenix.android.uni.activity.profile;

import android.text.Editable;
import android.text.TextWatcher;

final class ConfirmTextWatcher implements TextWatcher {
    
    private SafetyVerificationActivity activity;

    ConfirmTextWatcher(SafetyVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // onTextChanged sees the full new text, so clearing the field disables the button again.
        if (s.length() == 0) {
            this.activity.nextBtn.setEnabled(false);
        } else {
            this.activity.nextBtn.setEnabled(true);
        }
    }

}
