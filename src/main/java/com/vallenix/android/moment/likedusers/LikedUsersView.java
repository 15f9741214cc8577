/*
 * Shows a horizontal row of avatars for users who liked an item, together with a like count, and
 * prepares the list of users to show. loadLikedUsers adjusts the list for the current user and
 * passes it to a consumer. showLikedUsers fills the nested adapter, which draws each user's
 * avatar, plus a "more" image for a marker item that is appended when the like count exceeds the
 * number of users. The adapter tells the marker apart from users by object identity, so the marker
 * must be the instance this view holds.
 */
package com.vallenix.android.moment.likedusers;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.user.data.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ApiHelper;
import unnamed.ApiObserver2;
import unnamed.MomentAvatarLoader;
import unnamed.CollectionUtils;
import unnamed.ImageLoader;
import unnamed.MainScheduler;
import unnamed.PortraitManager;
import unnamed.UserSession;
import unnamed.ValueConsumer;

public class LikedUsersView extends FbLinearLayout {
    @BindView(R.id.like_count)
    TextView likeCountView;
    @BindView(R.id.users)
    RecyclerView users;

    private LikedUsersAdapter adapter;

    /** 用于占位，添加到用户列表的尾部，在显示时用“更多”头像替代。 */
    private BaseData moreMarker = new BaseData();

    public LikedUsersView(@NonNull Context context) {
        this(context, null);
    }

    public LikedUsersView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikedUsersView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.moment_liked_users, this);
        ButterKnife.bind(this);

        users.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // The adapter starts with an empty list so that getItemCount works before any data is
        // shown.
        adapter = new LikedUsersAdapter(new ArrayList<>());
        users.setAdapter(adapter);
        // The count stays hidden until showLikedUsers receives a non-empty list.
        likeCountView.setVisibility(View.GONE);
    }

    public void showLikedUsers(List<UserInfo> userInfos, int likeCount) {
        // An empty user list clears the row and hides the count.
        if (CollectionUtils.isEmpty(userInfos)) {
            adapter.setItems(new ArrayList<>());
            likeCountView.setVisibility(View.GONE);
        } else {
            List<BaseData> items = new ArrayList<>();
            items.addAll(userInfos);
            // For example, 3 users and a likeCount of 10 give 4 items, with the marker last. A
            // likeCount of 3 gives only the 3 users, with no marker.
            if (likeCount > userInfos.size()) {
                items.add(moreMarker);
            }
            adapter.setItems(items);
            likeCountView.setVisibility(View.VISIBLE);
            likeCountView.setText(String.valueOf(likeCount));
        }
    }

    /**
     * When hasMoreUser is false, fetches the current user's portrait URL and observes the result
     * on the main thread. If that URL is non-empty, a new entry for the current user is put at the
     * front of the list, and the list is then handed to the consumer. When hasMoreUser is true,
     * every entry whose id equals the current user's id is removed, and the list is handed on at
     * once.
     */
    public static void loadLikedUsers(List<UserInfo> allLikedUsers,
                                      boolean hasMoreUser,
                                      ValueConsumer<List<UserInfo>> consumer) {
        if (allLikedUsers == null) {
            // A null list becomes an empty one, so the insert or the removal below never works on
            // null.
            allLikedUsers = new ArrayList<>();
        }
        if (!hasMoreUser) {
            // The caller's list is changed in place in both branches, so it must be mutable.
            List<UserInfo> users = allLikedUsers;
            ApiHelper.fromSupplier(() -> fetchPortraitUrl())
                    .observeOn(MainScheduler.mainThread())
                    .subscribe(new ApiObserver2() {
                        @Override
                        public void onNext(Object o) {
                            // The untyped value is cast to String and handled in onPortraitLoaded.
                            onPortraitLoaded((String) o);
                        }

                        public void onPortraitLoaded(String portraitUrl) {
                            super.onNext(portraitUrl);
                            if (!TextUtils.isEmpty(portraitUrl)) {
                                UserInfo userInfo = new UserInfo();
                                userInfo.setUserId(UserSession.getInstance().getUserId());
                                userInfo.setPortraitUrl(portraitUrl);
                                users.add(0, userInfo);
                            }
                            consumer.accept(users);
                        }
                    });
        } else {
            Iterator<UserInfo> iterator = allLikedUsers.iterator();
            // Removal goes through the iterator, so the list can be changed during the loop
            // without a ConcurrentModificationException.
            while (iterator.hasNext()) {
                UserInfo userInfo = iterator.next();
                if (userInfo.getUserId() == UserSession.getInstance().getUserId()) {
                    iterator.remove();
                }
            }
            consumer.accept(allLikedUsers);
        }
    }

    private static String fetchPortraitUrl() throws Exception {
        return PortraitManager.getInstance().getPortraitUrl(false);
    }

    /**
     * This is an inner, non-static class, so getItemViewType can compare items against the
     * enclosing view's moreMarker.
     */
    class LikedUsersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int viewTypeUser = 1;
        private final int viewTypeMore = 2;

        /**
         * The wildcard type lets setItems take either a list of users or the mixed list that ends
         * with the marker.
         */
        private List<? extends BaseData> items;

        public LikedUsersAdapter(List<BaseData> items) {
            this.items = items;
        }

        public void setItems(List<? extends BaseData> items) {
            this.items = items;
            // Every change redraws the whole list.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.moment_liked_users_item, parent, false);
            // All items share one layout, so an anonymous holder is enough; onBindViewHolder looks
            // up the avatar view each time.
            return new RecyclerView.ViewHolder(view) {};
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView avatar = holder.itemView.findViewById(R.id.avatar);
            int type = getItemViewType(position);
            if (type == viewTypeMore) {
                ImageLoader.with(holder.itemView)
                        .load(R.drawable.moment_liked_user_more)
                        .into(avatar);
            } else {
                // Any item that is not the marker is cast to UserInfo, so the list may hold only
                // users and the marker.
                MomentAvatarLoader.loadAvatar((UserInfo) items.get(position), avatar);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            BaseData item = items.get(position);
            return item == moreMarker ? viewTypeMore : viewTypeUser;
        }
    }

}
