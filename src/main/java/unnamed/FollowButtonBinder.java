/*
 * Sets a follow button's look from a user relation; the setup variants also hide it for the
 * signed-in user's own id, and the update variants only change its state.
 */
package unnamed;

import android.view.View;

import com.vallenix.android.moment.ui.FollowButton;
import com.vallenix.android.moment.user.data.UserRelation;

public class FollowButtonBinder {

    public static void setupFollowButton(FollowButton followButton, UserRelation userRelation) {
        setupFollowState(followButton, userRelation, false);
    }

    public static void updateFollowButton(FollowButton followButton, UserRelation userRelation) {
        updateFollowState(followButton, userRelation, false);
    }

    public static void setupFollowState(FollowButton followBtn, UserRelation relation, boolean canUnFollow) {
        // INVISIBLE rather than GONE keeps the button's space in the layout when the relation
        // points at the current user.
        if (relation.getTargetId() == UserSession.getInstance().getUserId()) {
            followBtn.setVisibility(View.INVISIBLE);
        } else {
            followBtn.setVisibility(View.VISIBLE);
        }
        updateFollowState(followBtn, relation, canUnFollow);
    }

    public static void updateFollowState(FollowButton followBtn, UserRelation relation, boolean canUnFollow) {
        boolean isFollowed = relation.isFollow();
        // The flag inverts the relation: with canUnFollow false a followed user shows followed, or
        // mutual when also a fan; with true a followed user shows the follow state instead.
        if (canUnFollow != isFollowed) {
            if (relation.isFan()) {
                followBtn.showMutualFollow();
            } else {
                followBtn.showFollowed();
            }
        } else {
            followBtn.showFollow();
        }
    }

    public static void showFollowState(FollowButton followBtn, boolean isFollowed) {
        followBtn.setVisibility(View.VISIBLE);
        if (isFollowed) {
            followBtn.showFollowed();
        } else {
            followBtn.showFollow();
        }
    }
}
