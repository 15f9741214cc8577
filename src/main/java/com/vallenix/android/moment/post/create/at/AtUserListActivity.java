/*
 * Lists users from AtUserListPager through LoadListController and AtUsersAdapter and returns the
 * chosen one to the caller. Tapping a row returns the UserInfo and fromAtChar at once in a
 * RESULT_OK intent. Submitting a search instead opens the /moment/at/search/user route with the
 * bar text and fromAtChar under request code 3002. When that screen returns data, onActivityResult
 * passes the same intent back to this screen's caller and closes, so a choice made there travels
 * back through both screens.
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

import unnamed.AtUsersAdapter;
import unnamed.AtUserListPager;
import unnamed.EventTracker;
import unnamed.LoadListController;
import unnamed.RouteRequest;
import unnamed.Router;

public class AtUserListActivity extends BaseActivity {
    @BindView(R.id.search_bar)
    SearchBar searchBar;
    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;
    @BindView(R.id.list_view)
    RecyclerView listView;

    private LoadListController<BaseData, Integer, RecyclerView.ViewHolder> loadListController = new LoadListController<>();
    private AtUserListPager pager = new AtUserListPager();

    @RequestParam
    private boolean fromAtChar;
    private AtUsersAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listView.requestFocus();

        // 初始化loadListController
        loadListController.initViews(findViewById(R.id.container));
        // The pager's setAutoRefresh is passed as a callback, and row taps go to onUserSelected.
        adapter = new AtUsersAdapter(pager::setAutoRefresh,
                userMainPageInfo -> onUserSelected(userMainPageInfo));
        loadListController.bindData(getSelf(), pager, adapter);

        // Pull-to-refresh is disabled for this list.
        ptrFrameLayout.setEnabled(false);

        searchBar.setListener(new SearchBar.EmptySearchBarListener() {
            @Override
            public void onSearch(String text) {
                // Every submit opens a new search screen whatever the text is, forwarding
                // fromAtChar so it comes back in that screen's result.
                RouteRequest routeRequest = new RouteRequest.Builder()
                        .setUrl("/moment/at/search/user")
                        .putParam("keyword", searchBar.getSearchText())
                        .putParam("fromAtChar", Boolean.valueOf(fromAtChar))
                        .setRequestCode(3002)
                        .build();
                Router.getInstance().open(getSelf(), routeRequest);
                EventTracker.logEvent(30030020L);
            }

        });
    }

    private Boolean onUserSelected(UserMainPageInfo info) {
        Intent intent = new Intent();
        intent.putExtra(UserInfo.class.getName(), info.getUserInfo());
        intent.putExtra("from_at_char", fromAtChar);
        setResult(RESULT_OK, intent);
        finish();
        EventTracker.logEvent(30030019L);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards any non-null data from request 3002 as RESULT_OK, whatever resultCode it
        // arrived with. Null data and other request codes go to the parent handler.
        if (requestCode == 3002 && data != null) {
            setResult(RESULT_OK, data);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.moment_at_user_list_activity;
    }
}
