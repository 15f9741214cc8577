/*
 * Conversation picker, which also lists groups in teacher mode. All view setup waits for the IM
 * login; a failed login shows a toast and finishes. The pager shows a chat list, plus a group list
 * and visible tabs in teacher mode. In forward mode the title bar toggles multi-select through
 * ConversationSelectViewModel, search submits a keyword to that view model, and the confirm button
 * opens ForwardConfirmDialog with the selected conversations. Outside forward mode, tapping search
 * opens the search summary page. onResume refreshes a tip that shows while notifications are
 * disabled.
 */
package com.vallenix.android.im.relation;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.im.R;
import com.vallenix.android.im.relation.conversition.ConversationListFragment;
import com.vallenix.android.im.relation.group.GroupListFragment;
import com.vallenix.android.im.search.common.SearchBar;
import com.vallenix.android.im.timchat.ui.BaseActivity;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.TIMCallBack;

import java.util.Set;

import unnamed.ConversationSelectViewModel;
import androidx.fragment.app.FragmentPagerAdapter;
import unnamed.ImLoginManager;
import unnamed.NotificationUtils;
import unnamed.Router;
import unnamed.StringUtils2;
import androidx.lifecycle.ViewModelProviders;

public class FriendGroupListActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.search_bar)
    SearchBar searchBar;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.multi_forward_area)
    View multiForwardArea;
    @BindView(R.id.multi_select_confirm)
    TextView multiSelectConfirm;
    @BindView(R.id.notification_disabled_tip)
    View notificationDisabledTip;

    /**
     * Stays null until login succeeds and setupViews runs, which is why the right-click and back
     * handlers check it.
     */
    private ConversationSelectViewModel viewModel;

    /**
     * Defaults to the login manager's special mode when the activity is constructed; a request
     * parameter of the same name can replace it.
     */
    @RequestParam
    boolean teacherMode = ImLoginManager.getInstance().isSpecialMode();
    @RequestParam
    boolean forwardMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupViews is called only from onSuccess, so no view is wired and viewModel stays null
        // until login completes.
        ImLoginManager.getInstance().login(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                ToastUtils.showShort(R.string.login_error);
                finish();
            }

            @Override
            public void onSuccess() {
                setupViews();
            }
        });
    }

    private void setupViews() {
        viewModel = ViewModelProviders.of(this).get(ConversationSelectViewModel.class);
        // Each change to the selected set updates the count on the confirm button.
        viewModel.getSelected().observe(this, this::showSelectedCount);

        // The page count follows teacherMode, and the tabs are hidden when there is only the
        // single chat page.
        viewPager.setAdapter(new FriendGroupPagerAdapter(getSupportFragmentManager(), teacherMode, forwardMode));
        tabLayout.setVisibility(teacherMode ? View.VISIBLE : View.GONE);
        tabLayout.setupWithViewPager(viewPager);

        if (forwardMode) {
            titleBar.setRightText("多选");
            titleBar.setClickListener(new TitleBar.EmptyClickListener() {
                @Override
                public void onRightClick() {
                    if (forwardMode && viewModel != null) {
                        // Passes the opposite of the view model's isSelectAll(), so each tap
                        // alternates between entering and leaving multi-select.
                        setMultiSelectMode(!viewModel.isSelectAll());
                    }
                }
            });
            searchBar.setSearchListener(new SearchBar.SearchListener() {
                @Override
                public void onSearch(String keyword) {
                    // Only a submitted search updates the keyword; typing alone changes nothing
                    // until the query is cleared, which resets the keyword to "".
                    viewModel.getKeyword().setValue(keyword);
                }

                @Override
                public void onQueryChanged(String query) {
                    if (StringUtils2.isEmpty(query)) {
                        viewModel.getKeyword().setValue("");
                    }
                }
            });
        } else {
            // The field cannot take focus, so a tap triggers the click listener that opens the
            // separate search page.
            searchBar.getEditText().setFocusable(false);
            searchBar.getEditText().setOnClickListener(this::onSearchClick);
        }
    }

    private void showSelectedCount(Set o) {
        // Shows the selected count in the confirm text, e.g. two selected gives "确定(2)".
        multiSelectConfirm.setText(String.format("确定(%s)", o.size()));
    }

    private void onSearchClick(View view) {
        Router.getInstance().open(self(), "/im/search/summary");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void setMultiSelectMode(boolean enable) {
        // Both branches clear the selection and call toggleSelectAll(); enable only decides the
        // title text, the forward area and the confirm listener.
        viewModel.clearSelected();
        viewModel.toggleSelectAll();

        if (enable) {
            titleBar.setRightText("取消");
            multiForwardArea.setVisibility(View.VISIBLE);
            multiSelectConfirm.setOnClickListener(this::onConfirmClick);
        } else {
            titleBar.setRightText("多选");
            multiForwardArea.setVisibility(View.GONE);
            // Removing the listener stops the hidden confirm button from opening the dialog.
            multiSelectConfirm.setOnClickListener(null);
        }
    }

    private void onConfirmClick(View view) {
        // Passes the current selection; the dialog finishes this activity if the forward succeeds.
        new ForwardConfirmDialog(this, dialogManager, viewModel.getSelectedList()).show();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so coming back from the notification settings updates the tip.
        updateNotificationTip();
    }

    private void updateNotificationTip() {
        if (!NotificationUtils.areEnabled(this)) {
            notificationDisabledTip.setVisibility(View.VISIBLE);
            notificationDisabledTip.setOnClickListener(this::onNotificationTipClick);
        } else {
            notificationDisabledTip.setVisibility(View.GONE);
        }
    }

    private void onNotificationTipClick(View view) {
        NotificationUtils.openSettings(this);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onBackPressed() {
        // In multi-select, the first back press only leaves that mode and a second one closes the
        // screen; the null check covers a back press before login finishes.
        if (forwardMode && viewModel != null && viewModel.isSelectAll()) {
            setMultiSelectMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.im_relation_friend_group_list_actrivity;
    }

    /**
     * Supplies the chat page, plus the group page when teacher mode allows a second page.
     */
    static class FriendGroupPagerAdapter extends FragmentPagerAdapter {

        private final boolean teacherMode;
        private final boolean forwardMode;

        public FriendGroupPagerAdapter(FragmentManager fm, boolean teacherMode, boolean forwardMode) {
            super(fm);
            this.teacherMode = teacherMode;
            this.forwardMode = forwardMode;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                // Both fragments receive forwardMode so their lists can behave as pickers.
                return ConversationListFragment.newInstance(forwardMode);
            } else if (position == 1) {
                return GroupListFragment.newInstance(forwardMode);
            }
            // Not reached while getCount() is at most 2; it returns an empty fragment rather than
            // null.
            return new Fragment();
        }

        @Override
        public int getCount() {
            // With teacherMode false only position 0 exists, so the group list and its title are
            // never requested.
            return teacherMode ? 2 : 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "聊天";
            } else if (position == 1) {
                return "分组";
            } else {
                return "";
            }
        }

    }
}
