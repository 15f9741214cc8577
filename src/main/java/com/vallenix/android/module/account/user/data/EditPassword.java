package com.vallenix.android.module.account.user.data;

import com.vallenix.android.common.data.BaseData;

/**
 * Body of the password change request, both values already encrypted. A null old password (the
 * user had none) is left out of the JSON.
 */
public class EditPassword extends BaseData {
    private String oldPassword;
    private String password;

    public EditPassword(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.password = newPassword;
    }
}
