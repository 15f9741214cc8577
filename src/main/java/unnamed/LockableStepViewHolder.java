/*
 * Base holder for every lockable step row. It inflates the shared step frame and draws the
 * background, margins, lock icon, step number and name, then sets the activated state from whether
 * the step is unlocked. bindStep either binds at once or plays an unlock sequence. In that
 * sequence the row is first drawn locked, then an SVGA animation and a sound play, and once the
 * animation finishes or fails to load, the pending marker on the summary is cleared and the row is
 * rebound unlocked. Subclasses override bindContent, call super first and then add their own
 * content.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.data.CampReportStep;
import com.vallenix.android.module.kaoyan.training.data.CampSummary;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.Locale;

class LockableStepViewHolder extends RecyclerView.ViewHolder {

    public LockableStepViewHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.kycamp_summary_step_lockable, parent, false));
    }

    void bindStep(CampSummary summary, CampReportStep step, Callback2<CampReportStep, Boolean> callback) {
        // If ViewAttachChecker does not report the item view as attached, binding is skipped and
        // the row keeps its previous content.
        if (!ViewAttachChecker.isAttached(itemView)) {
            return;
        }

        //首步不用先锁后开
        boolean shouldShowLockAnimation = summary.getStepPendingToOpen() == step.getStepIndex() && step.isUnLocked() && step.getStepIndex() > 0;
        // Example: if the summary's pending step is 2 and step 2 is now unlocked, the animation
        // plays. Step 0 never animates, and a step that is still locked is bound directly.
        if (shouldShowLockAnimation) {
            // Drawing the row locked first lets the animation start from the locked look.
            bindCommon(summary, step, callback, false);

            SVGAImageView lockerView = itemView.findViewById(R.id.locker);
            lockerView.setCallback(new SVGACallback() {
                @Override
                public void onFinished() {
                    // Clearing the marker first makes later binds of this step skip the animation.
                    // The row is rebound only if it is still attached.
                    summary.setStepPendingToOpen(-1);
                    if (ViewAttachChecker.isAttached(itemView)) {
                        bindContent(summary, step, callback);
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
            // When the asset loads, the static lock cover is hidden and the animation is played
            // once.
            new SVGAParser(itemView.getContext()).parse("camp_open_lock.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    itemView.findViewById(R.id.locker_cover).setVisibility(View.GONE);
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    lockerView.setImageDrawable(drawable);
                    lockerView.setLoops(1);
                    lockerView.startAnimation();
                }

                @Override
                public void onError() {
                    // A load failure follows the same path as a finished animation, so the step
                    // still ends up unlocked.
                    summary.setStepPendingToOpen(-1);
                    if (ViewAttachChecker.isAttached(itemView)) {
                        bindContent(summary, step, callback);
                    }
                }
            });

            // The sound starts right away, in parallel with loading the animation, whether or not
            // the load succeeds.
            playUnlockAnimation(itemView.getContext());

        } else {
            bindContent(summary, step, callback);
        }

    }

    protected void bindContent(CampSummary summary, CampReportStep step, Callback2<CampReportStep, Boolean> callback) {
        // The step's own unlocked flag decides the look here. bindStep passes false directly to
        // force the locked look during the animation.
        bindCommon(summary, step, callback, step.isUnLocked());
    }

    private void bindCommon(CampSummary summary, CampReportStep step, Callback2<CampReportStep, Boolean> callback, boolean isUnLocked) {
        ViewGroup.LayoutParams lp = itemView.findViewById(R.id.content_container).getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;

        // Step 0 gets the head background, the last step gets the tail background with a 40dp
        // bottom margin, and any other step gets the middle background. With a single step, index
        // 0 takes the head branch.
        if (step.getStepIndex() == 0) {
            itemView.setBackgroundResource(R.drawable.camp_step_head_shadow_bg);
            marginLayoutParams.bottomMargin = UiHelper.dpToPx(30);
        } else if (step.getStepIndex() == summary.getSteps().size() - 1) {
            itemView.setBackgroundResource(R.drawable.camp_step_tail_shadow_bg);
            marginLayoutParams.bottomMargin = UiHelper.dpToPx(40);
        } else {
            itemView.setBackgroundResource(R.drawable.camp_step_shadow_bg);
            marginLayoutParams.bottomMargin = UiHelper.dpToPx(30);
        }

        // The animated locker and the static cover are both shown only when the row is drawn
        // locked.
        itemView.findViewById(R.id.locker).setVisibility(isUnLocked ? View.GONE : View.VISIBLE);
        ((ImageView) itemView.findViewById(R.id.locker_cover)).setImageResource(R.drawable.camp_step_lock);
        itemView.findViewById(R.id.locker_cover).setVisibility(isUnLocked ? View.GONE : View.VISIBLE);

        ((TextView) itemView.findViewById(R.id.step)).setText(String.format(Locale.CHINESE, "Step %d", step.getShowIndex()));
        ((TextView) itemView.findViewById(R.id.step)).setBackgroundResource(R.drawable.camp_ic_step);

        ((TextView) itemView.findViewById(R.id.step_name)).setText(step.getName());
        ((TextView) itemView.findViewById(R.id.step_name)).setTextColor(itemView.getResources().getColorStateList(R.color.camp_step_name));

        ((TextView) itemView.findViewById(R.id.more)).setTextColor(0xff3c7cfc);
        setLocked(!isUnLocked);
    }

    private void setLocked(boolean isLocked) {
        // The activated flag is true when the step is unlocked, so the row's drawables and colour
        // state lists can style themselves from it.
        itemView.setActivated(!isLocked);
    }

    static void playUnlockAnimation(Context context) {
        // Each call creates its own player, which releases itself when playback ends or fails.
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
        // The sound is loaded from a raw resource through a URI built from its resource id.
        player.load("rawresource:///" + R.raw.camp_step_open);
        player.resume();
    }

}
