/*
 * Shows a list of three OAuth providers. Each row click first checks the network, then opens the
 * SSO login with the matching OAUTH_TYPE, whose lowercase name LoginSsoActivity uses to build the
 * provider's login page URL.
 */
package com.vallenix.android.kyzz.activity.portal;

import android.os.Bundle;
import android.view.View;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.kyzz.ui.bar.BackBar;
import com.vallenix.android.kyzz.ui.profile.ProfileSectionItemTextCell;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.kyzz.util.NetworkUtils;

public class LoginSsoListActivity extends BaseActivity {

    /**
     * Each constant's name string is what the SSO page URL is built from; OAUTH_WEIBO is the type
     * wired to the loginSina row.
     */
    public enum OAUTH_TYPE {
        OAUTH_QQ("qq"),
        OAUTH_RENREN("renren"),
        OAUTH_WEIBO("weibo");
        private String name;

        private OAUTH_TYPE(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    @ViewId(R.id.title_bar)
    private BackBar titleBar;
    @ViewId(R.id.login_qq)
    private ProfileSectionItemTextCell loginQQ;
    @ViewId(R.id.login_renren)
    private ProfileSectionItemTextCell loginRenren;
    @ViewId(R.id.login_sina)
    private ProfileSectionItemTextCell loginSina;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_sso_list;
    }

    private void initView() {
        // The title reads "Partner site login".
        titleBar.setTitle("合作网站登录");

        loginSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkNetwork()) {
                    ActivityUtils.toLoginSso(LoginSsoListActivity.this, OAUTH_TYPE.OAUTH_WEIBO);
                }
            }
        });

        loginQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkNetwork()) {
                    ActivityUtils.toLoginSso(LoginSsoListActivity.this, OAUTH_TYPE.OAUTH_QQ);
                }
            }
        });

        loginRenren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkNetwork()) {
                    ActivityUtils.toLoginSso(LoginSsoListActivity.this, OAUTH_TYPE.OAUTH_RENREN);
                }
            }
        });
    }

    /**
     * With no network this shows a toast and returns false, so the click opens nothing.
     */
    private boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable()) {
            UIUtils.toast(getActivity(), R.string.network_not_available);
            return false;
        } else {
            return true;
        }
    }
}
