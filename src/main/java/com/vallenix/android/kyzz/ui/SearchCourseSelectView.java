/*
 * Shows a horizontally scrolling row of checkable course buttons built from a SearchCourse array;
 * tapping one reports its position to the delegate. The constructor has the delegate register
 * itself and then builds the view. Each render rebuilds every button and checks one.
 */
package com.vallenix.android.kyzz.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.HorizontalScrollView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.SearchActivity.SearchCourse;

/**
 * a widget on which the user can select the search course.
 *
 */
public class SearchCourseSelectView extends HorizontalScrollView {
  /**
   * Stored by setDelegate when the delegate registers itself, and read by the check listener at
   * click time.
   */
  private SearchCourseSelectViewDelegate delegate;

  @ViewId(R.id.container)
  private SingleCheckLinearLayout container;

  public SearchCourseSelectView(Context context, SearchCourseSelectViewDelegate delegate) {
    super(context);
    // The delegate calls setDelegate on this view, storing itself in the field the click listener
    // uses.
    delegate.delegate(this);
    init();
  }

  private void init() {
    this.setFadingEdgeLength(0);
    this.setHorizontalScrollBarEnabled(false);

    LayoutInflater inflater = LayoutInflater.from(getContext());
    // Inflates the layout into this view, then Injector fills the @ViewId container field;
    // container is null before this point.
    inflater.inflate(R.layout.view_search_course_select, this, true);
    Injector.inject(this, this);

    this.setFadingEdgeLength(0);

    container.setOnCheckStateChangeListener(new SingleCheckLinearLayout.OnCheckStateChangeListener() {

      @Override
      public void onCheckStateChange(View view) {
        // The tag is the item's position, set in newCourseItemView, so index is a position in the
        // last rendered array.
        int index = (Integer) view.getTag();
        delegate.onCourseClick(index);
      }
    });
  }

  /**
   * Old items are removed first so repeated renders do not pile up. selIndex is the position to
   * check.
   */
  public void render(SearchCourse[] courseArray, int selIndex) {
    container.removeAllViews();
    for (int i = 0; i < courseArray.length; i++) {
      CheckedTextView itemView = newCourseItemView(courseArray[i], i, courseArray.length);
      container.addView(itemView);
    }
    container.setChecked(selIndex);
  }

  private CheckedTextView newCourseItemView(SearchCourse sc, int index, int length) {
    CheckedTextView v = new CheckedTextView(getContext());
    v.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
        .getDimension(R.dimen.text_large));
    v.setTextColor(getContext().getResources().getColorStateList(R.color.selector_search_course));
    String name = sc.getCourseName();
    // Long course names are cut to 4 characters.
    if (name.length() > 4) {
      // A six-character name becomes its first four characters plus "...", seven characters in
      // all; names of four or fewer are kept as they are.
      name = name.substring(0, 4) + "...";
    }
    v.setText(name);
    // The first item gets the left-edge background, the last gets the right edge, and others get
    // the middle; with a single item, index 0 is also the last and the left background wins.
    v.setBackgroundResource(index == 0 ? R.drawable.selector_search_btn_left
        : (index == length - 1 ? R.drawable.selector_search_btn_right
            : R.drawable.selector_search_btn_middle));
    v.setGravity(Gravity.CENTER);
    v.setTag(index);
    return v;
  }

  public void setDelegate(SearchCourseSelectViewDelegate delegate) {
    this.delegate = delegate;
  }

  /**
   * Subclasses handle clicks in onCourseClick; delegate() attaches the instance to a view.
   */
  public static abstract class SearchCourseSelectViewDelegate {

    public void delegate(SearchCourseSelectView view) {
      view.setDelegate(this);
    }

    public abstract void onCourseClick(int index);
  }
}
