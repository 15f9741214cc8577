/*
 * Plays SVGA animations in an SVGAImageView and can report their lifecycle to a view
 * Animation.AnimationListener. All setup happens in the SVGAParser completion callback. Nothing
 * plays and no listener call is made until parsing completes.
 */
package unnamed;

import android.view.animation.Animation;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

public class SvgaAnimations {
    public static void playSvga(SVGAImageView imageView, String url, int repeats, boolean isFinalState) {
        playSvgaWithListener(imageView, url, repeats, isFinalState, null);
    }

    public static void playSvgaWithListener(SVGAImageView imageView, String url, int repeats, boolean isFinalState, Animation.AnimationListener listener) {
        (new SVGAParser(imageView.getContext())).parse(url, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                imageView.setImageDrawable(drawable);
                // repeats sets the loop count, and isFinalState is passed as the clear-after-stop
                // flag.
                imageView.setLoops(repeats);
                imageView.setClearsAfterStop(isFinalState);
                imageView.startAnimation();
                // Whatever the view's getAnimation returns, possibly null, is the value handed to
                // every listener callback.
                Animation animation  = imageView.getAnimation();
                if (listener != null) {
                    // The start callback runs right after playback begins, before the SVGA
                    // callback is installed.
                    listener.onAnimationStart(animation);
                }

                imageView.setCallback(new SVGACallback() {
                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onStep(int frame, double percentage) {
                    }

                    // Finishing maps to onAnimationEnd and each repeat maps to onAnimationRepeat.
                    // Pauses and per-frame steps are not forwarded.
                    @Override
                    public void onFinished() {
                        if (listener != null) {
                            listener.onAnimationEnd(animation);
                        }

                    }

                    @Override
                    public void onRepeat() {
                        if (listener != null) {
                            listener.onAnimationRepeat(animation);
                        }

                    }
                });
            }

            @Override
            public void onError() {
            }
        });
    }
}
