/*
 * A floating bar on the solution screen with a title, an optional again-button and a back button.
 * render picks the again-button text from Mode and the back-button text from an integer source
 * code. Both buttons route clicks to a SolutionSlidingViewDelegate, which must be installed
 * through its delegate method before either is tapped. The codes handled by render match those in
 * onBackButtonClick.
 */
package com.vallenix.android.kyzz.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseCourseActivity;
import com.vallenix.android.kyzz.activity.list.ErrorPracticeActivity;
import com.vallenix.android.kyzz.activity.list.GiantsActivity;
import com.vallenix.android.kyzz.activity.list.HistoryDetailActivity;
import com.vallenix.android.kyzz.util.ActivityUtils;

/**
 * 解析界面那个浮动的提示框（再做一次练习）
 */
public class SolutionSlidingView extends FbRelativeLayout {
    
    /**
     * NONE hides the again-button; BROWSE and PRACTICE show it with the browse-again or
     * practice-again string.
     */
    public static enum Mode {
        NONE, BROWSE, PRACTICE
    }
	
	public static abstract class SolutionSlidingViewDelegate {
		public abstract void onButtonClick();
		
		/**
		 * Installs this delegate by writing the view's private field directly.
		 */
		public void delegate(SolutionSlidingView fragment) {
			fragment.delegate = this;
		}
		
		// from：进入解析页的来源页面
		public void onBackButtonClick(int from, BaseCourseActivity activity){
			switch (from){
			case 2:
                ActivityUtils.toHome(activity);
                break;
			case 1:
	            ActivityUtils.toHome(activity);
	            break;
	        case 3:
	            ActivityUtils.backToActivityWithCourseId(activity, ErrorPracticeActivity.class, activity.getCourseId());
	            break;
	        case 4:
                ActivityUtils.backToActivityWithCourseId(activity, GiantsActivity.class, activity.getCourseId());
                break;
	        case 8:
	            ActivityUtils.toHistoryDetail(activity, activity.getCourseId(), HistoryDetailActivity.ExerciseType.Collect);
	            break;
	        case 7:
	            ActivityUtils.toHistoryDetail(activity, activity.getCourseId(), HistoryDetailActivity.ExerciseType.Error);
	            break;
	        case 6:
	        	ActivityUtils.toHistoryDetail(activity, activity.getCourseId(), HistoryDetailActivity.ExerciseType.History);
	            break;
            case 9:
                ActivityUtils.toHistoryDetail(activity, activity.getCourseId(), HistoryDetailActivity.ExerciseType.Note);
                break;
			}
		}
	}
	
	@ViewId(R.id.text_btn)
	private TextView btnView;
	
	@ViewId(R.id.text_title)
	private TextView titleView;
	
    // 返回按钮
    @ViewId(R.id.text_btn_back)
    private TextView btnBackView;
	
	private SolutionSlidingViewDelegate delegate;
	
	public SolutionSlidingView(Context context) {
		super(context);
	}
	
	@Override
	protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
		super.init(context, inflater, attrs);
		inflater.inflate(R.layout.view_solution_slidingmenu, this, true);
		Injector.inject(this, this);
		btnView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				delegate.onButtonClick();
			}
		});
	}
	
    /** As render(title, btn, from) with no origin: the back button is left as it is. */
    public void render(String title, Mode btn) {
        render(title, btn, 0);
    }

    /**
     * Example: render("t", PRACTICE, 7) shows the practice-again text, labels the back button with
     * back_to_error, and makes it open the Error history detail.
     */
    public void render(String title, Mode btn, final int from) {
        titleView.setText(title);
        switch (btn) {
        case NONE:
            btnView.setVisibility(View.GONE);
            break;
        case BROWSE:
            btnView.setText(getContext().getString(R.string.browse_again));
            btnView.setVisibility(View.VISIBLE);
            break;
        case PRACTICE:
            btnView.setText(getContext().getString(R.string.practice_again));
            btnView.setVisibility(View.VISIBLE);
            break;
        }
        String text_back = null;
        switch (from) {
        case 1:
        	text_back = getResources().getString(R.string.back_to_home);
            break;
        case 2:
            text_back = getResources().getString(R.string.back_to_home);
            break;
        case 3:
            text_back = getResources().getString(R.string.back_to_error_practice);
            break;
        case 4:
            text_back = getResources().getString(R.string.back_to_giant_list);
            break;
        case 8:
            text_back = getResources().getString(R.string.back_to_collect);
            break;
        case 7:
            text_back = getResources().getString(R.string.back_to_error);
            break;
        case 6:
        	text_back = getResources().getString(R.string.back_to_exercise_history);
            break;
        case 9:
        	text_back = getResources().getString(R.string.back_to_note);
            break;
        }
        // For codes with no label, such as 0 from the two-argument render, the back button's text,
        // listener and visibility are left untouched, so it keeps its earlier state. A new code
        // needs a case here and one in onBackButtonClick.
        if (text_back != null) {
            btnBackView.setText(text_back);
            btnBackView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	// The context is cast to BaseCourseActivity at click time, so the view must
                	// live in such an activity.
                	delegate.onBackButtonClick(from,(BaseCourseActivity)getContext());
                }
            });
            btnBackView.setVisibility(View.VISIBLE);
        }
    }
	
	@Override
	public void applyTheme() {
		super.applyTheme();
		getThemePlugin().applyBackgroundColor(this, R.color.bg_solution_slidingmenu);
		getThemePlugin().applyTextColor(titleView, R.color.text_content);
		getThemePlugin().applyTextColor(btnView, R.color.text_btn)
				.applyBackgroundDrawable(btnView, R.drawable.selector_bg_btn);
		getThemePlugin().applyTextColor(btnBackView, R.color.text_btn)
        .applyBackgroundDrawable(btnBackView, R.drawable.selector_bg_btn);
	}
	
}
