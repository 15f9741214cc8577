/*
 * Lists users matching a search keyword and returns the picked user to the caller. The keyword
 * arrives as a route parameter, fills the search bar and seeds AtUserListViewModel, which
 * LoadListController binds to the UserMainPageFollowTab adapter. A new search reaches the view
 * model only when the bar text differs from the current keyword. Picking a row puts the UserInfo
 * and the fromAtChar flag into the result intent, sets RESULT_OK and closes the screen.
 */
package com.vallenix.android.moment.post.create.at;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.SearchBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.post.homepage.UserMainPageInfo;
import com.vallenix.android.moment.user.data.UserInfo;
import com.vallenix.android.router.annotation.RequestParam;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.AtUserListViewModel;
import unnamed.EventTracker;
import unnamed.LoadListController;
import unnamed.StringUtils2;
import unnamed.UserMainPageFollowTab;

public class AtSearchUserListActivity extends BaseActivity {
    @BindView(R.id.search_bar)
    SearchBar searchBar;
    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;
    @BindView(R.id.list_view)
    RecyclerView listView;

    private LoadListController<BaseData, Integer, RecyclerView.ViewHolder> loadListController = new LoadListController<>();
    private AtUserListViewModel viewModel;

    @RequestParam
    private String keyword;
    @RequestParam
    private boolean fromAtChar;
    private UserMainPageFollowTab adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchBar.setSearchText(keyword);
        listView.requestFocus();

        viewModel = new AtUserListViewModel(keyword);
        // 初始化loadListController
        loadListController.initViews(findViewById(R.id.container));
        // The adapter receives the view model's setAutoRefresh as a callback and sends row clicks
        // to onUserSelected.
        adapter = new UserMainPageFollowTab(viewModel::setAutoRefresh,
                userMainPageInfo -> onUserSelected(userMainPageInfo));
        loadListController.bindData(getSelf(), viewModel, adapter);

        // Pull-to-refresh is switched off for this list.
        ptrFrameLayout.setEnabled(false);

        searchBar.setListener(new SearchBar.EmptySearchBarListener() {
            @Override
            public void onSearch(String text) {
                // Ignores the text argument and reads the bar directly. Submitting the same
                // keyword again returns early, so setSearchKey is not called a second time.
                if (StringUtils2.equals(keyword, searchBar.getSearchText())) {
                    return;
                }
                keyword = searchBar.getSearchText();
                viewModel.setSearchKey(keyword);
            }
        });
    }

    /**
     * The result carries the user under UserInfo's class name as key and the flag under
     * from_at_char. The event is logged after finish, which only schedules the close, and the
     * method then returns true.
     */
    private Boolean onUserSelected(UserMainPageInfo info) {
        Intent intent = new Intent();
        intent.putExtra(UserInfo.class.getName(), info.getUserInfo());
        intent.putExtra("from_at_char", fromAtChar);
        setResult(RESULT_OK, intent);
        finish();
        EventTracker.logEvent(30030021L);
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.moment_at_search_user_list_activity;
    }
}
