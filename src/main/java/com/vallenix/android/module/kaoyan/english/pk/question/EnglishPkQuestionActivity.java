/*
 * Question screen of the quest PK. It restyles the shared PK question layout, keeps the title in
 * step with the current page, and supplies the quest's view models, pages, submit and result
 * routes. Each page is an EnglishPkQuestionFragment, and those fragments keep a count of
 * consecutive correct answers in the ExerciseFetcher view model. playScoreIncrAnimation reads that
 * count to decide whether to play the streak animation. The clock ticks drive a count-down sound
 * and an SVGA counter animation from the tick of five, and both the handler and the sound player
 * are cleared on destroy.
 */
package com.vallenix.android.module.kaoyan.english.pk.question;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.kaoyan.english.pk.EnglishPkApis;
import com.vallenix.android.module.kaoyan.english.pk.R;
import com.vallenix.android.module.pk.data.PkScoreInfo;
import com.vallenix.android.module.pk.question.PkQuestionActivity;
import com.vallenix.android.module.pk.question.PkQuestionFragment;
import com.vallenix.android.module.pk.ui.PkScoreBar;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import retrofit2.Response;

import unnamed.BaseFragmentPagerAdapter;
import unnamed.DimenUtils;
import unnamed.EventTracker;
import unnamed.ExerciseFetcher;
import unnamed.ExerciseViewModel;
import unnamed.ContinuousRightAnimation;
import unnamed.PkQuestionLoader;
import unnamed.PkQuestionPagerAdapter;
import unnamed.QuestionListCache;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ViewUtils;
import unnamed.SoundPlayer;
import unnamed.ValueConsumer;
import unnamed.ViewBinder;
import androidx.lifecycle.ViewModelProviders;

public class EnglishPkQuestionActivity extends PkQuestionActivity {
    /**
     * Runs the delayed callback for short streaks; onDestroy drops its pending messages so that
     * callback cannot fire after the screen is gone.
     */
    private Handler handler = new Handler();

    /**
     * Set only by createViewModel and read by playScoreIncrAnimation, which needs it set first.
     */
    private ExerciseFetcher pkViewModel;

    /**
     * Created lazily on the first streak of two or more and reused after that.
     */
    private FrameLayout svgaContainer;
    private SVGAImageView leftAnimView;
    private SVGAImageView rightAnimView;

    /**
     * Non-null only while the count-down sound is held; currentQuestionId stops and releases it
     * and sets it back to null.
     */
    private MediaPlayer countDownPlayer;

    @RequestParam
    private int questId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ViewBinder(findViewById(android.R.id.content))
                .setBackground(R.id.pk_question_bar_bg, R.drawable.kaoyan_english_pk_question_bar_bg)
                .setImage(R.id.pk_question_clock, R.drawable.quest_pk_question_clock)
                .setTextColor(R.id.pk_question_time, 0xFFFF7700);
        PkScoreBar bar = findViewById(R.id.pk_question_score_rate_bar);
        if (bar != null) {
            bar.setLeftColor(0xFFFED130);
            bar.setRightColor(0xFFE645FF);
            bar.postInvalidate();
        }
        final TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setRightTextOrImage(false);
        // The title starts at question 1, and the page listener below renumbers it as position
        // plus one, so page 0 shows 第1题 and page 4 shows 第5题.
        titleBar.setTitle("第1题");

