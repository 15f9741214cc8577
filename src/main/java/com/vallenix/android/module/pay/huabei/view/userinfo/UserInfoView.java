/*
 * Shows the personal-information row. init inflates its layout, and setFilledText switches the
 * status label between a filled label and a tap-to-fill prompt.
 */
package com.vallenix.android.module.pay.huabei.view.userinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.common.ui.container.FbLinearLayout;

/**
 * 用于显示填写用户信息的view。
 */
public class UserInfoView extends FbLinearLayout {
    public UserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserInfoView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.lecture_pay_userinfo_view, this, true);
    }

    public void setFilledText(boolean complete) {
        // Looked up on every call rather than cached, so init must have run before this.
        TextView statusView = findViewById(R.id.pay_user_info_status);
        statusView.setText(complete ? "已填写" : "点击填写");
    }
}
