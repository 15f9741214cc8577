/*
 * Builds the rows that sit on the level path and animates their side panels. Each create method
 * inflates a row layout without attaching it, puts a supplied view into its center_view container,
 * and fills or wires the left and right side panels. The transition helpers find those same
 * left_view and right_view ids to hide, slide out or slide in the panels. Level-up feedback pairs
 * an SVGA animation with a one-shot sound from playRawResource.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.transition.Fade;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.data.CampHomeStatus;
import com.vallenix.android.module.kaoyan.training.data.CampStage;
import com.vallenix.android.module.kaoyan.training.data.CampUser;
import com.vallenix.android.module.kaoyan.training.data.CommentData;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

class CampViews {
    /**
     * Shorthand for a 120dp square; see setSizeDp.
     */
    static void setDefaultSize(View view) {
        setSizeDp(view, 1.0f);
    }

    /**
     * Forces the view into a square of factor × 120dp, so factor 1.5 gives 180dp per side. The
     * existing layout params are edited in place, and a view with no params yet is left untouched.
     */
    static void setSizeDp(View view, float factor) {
        if (view.getLayoutParams() == null) {
            return;
        }
        int width = DensityUtils2.dp2px(factor * 120);
        view.getLayoutParams().width = width;
        view.getLayoutParams().height = width;
    }

    /**
     * Sizes the center container to the default square before adding child. Both side labels carry
     * the same stage name, so the text is the same whichever side shows.
     */
    static View createKeypointView(ViewGroup parent, View child, CampStage campStage) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.kycamp_keypoint_decor_view, parent, false);
        ViewGroup centerView = view.findViewById(R.id.center_view);
        CampViews.setDefaultSize(centerView);
        centerView.addView(child);
        new ViewBinder(view)
                .setText(R.id.left_keypoint, (CharSequence) campStage.getName())
                .setText(R.id.right_keypoint, (CharSequence) campStage.getName());
        return view;
    }


    /**
     * Same shape as the keypoint row, but both side panels show the rich text from
     * buildTargetText, and they share one CharSequence instance.
     */
    static View createTargetView(ViewGroup parent,
                                 View child,
                                 CampHomeStatus campHomeStatus,
                                 CampStage campStage,
                                 Callback2<BaseData, Boolean> callback) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.kycamp_target_view, parent, false);
        ViewGroup centerView = view.findViewById(R.id.center_view);
        CampViews.setDefaultSize(centerView);
        centerView.addView(child);

        CharSequence targetText = buildTargetText(campHomeStatus, campStage);
        TextView leftView = view.findViewById(R.id.left_view);
        leftView.setText(targetText);
        TextView rightView = view.findViewById(R.id.right_view);
        rightView.setText(targetText);
        return view;
    }

    /**
     * Chooses between two messages. A stage placed before getCurrentIndex in the exercise list
     * gets a fixed completed message with its completed word tinted. Otherwise it builds a day
     * counter and today's goal: with getJoinDays 5 and stage number 3 the text reads 第 05 天, then
     * 今天需完成关卡 03 on the next line. The 05 is enlarged 1.5×, bold and tinted, and the 03 is
     * enlarged and bold.
     */
    private static SpannableStringBuilder buildTargetText(CampHomeStatus campHomeStatus, CampStage campStage) {
        if (campHomeStatus.getCampExercises().indexOf(campStage) < campHomeStatus.getCurrentIndex()) {
            SpannableStringBuilder ssb = new SpannableStringBuilder("今日任务");
            int start = ssb.length();
            ssb.append("已完成");
            ssb.setSpan(new ForegroundColorSpan(0xFFFFCE4E), start, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append("\n可继续闯关学习");
            return ssb;
        }
        int start;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("第 ");
        start = ssb.length();
        // %02d pads to two digits, so 5 becomes 05, while values of 100 or more print in full.
        ssb.append(String.format(Locale.getDefault(), "%02d", campHomeStatus.getJoinDays()));
        ssb.setSpan(new RelativeSizeSpan(1.5f), start, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(0xFFFFCE4E), start, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), start, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Stages with a positive number show that number; any other stage is named through
        // CampDialogs.getStageTitle instead.
        if (campStage.getNumber() > 0) {
            ssb.append(" 天\n今天需完成关卡 ");
            start = ssb.length();
            ssb.append(String.format(Locale.getDefault(), "%02d", campStage.getNumber()));
            ssb.setSpan(new RelativeSizeSpan(1.5f), start, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new StyleSpan(Typeface.BOLD), start, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            ssb.append(" 天\n今天需完成 ");
            start = ssb.length();
            ssb.append(CampDialogs.getStageTitle(campStage));
        }
        // start was moved in whichever branch ran, so this tint covers only the stage number or
        // the stage title, not the fixed text before it.
        ssb.setSpan(new ForegroundColorSpan(0xFFFFCE4E), start, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * A null detail is allowed and leaves the avatar URL null. The default avatar drawable is set
     * as both placeholder and error image. A tap on either side panel passes detail, possibly
     * null, to callback and then reports the click to the Sensors Data auto-track helper.
     */
    static View createFocusView(ViewGroup parent,
                                View child,
                                CampUser detail,
                                Callback2<BaseData, Boolean> callback
    ) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.kycamp_focus_view, parent, false);
        ViewGroup centerView = view.findViewById(R.id.center_view);
        centerView.addView(child);
        String avatarUrl = detail != null ? detail.getHeadUrl() : null;
        // One listener is shared by both panels, so either side produces the same callback.
        View.OnClickListener onClickListener = (view1) -> {
            Boolean stopAutoScroll = callback.apply(detail);
            SensorsDataAutoTrackHelper.trackViewOnClick(view1);
        };

        ImageView leftAvatar = view.findViewById(R.id.left_avatar);
        ImageLoader.with(parent)
                .load(avatarUrl)
                .apply(new ImageOptions().placeholder(R.drawable.camp_avatar_default).error(R.drawable.camp_avatar_default))
                .into(leftAvatar);
        view.findViewById(R.id.left_view).setOnClickListener(onClickListener);

        ImageView rightAvatar = view.findViewById(R.id.right_avatar);
        ImageLoader.with(parent)
                .load(avatarUrl)
                .apply(new ImageOptions().placeholder(R.drawable.camp_avatar_default).error(R.drawable.camp_avatar_default))
                .into(rightAvatar);
        view.findViewById(R.id.right_view).setOnClickListener(onClickListener);

        return view;
    }

    /**
     * A tap on either side panel hands callback a new CommentData on every click, not a shared
     * instance, before the click is tracked.
     */
    static View createCommentView(ViewGroup parent,
                                  View commentDecorView,
                                  Callback2<BaseData, Boolean> callback
    ) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.kycamp_home_comment_view, parent, false);
        ViewGroup centerView = view.findViewById(R.id.center_view);
        centerView.addView(commentDecorView);
        View.OnClickListener onClickListener = (view1) -> {
            Boolean stopAutoScroll = callback.apply(new CommentData());
            SensorsDataAutoTrackHelper.trackViewOnClick(view1);
        };
        view.findViewById(R.id.left_view).setOnClickListener(onClickListener);
        view.findViewById(R.id.right_view).setOnClickListener(onClickListener);
        return view;
    }

    /**
     * Hides both panels at once with no transition; INVISIBLE rather than GONE keeps their space,
     * so the row does not reflow.
     */
    public static void hideSideViews(ViewGroup containerView) {
        containerView.findViewById(R.id.left_view).setVisibility(View.INVISIBLE);
        containerView.findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
    }

    /**
     * Only panels that are VISIBLE now are animated. A panel that LevelPathDecoration.placeOnPath
     * already hid stays hidden and is not slid.
     */
    public static void slideOutSideViews(ViewGroup containerView) {
        View leftPlaceholder = containerView.findViewById(R.id.left_view);
        View rightPlaceholder = containerView.findViewById(R.id.right_view);
        if (leftPlaceholder.getVisibility() == View.VISIBLE) {
            slideOut(containerView, leftPlaceholder, Gravity.LEFT);
        }
        if (rightPlaceholder.getVisibility() == View.VISIBLE) {
            slideOut(containerView, rightPlaceholder, Gravity.RIGHT);
        }
    }

    /**
     * beginDelayedTransition records the scene before the visibility change that follows, which is
     * why it must come first; otherwise the panel would vanish with no animation. The slide runs
     * 1000ms and the fade-out 300ms, so the panel is mostly transparent well before the slide
     * ends.
     */
    private static void slideOut(ViewGroup containerView, View contentView, int direction) {
        TransitionSet transitionSet = new TransitionSet();
        Slide slide = new Slide(direction);
        slide.setDuration(1000);
        slide.setInterpolator(new EaseInterpolator());
        transitionSet.addTransition(slide);
        Fade fade = new Fade(Fade.MODE_OUT);
        fade.setDuration(300);
        fade.setInterpolator(new EaseInterpolator());
        transitionSet.addTransition(fade);
        TransitionManager.beginDelayedTransition(containerView, transitionSet);
        contentView.setVisibility(View.INVISIBLE);
    }

    /**
     * Replays the entrance only for panels that are VISIBLE at call time; hidden panels are left
     * as they are.
     */
    public static void slideInSideViews(ViewGroup containerView) {
        View leftPlaceholder = containerView.findViewById(R.id.left_view);
        View rightPlaceholder = containerView.findViewById(R.id.right_view);
        if (leftPlaceholder.getVisibility() == View.VISIBLE) {
            slideIn(containerView, leftPlaceholder, Gravity.LEFT);
        }
        if (rightPlaceholder.getVisibility() == View.VISIBLE) {
            slideIn(containerView, rightPlaceholder, Gravity.RIGHT);
        }
    }

    /**
     * Forcing the panel INVISIBLE first gives the transition an invisible-to-visible change to
     * animate. The slide takes 300ms and the fade-in 1000ms, the reverse of slideOut. Alpha is
     * reset to 1 because FadeOnScrollListener lowers the side panels' alpha while scrolling, and a
     * panel left at 0 would fade in to nothing.
     */
    private static void slideIn(ViewGroup containerView, View contentView, int direction) {
        contentView.setVisibility(View.INVISIBLE);
        TransitionSet transitionSet = new TransitionSet();
        Slide slide = new Slide(direction);
        slide.setDuration(300);
        slide.setInterpolator(new EaseInterpolator());
        transitionSet.addTransition(slide);
        Fade fade = new Fade(Fade.MODE_IN);
        fade.setDuration(1000);
        fade.setInterpolator(new EaseInterpolator());
        transitionSet.addTransition(fade);
        TransitionManager.beginDelayedTransition(containerView, transitionSet);
        contentView.setAlpha(1.0f);
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the static icon and parses svgaUrl asynchronously. Once parsed, the animation plays
     * once on levelUpAnimView and onFinish runs when it finishes. On success the icon is not made
     * visible again here.
     */
    static void playLevelUpWithCallback(SVGAImageView levelUpAnimView, ImageView levelIconView, String svgaUrl, Runnable onFinish) {
        levelIconView.setVisibility(View.INVISIBLE);
        SVGAParser loader = new SVGAParser(levelIconView.getContext());
        loader.parse(svgaUrl, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                levelUpAnimView.setImageDrawable(new SVGADrawable(videoItem));
                levelUpAnimView.setLoops(1);
                // false keeps the final frame displayed after the single loop instead of clearing
                // the view.
                levelUpAnimView.setClearsAfterStop(false);
                levelUpAnimView.setCallback(new SVGACallback() {
                    @Override
                    public void onFinished() {
                        // onFinish is optional; a null one is just skipped.
                        if (onFinish != null) {
                            onFinish.run();
                        }
                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onStep(int frame, double percentage) {

                    }

                    @Override
                    public void onRepeat() {

                    }
                });
                levelUpAnimView.startAnimation();
            }

            @Override
            public void onError() {
                // A parse error shows the icon again, and onFinish never runs on this path.
                levelIconView.setVisibility(View.VISIBLE);
            }
        });
        // Starts as soon as parsing is requested, so the sound neither waits for the animation nor
        // depends on parsing succeeding.
        CampViews.playRawResource(levelIconView.getContext(), R.raw.camp_level_up);
    }

    /**
     * Plays a raw resource once. The player is not returned; its own listener releases it when
     * playback ends or reports an error.
     */
    static void playRawResource(Context context, int rawRes) {
        ExoMediaPlayer player = new ExoMediaPlayer(context);
        player.setListener(new EmptyPlaybackListener() {
            @Override
            public void onError(Throwable error) {
                super.onError(error);
                player.release();
            }

            @Override
            public void onEnded() {
                super.onEnded();
                player.release();
            }
        });
        player.load("rawresource:///" + rawRes);
        player.resume();
    }
}
