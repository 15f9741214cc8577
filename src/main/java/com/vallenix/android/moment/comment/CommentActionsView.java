/*
 * Bottom action bar for a post, with an input prompt, a comment button with count, and like,
 * favorite and share buttons. The layout is inflated and its views bound in init. Callers then
 * configure each control through a setter that takes its state and click listener, and a null
 * listener hides the like, favorite or share button. Input and like taps are also reported to the
 * analytics helper after the caller's action runs.
 */
package com.vallenix.android.moment.comment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.moment.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class CommentActionsView extends FbLinearLayout {

    @BindView(R.id.input)
    TextView inputView;
    @BindView(R.id.action_container)
    ViewGroup actionContainer;
    @BindView(R.id.comment_btn)
    ImageView commentBtn;
    @BindView(R.id.comment_count)
    TextView commentCountView;
    @BindView(R.id.like_btn)
    ImageView likeBtn;
    @BindView(R.id.like_anim_view)
    ImageView likeAnimView;
    @BindView(R.id.favorite_btn)
    ImageView favoriteBtn;
    @BindView(R.id.share_btn)
    ImageView shareBtn;

    public CommentActionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CommentActionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentActionsView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Binding must follow inflation, because the bound views come from this layout.
        inflater.inflate(R.layout.moment_comment_actions_view, this, true);
        ButterKnife.bind(this);
    }

    public void setInputAction(String hintText, Runnable action) {
        inputView.setHint(hintText);
        inputView.setOnClickListener(view -> {
            action.run();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    public void setInputContent(String content) {
        inputView.setText(content);
    }

    /**
     * Zero or negative counts hide the number, and counts above 999 are capped, so 42 shows "42"
     * and 1500 shows "999+". The button and the number share one listener, so tapping either does
     * the same thing.
     */
    public void setCommentCount(int commentCount, OnClickListener listener) {
        if (commentCount <= 0) {
            commentCountView.setVisibility(GONE);
        } else {
            commentCountView.setVisibility(VISIBLE);
            commentCountView.setText(commentCount > 999 ? "999+" : String.valueOf(commentCount));
        }
        commentBtn.setOnClickListener(listener);
        commentCountView.setOnClickListener(listener);
    }

    public void setLikeState(boolean like, OnClickListener listener) {
        if (listener == null) {
            likeBtn.setVisibility(View.GONE);
            return;
        }
        likeBtn.setVisibility(View.VISIBLE);
        likeBtn.setImageResource(like ? R.drawable.moment_actions_like_pressed : R.drawable.moment_actions_like_normal);
        // The lambda keeps the like value passed here, so callers must call this again after the
        // state changes, or the next tap still acts on the old state. The animation plays only for
        // a tap made while not liked.
        likeBtn.setOnClickListener(view -> {
            if (!like) {
                playLikeAnimation(likeAnimView);
            }
            listener.onClick(view);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * Fetches the frame animation anew for each tap; the cast requires the resource to be an
     * animation-list. The animation is started, and the overlay view is hidden again 1000 ms
     * later.
     */
    private void playLikeAnimation(ImageView likeAnimView) {
        likeAnimView.setVisibility(VISIBLE);
        AnimationDrawable likeAnim = (AnimationDrawable) likeAnimView
                .getResources()
                .getDrawable(R.drawable.moment_like_anim);
        likeAnimView.setImageDrawable(likeAnim);
        likeAnim.start();
        likeAnimView.postDelayed(() -> hideView(likeAnimView), 1000);
    }

    private static void hideView(ImageView likeAnimView) {
        likeAnimView.setVisibility(GONE);
    }

    public void setFavoriteState(boolean favorite, OnClickListener listener) {
        if (listener == null) {
            favoriteBtn.setVisibility(GONE);
            return;
        }
        favoriteBtn.setVisibility(VISIBLE);
        favoriteBtn.setImageResource(favorite
                ? R.drawable.moment_actions_favorite_pressed
                : R.drawable.moment_actions_favorite_normal
        );
        favoriteBtn.setOnClickListener(listener);
    }

    public void setShareListener(OnClickListener shareListener) {
        if (shareListener == null) {
            shareBtn.setVisibility(GONE);
        } else {
            shareBtn.setVisibility(VISIBLE);
            shareBtn.setOnClickListener(shareListener);
        }
    }
}
