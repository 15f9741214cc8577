/*
 * A linear layout that shows the signed-in user's nickname, avatar and member badge. init inflates
 * the layout into this view and fills in the nickname from the current session. loadAvatar and
 * updateVipIcon fill the other two parts later, when their data is ready. AvatarLoader places a
 * UserHeadView in a container, requests the avatar URL on an io scheduler, and passes the result
 * to loadAvatar on the main thread.
 */
package com.vallenix.android.module.vip.pay.huabei;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.data.MemberConfig;
import com.vallenix.android.retrofit.observer.ApiObserver;

import unnamed.ImageLoader;
import unnamed.ImageOptions;
import androidx.lifecycle.LifecycleOwner;
import unnamed.UserSession;
import unnamed.ViewHelper;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.AvatarApi;

public class UserHeadView extends FbLinearLayout {
    public UserHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UserHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserHeadView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.vip_pay_user_info_view, this, true);
        TextView nick = findViewById(R.id.nick);
        nick.setText(UserSession.getInstance().getNickname());
    }

    /**
     * The image is cropped to a circle, and the default avatar drawable is shown until the load
     * finishes.
     */
    public void loadAvatar(String avatar) {
        ImageLoader.with(this).load(avatar)
                .apply(((ImageOptions) new ImageOptions().circleCrop()).placeholder(R.drawable.user_avatar_default))
                .into((ImageView) findViewById(R.id.avatar));
    }

    /**
     * The badge is shown only when memberState is non-null and reports membership, and its image
     * then comes from memberConfig's icon; in every other case the view is GONE, so it takes no
     * space.
     */
    public void updateVipIcon(UserMemberState memberState, MemberConfig memberConfig) {
        ImageView vipIcon = findViewById(R.id.vip_icon);
        if (memberState != null && memberState.isMember()) {
            vipIcon.setVisibility(View.VISIBLE);
            ImageLoader.with(this).load(memberConfig.getIcon()).into(vipIcon);
        } else {
            vipIcon.setVisibility(View.GONE);
        }
    }

    public static class AvatarLoader {
        /**
         * Passed to each ApiObserver this loader creates.
         */
        LifecycleOwner host;

        public AvatarLoader(LifecycleOwner host) {
            this.host = host;
        }

        /**
         * The container is emptied first, so repeated calls leave a single header in it. The view
         * is added to fill the container before the request starts. The avatar is applied only
         * when onData receives the URL, on the main thread because of observeOn.
         */
        public void loadAvatarInto(ViewGroup container, final UserHeadView userHeadView) {
            container.removeAllViews();
            ViewHelper.addViewMatchParent(container, userHeadView);
            AvatarApi.getAvatarUrl().subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread())
                    .subscribe(new ApiObserver<String>(host) {
                        @Override
                        public void onData(String avatar) {
                            userHeadView.loadAvatar(avatar);
                        }
                    });
        }
    }
}
