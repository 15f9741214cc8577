/*
 * Search screen with one pager page per course tab, each page holding a SearchFragment built from
 * a SearchCourse. With several courses (or none), page 0 is a combined "全部" entry and the rest
 * follow course by course, while exactly one course gives a single page with the tab bar hidden.
 * The Search or Enter key and the action button run a forced search on the selected page, and a
 * tab click re-runs the current keyword on the new page unforced. The action button reads "cancel"
 * while the input is empty and then acts as back. The selected tab index is saved and restored
 * across recreation.
 */
package com.vallenix.android.kyzz.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.business.tiku.common.model.Course;
import com.vallenix.android.kyzz.fragment.SearchFragment;
import com.vallenix.android.kyzz.ui.SearchCourseSelectView;
import unnamed.KeyboardUtils;

public class SearchActivity extends BaseActivity {

    /**
     * Set once when the class loads, with the name "全部" and the id of AppConfig's course set.
     */
    public static Course COURSE_ALL;
    /**
     * One tab's course ids and label: either a single course or every course under "全部".
     */
    public static class SearchCourse {
        private int[] courseIds;
        private String courseName;

        public SearchCourse() {
        }

        public SearchCourse(Course course) {
            courseIds = new int[] { course.getId() };
            courseName = course.getName();
        }

        /**
         * Copies ids in order, so courses with ids 3 and 5 give {3, 5}.
         */
        public SearchCourse(Course[] courses) {
            courseIds = new int[courses.length];
            for (int i = 0; i < courses.length; i++) {
                courseIds[i] = courses[i].getId();
            }
            courseName = "全部";
        }

        public int[] getCourseIds() {
            return courseIds;
        }

        public void setCourseIds(int[] courseIds) {
            this.courseIds = courseIds;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }
    }

    @ViewId(R.id.container_course)
    private ViewGroup courseContainer;

    @ViewId(R.id.text_input)
    private EditText inputView;

    @ViewId(R.id.image_delete)
    private View deleteAllView;

    @ViewId(R.id.btn_action)
    private TextView actionView;

    @ViewId(R.id.divider_section)
    private View sectionDivider;

    @ViewId(R.id.pager)
    private FbViewPager viewPager;

    @ViewId(R.id.text_tip)
    private TextView tipView;

    /**
     * Index into both searchCourses and the pager pages; restored from "course_index" and used by
     * every search.
     */
    private int selectedCourseIndex;

    private SearchFragmentAdapter adapter;
    private SearchCourse[] searchCourses;

