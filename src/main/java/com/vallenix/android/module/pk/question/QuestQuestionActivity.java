/*
 * Quest-mode PK question screen that fills in PkQuestionActivity's hooks for result navigation,
 * score pop-up, streak feedback and the countdown. A score increase rises from below and fades
 * away. A correct streak plays a one-shot SVGA animation with a sound. In the last five seconds
 * the static clock is swapped for a looping animation with a countdown sound. The countdown player
 * is created at the threshold tick and released when time goes back above it, when the result
 * screen opens, or on destroy.
 */
package com.vallenix.android.module.pk.question;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.vallenix.android.module.pk.R;
import com.vallenix.android.module.pk.data.PkScoreInfo;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.SoundPlayer;

public class QuestQuestionActivity extends PkQuestionActivity {
  private static final int LIMIT_TIME_THRESHOLD = 5;
  private MediaPlayer mediaPlayer;

  @Override
  protected void navigateToResult(String coursePrefix, int pkId, int pkType, long sheetId, long exerciseId) {
    // The route path embeds the course prefix, so prefix "abc" opens "/abc/quest/pk/result". The
    // countdown sound is stopped once the result screen is opened.
    Router.getInstance().open(getSelf(), new RouteRequest.RouteRequestBuilder()
        .setUrl(String.format("/%s/quest/pk/result", coursePrefix))
        .putParam("pkId", pkId)
        .putParam("pkType", pkType)
        .putParam("exerciseId", exerciseId)
        .putParam("sheetId", sheetId)
        .putParam("from", 1)
        .build());
    stopMediaPlayer();
  }

  @Override
  protected AnimatorSet createIncrScoreAnimator(View incrScoreView) {
    final float oldTransY = incrScoreView.getTranslationY();
    final Animator goneAnimator = ObjectAnimator.ofFloat(incrScoreView, "alpha", 1F, 0F).setDuration(333);
    goneAnimator.setStartDelay(666);
    AnimatorSet showGoneAnimator = new AnimatorSet();
    final Animator showAnimator = ObjectAnimator.ofFloat(incrScoreView, "translationY", oldTransY + 100, oldTransY).setDuration(333);
    ObjectAnimator showAlphaAnimator = ObjectAnimator.ofFloat(incrScoreView, "alpha", 0F, 1F).setDuration(333);
    // Timeline: the view slides up 100 px into place while fading in over 333 ms. The fade-out
    // starts after the show ends plus its own 666 ms delay, at about 999 ms, so the view is gone
    // at about 1332 ms.
    showGoneAnimator.play(showAnimator).with(showAlphaAnimator).before(goneAnimator);
    return showGoneAnimator;
  }

  @Override
  protected void onScoreUpdated(PkScoreInfo scoreInfo) {
    int consecutiveCount = scoreInfo.getConsecutiveCorrectCount();
    // No streak means no animation.
    if (consecutiveCount <= 0) {
      return;
    }
    String path = "quest_pk_continuous_right_%s.svga";
    // Streaks of 1 to 5 pick a numbered file, so 3 gives quest_pk_continuous_right_3.svga.
    // Anything longer, such as 7, uses the _max file.
    if (consecutiveCount <= 5) {

      path = String.format(path, String.valueOf(consecutiveCount));
    } else {
      path = String.format(path, "max");
    }
    SVGAImageView consecutive = findViewById(R.id.consecutive);
    consecutive.setCallback(new SVGACallback() {
      @Override
      public void onPause() {

      }

      @Override
      public void onStep(int frame, double percentage) {

      }

      @Override
      public void onFinished() {
        // The animation is played once through setLoops(1), so finishing hides the view until the
        // next streak.
        consecutive.setVisibility(View.GONE);
      }

      @Override
      public void onRepeat() {

      }
    });
    SVGAParser svgaLoader = new SVGAParser(this);
    svgaLoader.parse(path, new SVGAParser.ParseCompletion() {
      @Override
      public void onComplete(SVGAVideoEntity svgaVideoItem) {
        consecutive.setVisibility(View.VISIBLE);
        SVGADrawable svgaDrawable = new SVGADrawable(svgaVideoItem);
        consecutive.setImageDrawable(svgaDrawable);
        consecutive.setLoops(1);
        consecutive.startAnimation();
        // The sound plays only after the animation has loaded. A parse error just hides the view.
        SoundPlayer.play(QuestQuestionActivity.this.getSelf(), R.raw.consecutive_correct);
      }

      @Override
      public void onError() {
        consecutive.setVisibility(View.GONE);
      }
    });
  }

  @Override
  protected void onTimeTick(long remainTime) {
    SVGAImageView clock = findViewById(R.id.clock);
    // 最后5秒播放动画
    ImageView clockImage = findViewById(R.id.clock_image);
    // Above the threshold, the static icon is shown and any countdown sound is stopped. This also
    // resets the display if the remaining time climbs back above 5.
    if (remainTime > LIMIT_TIME_THRESHOLD) {
      clockImage.setVisibility(View.VISIBLE);
      if (clock.getVisibility() != View.INVISIBLE) {
        clock.setVisibility(View.INVISIBLE);
      }
      stopMediaPlayer();
    }
    // Only the exact tick of 5 starts the countdown. Ticks 4 to 1 change nothing, so the animation
    // and sound keep running. The null check keeps a repeated tick of 5 from starting a second
    // player.
    if (remainTime == LIMIT_TIME_THRESHOLD) {
      if (mediaPlayer == null) {
        mediaPlayer = SoundPlayer.play(this.getSelf(), R.raw.count_down);
      }
      SVGAParser svgaLoader = new SVGAParser(this);
      svgaLoader.parse("quest_pk_counter.svga", new SVGAParser.ParseCompletion() {
        @Override
        public void onComplete(SVGAVideoEntity svgaVideoItem) {
          clockImage.setVisibility(View.INVISIBLE);
          clock.setVisibility(View.VISIBLE);
          SVGADrawable svgaDrawable = new SVGADrawable(svgaVideoItem);
          clock.setImageDrawable(svgaDrawable);
          // 9999 loops keeps the counter running until it is hidden at a later tick above the
          // threshold.
          clock.setLoops(9999);
          clock.startAnimation();
        }

        @Override
        public void onError() {
          clock.setVisibility(View.INVISIBLE);
          clockImage.setVisibility(View.VISIBLE);
        }
      });
    }
  }

  private void stopMediaPlayer() {
    // Nulling after release lets the next threshold tick create a fresh player.
    if (mediaPlayer != null) {
      mediaPlayer.stop();
      mediaPlayer.release();
      mediaPlayer = null;
    }
  }

  @Override
  public void onDestroy() {
    // Releases the countdown player before the activity itself is torn down.
    stopMediaPlayer();
    super.onDestroy();
  }

  @Override
  public int getLayoutResId() {
    return R.layout.quest_pk_question_activity;
  }
}
