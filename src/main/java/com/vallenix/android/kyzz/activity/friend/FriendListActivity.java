/*
 * Friends screen: sets its title, clears the stored new-friend ids, then requests the friend
 * array. Each element is decoded into a Friend, and on success the nicknames are shown as plain
 * text rows.
 */
package com.vallenix.android.kyzz.activity.friend;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.network.api.AbsGetJsonArrayApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.data.friend.Friend;
import com.vallenix.android.kyzz.ui.bar.BackBar;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import unnamed.ParamForm;

/**
 * The older home's friends row opens this screen: the user's friends, by name, read from the
 * server. Seeing them clears the "new friends" mark.
 */
public class FriendListActivity extends BaseActivity {

    @ViewId(R.id.title_bar)
    private BackBar titleBar;
    @ViewId(R.id.list_view)
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.friend_list_title);
        // The ids are cleared before the request is sent, so the new-friends mark is gone even if
        // loading fails.
        getDataSource().getPrefStore().setFriendNewIds(new HashSet<Integer>());
        new AbsGetJsonArrayApi<ParamForm, Friend>(CourseSetUrl.friendsUrl(), new ParamForm()) {
            @Override
            protected Friend decodeJson(JSONObject json) throws DecodeResponseException {
                // Called for each element of the returned array.
                return JsonMapper.parseJsonObject(json, Friend.class);
            }

            @Override
            protected void onSuccess(List<Friend> friends) {
                super.onSuccess(friends);
                // Nicknames keep the server's order. Each success sets a new adapter, which
                // replaces any rows shown before.
                List<String> names = new ArrayList<String>();
                for (Friend friend : friends) {
                    names.add(friend.getNickname());
                }
                listView.setAdapter(new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_list_item_1, names));
            }

            @Override
            protected String apiName() {
                return "ListFriendsApi";
            }
        }.call(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kyzz_activity_friend_list;
    }
}
