/*
 * Plays a consecutive-correct animation from SVGA files in two image views, a lead-in view and a
 * count view, when the streak is at least 2. The count clip is parsed first. When it loads, it
 * gets a single-loop callback whose finish hides both views and calls onFinished. For streaks
 * under 10, the lead-in clip is then parsed and both views start together; at 10 or more, only the
 * count clip plays. If the count clip fails to parse, both views are hidden and onFinished is
 * called. If only the lead-in fails, its view is hidden and the count clip still plays.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

public class ContinuousRightAnimation {
    // 播放连对的动画
    public static void playAnimation(Context context,
                                     int continuousRightAmount,
                                     SVGAImageView preView,
                                     SVGAImageView countView,
                                     ValueConsumer<Void> onFinished) {
        // A streak below 2 returns without changing the views and without calling onFinished, so a
        // caller waiting on onFinished gets no call.
        if (continuousRightAmount < 2) {
            return;
        }
        // The lead-in clip exists only for streaks of 2 to 9; a null name here sends control to
        // the count-only branch below.
        String preName =
                continuousRightAmount < 10 ? "kaoyan_english_pk_continuous_right_pre.svga" :
                        null;
        // A streak of 3 picks "kaoyan_english_pk_continuous_right_3.svga"; a streak of 12 picks
        // "kaoyan_english_pk_continuous_right_max.svga".
        String countName = String.format("kaoyan_english_pk_continuous_right_%s.svga",
                continuousRightAmount < 10 ? String.valueOf(continuousRightAmount) : "max");
        SVGAParser loader = new SVGAParser(context);
        // Both views are shown before parsing finishes, and they stay visible until a clip ends or
        // an error hides them.
        preView.setVisibility(View.VISIBLE);
        countView.setVisibility(View.VISIBLE);
        loader.parse(countName, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                SVGADrawable countDrawable = new SVGADrawable(svgaVideoEntity);
                countView.setImageDrawable(countDrawable);
                // One loop makes onFinished fire after a single play rather than never.
                countView.setLoops(1);
                countView.setCallback(new SVGACallback() {
                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onStep(int i, double v) {
                    }

                    @Override
                    public void onFinished() {
                        preView.setVisibility(View.INVISIBLE);
                        countView.setVisibility(View.INVISIBLE);
                        if (onFinished != null) {
                            onFinished.accept(null);
                        }
                    }

                    @Override
                    public void onRepeat() {
                    }
                });
                if (CollectionUtils2.isNotEmpty(preName)) {
                    // The lead-in is parsed only after the count clip is ready, so both animations
                    // start in the same callback.
                    loader.parse(preName, new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                            SVGADrawable preDrawable = new SVGADrawable(svgaVideoEntity);
                            preView.setImageDrawable(preDrawable);
                            preView.setLoops(1);
                            preView.startAnimation();
                            countView.startAnimation();
                        }

                        @Override
                        public void onError() {
                            preView.setVisibility(View.INVISIBLE);
                            countView.startAnimation();
                        }
                    });
                } else {
                    countView.startAnimation();
                }
            }

            @Override
            public void onError() {
                preView.setVisibility(View.INVISIBLE);
                countView.setVisibility(View.INVISIBLE);
                if (onFinished != null) {
                    onFinished.accept(null);
                }
            }
        });
    }
}
