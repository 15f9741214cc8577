/*
 * Shows share targets as a bottom sheet of channel icons, five per row, and starts a share for the
 * tapped channel. The share uses a callback that shows a progress view and toasts the outcome.
 * When exactly one channel id is given, the sheet is made invisible and that share starts at once
 * from onCreate; the dialog is dismissed if the channel throws or is unavailable. Opening and
 * closing the sheet swap ConstraintLayout anchors under a short AutoTransition, and the end of the
 * closing transition dismisses the dialog. Subclasses can replace createCallback, createSharer and
 * populateChannels.
 */
package com.vallenix.android.module.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.share.utils.ShareUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.BaseDialog;
import unnamed.Callback2;
import unnamed.ConstraintSetBuilder;
import unnamed.DimenUtils;
import unnamed.ForwardingShareCallback;
import unnamed.ShareChannel;
import unnamed.ShareChannels;
import unnamed.ShareManager;

public class ShareDialog extends BaseDialog {
    /**
     * Passed unchanged to every startShare call; null when the short constructor is used.
     */
    protected final String shareTag;
    /**
     * Maps a channel id to the info source handed to createSharer for that channel.
     */
    protected final Callback2<Integer, ShareChannel.ShareInfoSource> requestProvider;
    private final Activity activity;
    /**
     * Channel ids in display order. One id skips the sheet and shares directly; an empty array
     * leaves the grid empty.
     */
    private final int[] channels;

    @BindView(R.id.share_app_container)
    protected ViewGroup appContainerView;
    @BindView(R.id.share_cancel)
    protected TextView cancelButton;
    @BindView(R.id.share_progress_view)
    public View progressView;

    public ShareDialog(Activity activity, DialogManager dialogManager,
                       Callback2<Integer, ShareChannel.ShareInfoSource> requestProvider, int[] channels) {
        // Delegates with no dialog listener and a null share tag.
        this(activity, dialogManager, null, null, requestProvider, channels);
    }

    public ShareDialog(Activity activity, DialogManager dialogManager, DialogListener dialogListener,
                       String shareTag, Callback2<Integer, ShareChannel.ShareInfoSource> requestProvider, int[] channels) {
        super(activity, dialogManager, dialogListener, R.style.ShareDialog);
        this.activity = activity;
        this.shareTag = shareTag;
        this.requestProvider = requestProvider;
        this.channels = channels;
    }

