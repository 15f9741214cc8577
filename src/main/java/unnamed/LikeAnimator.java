/*
 * Plays a heart frame animation beside a like label and swaps the label's left icon for a
 * placeholder, then after one second restores the selector icon and hides the heart.
 */
package unnamed;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.moment.R;

public class LikeAnimator {

    public static void playLikeAnimation(final ImageView ivHeart, final TextView likeTextView) {
        ivHeart.setVisibility(View.VISIBLE);
        AnimationDrawable animation = (AnimationDrawable) ivHeart.getResources().getDrawable(R.drawable.moment_like_anim);
        ivHeart.setImageDrawable(animation);
        animation.start();
        // Only the left compound drawable is set; the other three sides are cleared.
        likeTextView.setCompoundDrawablesWithIntrinsicBounds(likeTextView.getResources().getDrawable(R.drawable.moment_like_place_holder), null, null, null);
        // The reset is posted on the heart view, so it runs on the UI thread after 1000 ms.
        ivHeart.postDelayed(() -> resetLikeState(likeTextView, ivHeart), 1000L);
    }

    private static void resetLikeState(TextView likeTextView, ImageView ivHeart) {
        likeTextView.setCompoundDrawablesWithIntrinsicBounds(likeTextView.getResources().getDrawable(R.drawable.moment_like_selector), null, null, null);
        ivHeart.setVisibility(View.GONE);
    }
}