        ViewPager viewPager = findViewById(R.id.pk_question_viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                titleBar.setTitle(String.format("第%d题", position + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        EventTracker.logEvent(70010140L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drop any pending delayed callback and release the count-down sound so neither outlives
        // the activity.
        handler.removeCallbacksAndMessages(null);
        currentQuestionId();
    }

    @Override
    public QuestionListCache createPkState(String coursePrefix) {
        // A ViewModelProvider uses the factory only when it builds a new PkQuestionLoader, so the
        // finish callback given here applies only if this call creates the loader first.
        return ViewModelProviders.of(
                getSelf(),
                new PkQuestionLoader.Factory(coursePrefix, this::finishQuestion))
                .get(PkQuestionLoader.class);
    }

    private void finishQuestion(Void v) {
        finish();
    }

    @Override
    public ExerciseViewModel createViewModel(String coursePrefix) {
        if (pkViewModel == null) {
            pkViewModel = ViewModelProviders.of(getSelf(), new ExerciseFetcher.Factory(coursePrefix))
                    .get(ExerciseFetcher.class);
        }
        return pkViewModel;
    }

    @Override
    public BaseFragmentPagerAdapter createPagerAdapter(FragmentManager fragmentManager,
                                                       String coursePrefix,
                                                       int exerciseId,
                                                       int[] questionIds,
                                                       PkQuestionFragment.Callback2 callback) {
        return new PkQuestionPagerAdapter(
                fragmentManager, coursePrefix, exerciseId, questionIds, callback) {
            @Override
            public Fragment getItem(int questionIndex) {
                // The callback goes in by setter rather than through the argument Bundle; the
                // fragment's onActivityCreated returns early when it is missing.
                EnglishPkQuestionFragment fragment = EnglishPkQuestionFragment
                        .newInstance(EnglishPkQuestionActivity.this.prefix, exerciseId, questionIds[questionIndex], questionIndex);
                fragment.setPkCallback(callback);
                return fragment;
            }
        };
    }

    @Override
    public void playScoreIncrAnimation(PkScoreInfo today, ValueConsumer<Void> callback) {

        // The question fragments raise this count on each correct answer and reset it to zero on a
        // wrong one.
        int score = pkViewModel.getIndex();
        // The streak animation only plays from the second consecutive correct answer on.
        if (score < 2) {
            // Below two there is no animation, but the callback still runs one second later so the
            // caller's flow continues.
            handler.postDelayed(() -> runCallback(callback), 1000L);
            return;
        }
        if (svgaContainer == null) {
            svgaContainer = new FrameLayout(this);
            ViewGroup contentView = findViewById(android.R.id.content);
            // Example at density 3 with a 1080 px wide content view: the container is 453 by 426
            // px and sits 618 px from the top. Its left margin is 1080 - 507 = 573 px, so it ends
            // 54 px from the right edge.
            ViewUtils.addViewWithSize(contentView, svgaContainer, DimenUtils.dp2px(151), DimenUtils.dp2px(142));
            ViewUtils.setTopMargin(svgaContainer, DimenUtils.dp2px(206));
            ViewUtils.setLeftMargin(svgaContainer, contentView.getWidth() - DimenUtils.dp2px(169));
            leftAnimView = new SVGAImageView(this);
            ViewUtils.addViewMatchParent(svgaContainer, leftAnimView);
            rightAnimView = new SVGAImageView(this);
            ViewUtils.addViewMatchParent(svgaContainer, rightAnimView);
        }
        // Two stacked views are handed to the animation helper together with the streak count and
        // the callback.
        ContinuousRightAnimation.playAnimation(this, score, leftAnimView, rightAnimView, callback);
    }

    private static void runCallback(ValueConsumer callback) {
        if (callback != null) {
            callback.accept(null);
        }
    }

    @Override
    public void submitExercise() {
        // On success the PK is exited; on failure a toast is shown and the screen stays, so the
        // user can submit again.
        EnglishPkApis.create(prefix)
                .exerciseSubmit(exerciseId, 1)
                .subscribe(new ApiObserverNew<Response<Void>>() {
                    @Override
                    public void onData(Response<Void> data) {
                        exitPk();
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        ToastUtils.showShort(R.string.submit_failed);
                    }
                });
    }

    @Override
    public void navigateToResult(String coursePrefix,
                                 int pkId, int categoryId, long sheetId, long exerciseId) {
        // categoryId is sent as pkType, and the quest id from this screen's route is passed on to
        // the result page.
        Router.getInstance().open(getSelf(),
                new RouteRequest.RouteRequestBuilder()
                        .setUrl(String.format("/%s/quest/pk/result", coursePrefix))
                        .putParam("pkId", pkId)
                        .putParam("pkType", categoryId)
                        .putParam("exerciseId", exerciseId)
                        .putParam("sheetId", sheetId)
                        .putParam("from", 1)
                        .putParam("questId", questId)
                        .build());
    }

    @Override
    public void onTimeTick(long time) {
        final SVGAImageView clockAnim = findViewById(R.id.pk_question_clock_ani);
        final ImageView clockView = findViewById(R.id.pk_question_clock);

        // Above five, the static clock is shown, the counter animation is hidden and any
        // count-down sound is released, so a later tick above five undoes the count-down state.
        if (time > 5) {
            clockView.setVisibility(View.VISIBLE);
            if (clockAnim.getVisibility() != View.INVISIBLE) {
                clockAnim.setVisibility(View.INVISIBLE);
            }
            currentQuestionId();
        }

        // Exactly five starts the count-down; ticks below five change nothing here, so the sound
        // and animation keep running.
        if (time == 5) {
            // The null check keeps a repeated tick of five from starting a second player.
            if (countDownPlayer == null) {
                countDownPlayer = SoundPlayer
                        .play(EnglishPkQuestionActivity.this, R.raw.kaoyan_english_pk_count_down);
            }

            SVGAParser svgaLoader = new SVGAParser(this);
            // The counter animation is parsed by name on each tick of five, and the static clock
            // is swapped for it only once it loads.
            svgaLoader.parse("quest_pk_counter.svga", new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity videoItem) {
                            clockView.setVisibility(View.INVISIBLE);
                            clockAnim.setVisibility(View.VISIBLE);

                            SVGADrawable drawable = new SVGADrawable(videoItem);
                            clockAnim.setImageDrawable(drawable);
                            clockAnim.setLoops(10000 - 1);
                            clockAnim.startAnimation();
                        }

                        @Override
                        public void onError() {
                            // If parsing fails, the static clock stays visible.
                            clockAnim.setVisibility(View.INVISIBLE);
                            clockView.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    /**
     * Calling this again does nothing, because it checks for null and clears the field after
     * releasing.
     */
    private void currentQuestionId() {
        if (countDownPlayer != null) {
            countDownPlayer.stop();
            countDownPlayer.release();
            countDownPlayer = null;
        }
    }
}
