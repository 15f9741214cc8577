/*
 * Static helpers for the camp home screen. They cover the goal-stage countdown banner and its
 * slide animation, numbering of stages, inserting level switchers into the exercise list,
 * stage-type checks, and a span that recolours text and centres it vertically. CampHomeViewModel
 * calls assignStageNumbers on each loaded status, and showCountdown later reads those numbers to
 * choose its wording.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.data.CampHomeStatus;
import com.vallenix.android.module.kaoyan.training.data.CampStage;
import com.vallenix.android.ui.pathlayout.PathLayout;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CampHomeUtils {

	/**
	 * Returns without touching textView unless every precondition holds. The status must be open
	 * and not passed, the goal stage must be positive, and the exercise list must be non-empty
	 * with currentIndex inside it. The banner then uses the first stage in getCampStages, which
	 * must be non-null, whose stage equals the goal.
	 */
	public static void showCountdown(CampHomeStatus status, PathLayout pathLayout, TextView textView, boolean first) {
		if (null == status) return;
		if (status.getStatus() != CampHomeStatus.STATUS_OPEN_NOT_PASSED || status.getGoalStageNumber() <= 0
				|| CollectionUtils2.isEmpty(status.getCampExercises()) || status.getCurrentIndex() >= status.getCampExercises().size()) {
			return;
		}
		CampStage current = null;
		for (CampStage exam : status.getCampStages()) {
			if (exam.getStage() == status.getGoalStageNumber()) {
				current = exam;
				break;
			}
		}
		if (null == current) return;
		SpanUtils spanUtils = new SpanUtils();
		// A positive number, given to types 2 and 7 by assignStageNumbers, shows that number. Any
		// other stage shows its name instead.
		if (current.getNumber() > 0) {
			spanUtils.append("倒计时 ")
					.appendSpace(2).append(String.format(Locale.getDefault(), "%d", status.getAwayDays())).setFontProportion(1.6f).setSpans(new TextColorSpan(AppContext.getContext().getResources().getColor(R.color.kycamp_home_stage)))
					.append(" 天，今日需完成关卡 ")
					.appendSpace(2).append(String.valueOf(current.getNumber())).setFontProportion(1.6f).setSpans(new TextColorSpan(AppContext.getContext().getResources().getColor(R.color.kycamp_home_stage)));
		} else {
			spanUtils.append("倒计时 ")
					.appendSpace(2).append(String.format(Locale.getDefault(), "%d", status.getAwayDays())).setFontProportion(1.6f).setSpans(new TextColorSpan(AppContext.getContext().getResources().getColor(R.color.kycamp_home_stage)))
					.append(" 天，今日需完成 ")
					.appendSpace(2).append(current.getName()).appendSpace(2);
		}
		textView.setText(spanUtils.create());
		// With first, the banner slides in, stays three seconds, then slides out. Otherwise it
		// just becomes visible and stays.
		if (first) {
			showWithSlideIn(textView, TimeUnit.SECONDS.toMillis(3));
		} else {
			textView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does nothing if the view is already visible, so a shown banner is not restarted. Otherwise
	 * it moves translationY from minus the height to 0 over 500 ms, becomes visible as the
	 * animation starts, and schedules the slide-out stayTime after it ends.
	 */
	private static void showWithSlideIn(View view, long stayTime) {
		if (view.getVisibility() == View.VISIBLE) return;
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", -view.getHeight(), 0);
		animator.setDuration(500);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				view.postDelayed(() -> hideWithSlideOut(view), stayTime);
			}
		});
		animator.start();
	}

	/**
	 * Slides the view up by its own height over 500 ms and only then sets it GONE.
	 */
	private static void hideWithSlideOut(View view) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, -view.getHeight());
		animator.setDuration(500);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				view.setVisibility(View.GONE);
			}
		});
		animator.start();
	}

	/**
	 * Numbers only stages of type 2 and 7, counting up from 1 in list order. Other stages keep
	 * their existing number. For example, types 1, 2, 7, 3, 2 give the numbers 1, 2 and 3 to the
	 * second, third and fifth stages. getCampStages must be non-null.
	 */
	public static void assignStageNumbers(CampHomeStatus data) {
		int number = 1;
		for (CampStage stage : data.getCampStages()) {
			switch (stage.getType()) {
				case 2:
				case 7:
					stage.setNumber(number++);
					break;
			}
		}
	}

	/**
	 * Appends the exercises to inputData and returns that same list. After every 10 exercises it
	 * inserts a LevelSwitcher before the next one, so 25 exercises get switchers before indexes 10
	 * and 20. The second flag is true when that index is at or past currentIndex. A null exercise
	 * list returns inputData unchanged.
	 */
	public static List<BaseData> appendStagesWithSwitchers(CampHomeStatus data, List<BaseData> inputData) {
		List<CampStage> exercises = data.getCampExercises();
		if (null == exercises) return inputData;
		int currentIndex = data.getCurrentIndex();
		int switcherIndex = 0;
		for (int i = 0; i < exercises.size(); i++) {
			CampStage exercise = exercises.get(i);
			if (switcherIndex >= 10) {
				inputData.add(new CampHomeStatus.LevelSwitcher(true, i > currentIndex - 1));
				switcherIndex = 0;
			}
			inputData.add(exercise);
			switcherIndex++;
		}
		return inputData;
	}

	public static boolean isSpecialStageType(int type) {
		return type == 2 || type == 3;
	}

	/**
	 * Exactly the negation of isSpecialStageType.
	 */
	public static boolean isRegularStageType(int type) {
		return type != 2 && type != 3;
	}

	static class TextColorSpan extends ReplacementSpan {
		private int color;
		public TextColorSpan(int color) {
			this.color = color;
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
			Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
			if (null != fm) {
				fm.top = metricsInt.top;
				fm.ascent = metricsInt.ascent;
				fm.descent = metricsInt.descent;
				fm.bottom = metricsInt.bottom;
			}
			return Math.round(paint.measureText(text.subSequence(start, end).toString()));
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
			CharSequence sequence = text.subSequence(start, end);
			Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
			paint.setColor(color);
			// The span sets the paint to its colour, then shifts the baseline so the text's centre
			// meets the line's centre, using integer division. For example, with y=40, ascent=-30,
			// descent=8, top=0 and bottom=50, the text centre is 29 and the line centre is 25, so
			// the text is drawn at 36.
			canvas.drawText(sequence.toString(), x, y - ((y + metricsInt.descent + y + metricsInt.ascent) / 2 - (bottom + top) / 2), paint);
		}
	}
}