    /**
     * Switches the page on every tab click, but searches only when the keyword is non-empty, and
     * unforced.
     */
    SearchCourseSelectView.SearchCourseSelectViewDelegate courseSelectDelegate = new SearchCourseSelectView.SearchCourseSelectViewDelegate() {
        @Override
        public void onCourseClick(int index) {
            selectedCourseIndex = index;
            String keyword = getKeyword();
            viewPager.setCurrentItem(index);
            if (! TextUtils.isEmpty(keyword)) {
                doSearch(keyword, selectedCourseIndex, false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be restored before initView, which renders the tab bar with this index.
        if (savedInstanceState != null) {
            selectedCourseIndex = savedInstanceState.getInt("course_index");
        }

        buildSearchCourses();
        initView();
    }

    private void initView() {
        adapter = new SearchFragmentAdapter();
        viewPager.setAdapter(adapter);
        // Paging is off, so pages change only through tab clicks and stay in step with
        // selectedCourseIndex.
        viewPager.setPagingEnabled(false);

        int quizId = getUserLogic().getUserQuizId();
        Course[] courses = getCourseLogic().getQuizCourse(quizId);
        // A single course needs no tab bar; buildSearchCourses then made exactly one page. A null
        // course array still shows the bar.
        if (courses != null && courses.length == 1) {
            courseContainer.setVisibility(View.GONE);
        } else {
            courseContainer.setVisibility(View.VISIBLE);
            SearchCourseSelectView view = new SearchCourseSelectView(this, courseSelectDelegate);
            view.render(searchCourses, selectedCourseIndex);
            courseContainer.addView(view);
        }

        inputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputView.setSelection(inputView.getText().length());
                    getThemePlugin().applyBackgroundDrawable(sectionDivider,
                            R.color.search_input_divider_focused);
                } else {
                    getThemePlugin().applyBackgroundDrawable(sectionDivider,
                            R.color.search_input_divider);
                }
            }
        });
        inputView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Search or Enter is consumed. An empty keyword gets a toast,
                // otherwise a forced search runs; every other key event is passed on.
                if (event.getAction() == KeyEvent.ACTION_UP &&
                (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    String keyword = getKeyword();
                    if (TextUtils.isEmpty(keyword)) {
                        UIUtils.toast(R.string.tip_empty_search_keyword);
                    } else {
                        doSearch(keyword,
                                selectedCourseIndex, true);
                    }
                    return true;
                }
                return false;
            }
        });
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                renderSearchBar(s.toString().trim());
            }
        });
        renderSearchBar(getKeyword());

        deleteAllView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                inputView.setText("");
            }
        });

        actionView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The button's mode is read from its current label, so renderSearchBar must keep
                // that label in step with the input.
                if (actionView.getText().equals(getString(R.string.cancel))) {
                    onBackPressed();
                } else {
                    doSearch(getKeyword(), selectedCourseIndex, true);
                }
            }
        });

        // The search tip stays hidden unless the config enables it; doSearch hides it again once a
        // search reaches a page.
        if (AppConfig.getInstance().getConfig().getTipConfig().isShowSearchTip()) {
            tipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("course_index", selectedCourseIndex);
    }

    private String getKeyword() {
        return inputView.getText().toString().trim();
    }

    private void renderSearchBar(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            actionView.setText(R.string.cancel);
            deleteAllView.setVisibility(View.GONE);
        } else {
            actionView.setText(R.string.search);
            deleteAllView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If the pager has not created the fragment for `index` yet, nothing happens apart from hiding
     * the keyboard. `force` is true for key and button searches and false for tab switches, and it
     * is passed through to the fragment.
     */
    private void doSearch(String keyword, int index, boolean force) {
        KeyboardUtils.hideKeyboard(this, inputView);
        SearchFragment fragment = (SearchFragment) adapter.getPage(viewPager, index);
        if (fragment != null) {
            if (tipView.getVisibility() == View.VISIBLE) {
                tipView.setVisibility(View.GONE);
            }
            fragment.doSearch(keyword, force);
        }
    }

    /**
     * For courses A, B, C this gives [全部(A,B,C), A, B, C], so tab 0 covers everything. One course
     * gives [A]. A null array is treated as empty and gives a single "全部" entry with no ids.
     */
    private void buildSearchCourses() {
        int quizId = getUserLogic().getUserQuizId();
        Course[] courses = getCourseLogic().getQuizCourse(quizId);
        if (courses == null) {
            courses = new Course[0];
        }
        if (courses.length == 1) {
            searchCourses = new SearchCourse[] { new SearchCourse(courses[0]) } ;
        } else {
            searchCourses = new SearchCourse[courses.length + 1];
            searchCourses[0] = new SearchCourse(courses);
            for (int i = 0; i < courses.length; i++) {
                searchCourses[i + 1] = new SearchCourse(courses[i]);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    protected int getBackgroundColorRes() {
        return R.color.bg_search;
    }

    private class SearchFragmentAdapter extends FragmentPagerAdapter {

        public SearchFragmentAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Each page's fragment is built from the SearchCourse at the same index.
            return SearchFragment.newInstance(searchCourses[position]);
        }

        @Override
        public int getCount() {
            return searchCourses.length;
        }

        /** The page's fragment once the pager has made it; null before. */
        public Fragment getPage(ViewPager pager, int position) {
            // FragmentPagerAdapter tags each page's fragment with the pager id and the item id.
            return getSupportFragmentManager().findFragmentByTag(
                    "android:switcher:" + pager.getId() + ":" + getItemId(position));
        }
    }

    static {
        // Runs once at class load, so AppConfig must already be usable by then.
        COURSE_ALL = new Course();
        COURSE_ALL.setName("全部");
        COURSE_ALL.setId(AppConfig.getInstance().getCourseSet().getId());
    }
}