    @Deprecated
    public void show2(boolean legacyTransferOutId) {
        super.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View sharePanel = inflater.inflate(R.layout.share_view, null);
        // Binding against the inflated panel before it becomes the content view makes the
        // annotated fields usable in the rest of onCreate.
        ButterKnife.bind(this, sharePanel);

        setContentView(sharePanel);
        setCancelable(true);

        // With a single channel there is no choice to offer, so the sheet stays invisible and
        // sharing starts immediately.
        if (channels.length == 1) {
            ConstraintLayout container = (ConstraintLayout) findViewById(R.id.container);
            container.setVisibility(View.INVISIBLE);
            int channel = channels[0];
            // Wraps the normal channel callback so its progress and toast handling still run, then
            // adds dismissal of this dialog on exception or unavailability.
            createSharer(channel, requestProvider.apply(channel)).startShare(new ForwardingShareCallback(createCallback(channel)) {
                @Override
                public void onException(Throwable t) {
                    super.onException(t);
                    // Dismissal is posted after the wrapped callback has handled the exception.
                    container.post(()->{dismissDialog();});
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    container.post(()->{dismissDialog();});
                }

                private void dismissDialog(){
                    ShareDialog.this.dismiss();
                }
            }, channel, shareTag);
        } else {
            ConstraintLayout container = (ConstraintLayout) sharePanel.findViewById(R.id.container);
            // The cancel button and a tap on the panel itself both close the sheet; dismissal
            // waits for the hide transition to end.
            cancelButton.setOnClickListener((v) -> {
                hideSheet(container);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            sharePanel.setOnClickListener((v) -> {
                hideSheet(container);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            populateChannels(appContainerView, channels);
        }
    }

    /**
     * Every override calls super first, so the global ShareManager callback sees each event before
     * this dialog updates its views.
     */
    protected ShareChannel.ShareCallback createCallback(int channel) {
        return new ForwardingShareCallback(ShareManager.getCallback()) {
            @Override
            public void onStatus(int status, String msg) {
                super.onStatus(status, msg);
                progressView.setVisibility(View.VISIBLE);
                // bringToFront raises the progress view above its siblings in the same parent.
                progressView.bringToFront();
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                progressView.setVisibility(View.GONE);
                Toast.makeText(toastContext(), ShareUtils.getWebShareChannelName(channel) + "未安装或版本太低", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Throwable t) {
                super.onException(t);
                // onException and onSharing post their UI work through progressView so it runs on
                // that view's thread.
                progressView.post(()->{ showFailed(); });
            }

            private void showFailed(){
                Toast.makeText(toastContext(), "分享失败", Toast.LENGTH_SHORT).show();
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onSharing(ShareInfo shareInfo) {
                super.onSharing(shareInfo);
                progressView.post(()->{
                    // Once the share is handed off, the progress view hides and the dialog closes.
                    hideAndDismiss();
                });
            }

            private void hideAndDismiss(){
                progressView.setVisibility(View.GONE);
                ShareDialog.this.dismiss();
            }

            @Override
            public void onSuccess(ShareInfo shareInfo) {
                super.onSuccess(shareInfo);
                Toast.makeText(toastContext(), "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(ShareInfo shareInfo) {
                super.onCancel(shareInfo);
                Toast.makeText(toastContext(), "分享取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(ShareInfo shareInfo, Throwable t) {
                super.onFailure(shareInfo, t);
                Toast.makeText(toastContext(), "分享失败", Toast.LENGTH_SHORT).show();
            }

            private Context toastContext() {
                // Toasts use the dialog's own context.
                return ShareDialog.this.getContext();
            }
        };
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ConstraintLayout container = (ConstraintLayout) findViewById(R.id.container);
        // Posting defers showSheet until after the current pass, so the transition starts from the
        // container's laid-out state.
        container.post(()-> showSheet(container));
    }

    private void hideSheet(ConstraintLayout container) {
        // The transition has to begin before the constraints change so TransitionManager can
        // record the starting state.
        animateSheet(container, true);
        ConstraintSetBuilder builder = new ConstraintSetBuilder();
        builder.cloneFrom(container);
        // Moves the app row's anchor to bottom_line and chains the cancel button after the app
        // row, which reverses the chain that showSheet builds.
        builder.clear(R.id.share_app_container, 4);
        builder.connect(R.id.share_app_container, 3, R.id.bottom_line, 4);
        builder.clear(R.id.share_cancel, 4);
        builder.connect(R.id.share_cancel, 3, R.id.share_app_container, 4);
        builder.applyTo(container);
    }

    private void showSheet(ConstraintLayout container) {
        animateSheet(container, false);
        ConstraintSetBuilder builder = new ConstraintSetBuilder();
        builder.cloneFrom(container);
        // Chains the app row onto the cancel button and anchors the cancel button to id 0, which
        // reverses the chain that hideSheet builds.
        builder.clear(R.id.share_app_container, 3);
        builder.connect(R.id.share_app_container, 4, R.id.share_cancel, 3);
        builder.clear(R.id.share_cancel, 3);
        builder.connect(R.id.share_cancel, 4, 0, 4);
        builder.applyTo(container);
    }

    private void animateSheet(ConstraintLayout container, boolean isHide) {
        // Below KitKat no transition starts and no end listener is added, so the constraints snap
        // into place and this path never calls dismiss.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            AutoTransition transition = new AutoTransition();
            // Runs for 150 ms; hiding accelerates and showing decelerates.
            transition.setDuration(150);
            transition.setInterpolator(isHide ? new AccelerateInterpolator() : new DecelerateInterpolator());
            if (isHide) {
                transition.addListener(new Transition.TransitionListener() {
                    @Override
                    public void onTransitionStart(Transition transition) {

                    }

                    @Override
                    public void onTransitionEnd(Transition transition) {
                        // The dialog is dismissed only after the hide animation ends.
                        dismiss();
                    }

                    @Override
                    public void onTransitionCancel(Transition transition) {

                    }

                    @Override
                    public void onTransitionPause(Transition transition) {

                    }

                    @Override
                    public void onTransitionResume(Transition transition) {

                    }
                });
            }
            TransitionManager.beginDelayedTransition(container, transition);
        }
    }

    protected void populateChannels(ViewGroup container, int[] channels) {
        container.removeAllViews();

        // A 24 dp gap comes off the screen width and the rest is split into five columns. If the
        // gap is 72 px on a 1080 px screen, itemWidth is (1080 - 72) / 5 = 201 by integer
        // division.
        final int gap = DimenUtils.dpToPx(24);
        final int itemWidth = (getScreenWidth() - gap) / 5;

        final LayoutInflater inflater = getLayoutInflater();

        for (int i = 0; i < channels.length; i++) {
            View shareItem = inflater.inflate(R.layout.share_view_item, container, false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
            shareItem.setLayoutParams(params);

            // Measured without constraints to get the item height, which is used as the row pitch.
            shareItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // Items are placed by margins: index 7 lands in row 7 / 5 = 1 and column 7 % 5 = 2, so
            // topMargin is one item height and leftMargin is 2 * itemWidth.
            params.topMargin = (i / 5) * shareItem.getMeasuredHeight();
            params.leftMargin = (i % 5) * itemWidth;
            shareItem.setLayoutParams(params);

            container.addView(shareItem);
            bindChannel(shareItem, channels[i]);
        }
    }

    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // getRealSize includes the area taken by system decorations, while getSize on older
        // versions reports only the app-usable size.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealSize(point);
        } else {
            wm.getDefaultDisplay().getSize(point);
        }
        return point.x;
    }

    protected void bindChannel(final View container, final int channel) {
        // The channel id is the key into both ShareChannels.channelNames and ShareChannels.channelIcons, so each
        // shown channel needs an entry in both.
        String name = ShareChannels.channelNames.get(channel);
        int iconRes = ShareChannels.channelIcons.get(channel);

        ImageView icon = ((ImageView) container.findViewById(R.id.share_app_icon));
        icon.setImageResource(iconRes);
        ((TextView) container.findViewById(R.id.share_app_name)).setText(name);
        // A tap on the icon shares to this channel; the touch listener below only animates.
        icon.setOnClickListener((v) -> {
            shareTo(channel, v);
        });
        // Returning false leaves the touch unconsumed, so the click listener still fires.
        icon.setOnTouchListener((v, e) -> onChannelTouch(icon, v, e));
    }
    private void shareTo(int channel, View view) {
        // Each tap builds a new ShareChannel and a new callback from the channel's request source.
        createSharer(channel, requestProvider.apply(channel)).startShare(createCallback(channel), channel, shareTag);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private boolean onChannelTouch(ImageView icon, View v, MotionEvent e) {
        // Each press-down restarts the scale chain from the beginning.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            scaleUp(icon);
        }
        return false;
    }

    private void pulse(ImageView view) {
        animateScale(view, 1.2f, 0.8f, 150, () -> shrink(view));
    }

    private void shrink(ImageView view) {
        animateScale(view, 0.8f, 1.0f, 150, null);
    }

    /**
     * The press chain grows 1.0 to 1.2 over 300 ms, pulses 1.2 to 0.8 over 150 ms, then shrinks
     * 0.8 to 1.0 over 150 ms, 600 ms in all.
     */
    protected void scaleUp(ImageView view) {
        animateScale(view, 1.0f, 1.2f, 300, () -> pulse(view));
    }

    private void animateScale(View view, float from, float to, long duration, Runnable nextScaler) {
        ScaleAnimation scaleAniamtion =
                new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAniamtion.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Starts the next step once this one ends; a null step ends the chain.
                if (nextScaler != null) {
                    nextScaler.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        scaleAniamtion.setDuration(duration);
        view.startAnimation(scaleAniamtion);
    }

    /**
     * Hook for subclasses; the default builds the channel through ShareChannels.
     */
    protected ShareChannel createSharer(int channel, ShareChannel.ShareInfoSource request) {
        return ShareChannels.createChannel(channel, request);
    }
}
