/*
 * Drives a chain of SVGA animations in one view: an intro clip on the first run only, then a
 * single load-start clip, then a load-ongoing clip that loops until a finish action is supplied.
 * start() begins the chain. setFinishAction may be called before or after load-start ends, because
 * it and the animation callbacks share the finishRequested and loadStartFinished flags to decide
 * which side stops the view and runs the action.
 */
package unnamed;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

public class IntroSvgaPlayer {

    private final SVGAImageView svgaView;

    /**
     * Written by setFinishAction and read inside animation callbacks; volatile makes each write
     * visible across threads.
     */
    private volatile boolean finishRequested;
    /**
     * Set when load-start ends, or when its asset fails to parse, so that a later setFinishAction
     * can run the action at once.
     */
    private volatile boolean loadStartFinished;
    private Runnable finishAction;

    public IntroSvgaPlayer(SVGAImageView svgaView) {
        this.svgaView = svgaView;
    }

    public void start() {
        // 第一次进入显示intro
        boolean isFirst = PreferenceUtils.getValue("com.vallenix.android.module.jingpinban",
                "com.vallenix.android.module.jingpinban.intro.first", true);
        // The flag defaults to true, so only the first call plays the intro. It is cleared before
        // the intro plays, so an interrupted intro is not shown again.
        if (!isFirst) {
            playLoadStart();
            return;
        }
        PreferenceUtils.putValue("com.vallenix.android.module.jingpinban",
                "com.vallenix.android.module.jingpinban.intro.first", false);
        play(svgaView, "jpb_intro.svga", new SvgaCallbackAdapter() {
            @Override
            public void onFinished() {
                playLoadStart();
            }
        }, 1);
    }

    private void playLoadStart() {
        // When load-start ends, a pending finish action runs now. Otherwise load-ongoing starts,
        // and the flag is checked at the end of each loop in onRepeat, so a late finish waits for
        // a loop boundary.
        play(svgaView, "jpb_load_start.svga", new SvgaCallbackAdapter() {
            @Override
            public void onFinished() {
                loadStartFinished = true;
                if (finishRequested) {
                    svgaView.stopAnimation();
                    if (finishAction != null) {
                        finishAction.run();
                    }
                } else {
                    play(svgaView, "jpb_load_ongoing.svga", new SvgaCallbackAdapter() {
                        @Override
                        public void onRepeat() {
                            if (finishRequested) {
                                svgaView.stopAnimation();
                                if (finishAction != null) {
                                    finishAction.run();
                                }
                            }
                        }
                    }, Integer.MAX_VALUE);
                }
            }
        }, 1);
    }

    /**
     * If load-start is already done, the action runs here. Otherwise it is stored and run later by
     * a callback in playLoadStart.
     */
    public void setFinishAction(Runnable action) {
        this.finishAction = action;
        finishRequested = true;
        if (loadStartFinished) {
            svgaView.stopAnimation();
            action.run();
        }
    }

    /**
     * Parses the asset with a new parser on each call. A parse error is reported as onFinished, so
     * the chain still advances; for example, a broken intro goes straight to load-start.
     */
    public static void play(SVGAImageView svgaView, String asset, SVGACallback callback, int loops) {
        SVGAParser svgaLoader = new SVGAParser(AppContext.get());
        svgaLoader.parse(asset, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                svgaView.setImageDrawable(drawable);
                svgaView.setLoops(loops);
                svgaView.setCallback(callback);
                svgaView.startAnimation();
            }

            @Override
            public void onError() {
                callback.onFinished();
            }
        });
    }

    /**
     * Default no-op bodies let each anonymous callback override only the event it needs.
     */
    interface SvgaCallbackAdapter extends SVGACallback {
        @Override
        default void onPause() {
        }

        @Override
        default void onStep(int i, double v) {
        }

        @Override
        default void onFinished() {
        }

        @Override
        default void onRepeat() {
        }
    }
}
