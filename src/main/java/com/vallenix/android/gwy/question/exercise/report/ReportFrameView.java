/*
 * A layout that inflates the report frame and reacts to scrolling. As content scrolls, the top
 * background moves up with it. Past 15dp of scroll, the title bar wrapper gets the content
 * background colour and the status bar switches to its scrolled style. At or below 15dp, both go
 * back to transparent and the default style. The title text is also set to bold.
 */
package com.vallenix.android.gwy.question.exercise.report;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.gwy.question.R;

import unnamed.ContextUtils2;
import unnamed.WindowUtils;
import unnamed.DensityUtils2;

public class ReportFrameView extends ConstraintLayout {

  public ReportFrameView(Context context) {
    super(context);
    initView();
  }

  public ReportFrameView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public ReportFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    LayoutInflater.from(getContext()).inflate(R.layout.question_report_frame, this);
    NestedScrollView scrollView = findViewById(R.id.scroll_view);
    View reportTopBg = findViewById(R.id.report_top_bg);
    View titleBarWrapper = findViewById(R.id.title_bar_wrapper);

    // The scroll distance, in pixels, that decides between the transparent and the coloured title
    // bar.
    final int maxTranslationY = DensityUtils2.dpToPx(15.0f);
    // The context must resolve to an Activity, because the status bar style is changed through its
    // window.
    Window window = ContextUtils2.getActivity(getContext()).getWindow();
    final int contentBgColor = getResources().getColor(R.color.content_bg);
    scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) ->
        applyScrollEffect(reportTopBg, maxTranslationY, titleBarWrapper, contentBgColor, window, v, scrollX, scrollY, oldScrollX, oldScrollY));
    ((TitleBar) titleBarWrapper.findViewById(R.id.title_bar)).getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
  }

  private static void applyScrollEffect(View reportTopBg, int maxTranslationY, View titleBarWrapper, int contentBgColor, Window window, NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
    // Scrolling 40px moves the background to -40. Negative scrollY is clamped to 0, so the
    // background never moves down.
    reportTopBg.setTranslationY(Math.min(0, -scrollY));

    if (scrollY > maxTranslationY) {
      // This branch needs scrollY above the threshold, so scrollY * 255 / maxTranslationY is at
      // least 255, and min caps it. The background is therefore drawn fully opaque in the content
      // colour.
      titleBarWrapper.setBackgroundColor(Color.argb(Math.min(255, scrollY * 255 / maxTranslationY), Color.red(contentBgColor), Color.green(contentBgColor), Color.blue(contentBgColor)));
      WindowUtils.useScrolledStatusBarStyle(window);
    } else {
      // At or below the threshold, the title bar returns to transparent and the status bar to its
      // default style.
      titleBarWrapper.setBackgroundResource(android.R.color.transparent);
      WindowUtils.useDefaultStatusBarStyle(window);
    }
  }
}
