/*
 * Hosts a lecture search screen with one results page per displayed course in a ViewPager, and a
 * single search bar shared by every page. On create it fetches a hint word, hot words and courses
 * together, then builds the pager, the search bar and the hot-word panel. The search text and each
 * course's chosen province are not handed to the pages directly. They are written into a
 * LocationViewModel that the SearchLectureFragment pages also observe, with provinces keyed by
 * course prefix. Search mode shows the keyboard and the hot-word panel, and submitting a keyword
 * hides them again.
 */
package com.vallenix.android.ke.search;

import androidx.fragment.app.FragmentPagerAdapter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.api.KeApis;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.ke.data.SearchHintWord;
import com.vallenix.android.ke.home.location.Location;
import com.vallenix.android.ke.ui.container.HotSearchWordsFlowLayout;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.BaseDialog;
import unnamed.EventTracker;
import unnamed.KeyboardUtils;
import unnamed.ListUtils;
import unnamed.LocationViewModel;
import unnamed.StringUtils2;
import unnamed.ValueConsumer;
import unnamed.ValueMapper;
import unnamed.WindowUtils;
import unnamed.DensityUtils2;
import io.reactivex.Observable;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

public class SearchLectureActivity extends BaseActivity {
    /**
     * Displayed courses in pager order. They are set once in loadData before initViews runs, so
     * the views index into this list by pager position.
     */
    private List<LectureCourse> courses;
    /**
     * Hot word strings in server order, passed to the hot search flow layout.
     */
    private String[] hotWords;
    //初始班型
    private int initCourseIndex;
    //联想词
    private SearchHintWord hintWord;

    /**
     * Activity-scoped view model. The fragments obtain the same instance through their activity,
     * which is how keyword and province choices reach them.
     */
    private LocationViewModel provinceViewModel;

    @BindView(R.id.select_course_view)
    View                  selectCourseView;
    @BindView(R.id.province_container)
    LinearLayout          provinceContainer;
    @BindView(R.id.province)
    TextView              province;
    @BindView(R.id.province_expand_icon)
    View                  provinceExpandIcon;
    @BindView(R.id.search_bar_search)
    View                  searchBarSearch;
    @BindView(R.id.search_input)
    EditText              searchInput;
    @BindView(R.id.clear_search_input)
    View                  clearSearchInput;
    @BindView(R.id.cancel_search)
    TextView              cancelSearch;
    @BindView(R.id.viewPager)
    ViewPager             viewPager;
    @BindView(R.id.course_tab_layout)
    TabLayout             courseTabLayout;
    @BindView(R.id.hot_search_flow_layout)
    HotSearchWordsFlowLayout hotSearchFlowLayout;
    @BindView(R.id.hot_search_container)
    LinearLayout          hotSearchContainer;

    /**
     * Prefix of the course whose page opens first. If no displayed course matches it, the first
     * page is used.
     */
    @RequestParam
    String initCoursePrefix;

    @Override
    public int getLayoutResId() {
        return R.layout.ke_search_lecture_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be fetched before loadData runs, because the zip combiner there posts each course's
        // province into it.
        provinceViewModel = ViewModelProviders.of(this).get(LocationViewModel.class);
        loadData();
    }

    private void loadData() {
        dialogManager.showProgress(this, "");
        final KeApis apis = KeApis.getInstance();
        // zip waits until all three requests have emitted, then runs the combiner once. Only after
        // it returns does onData build the views, so every init method can rely on courses and
        // hotWords being filled. The progress dialog is closed in disposeSubscription, not in
        // onData.
        Observable.zip(apis.getHintWords(1), apis.getHotWords(), apis.getLectureCourses(),
                (hintRsp, hotRsp, coursesRsp) -> {
                    // Only the first hint word is used. With none, hintWord stays null and the
                    // search bar shows no hint.
                    if (ListUtils.isNotEmpty(hintRsp.getData())) {
                        hintWord = hintRsp.getData().get(0);
                    }
                    hotWords = new String[hotRsp.getData().size()];
                    for (int i = 0; i < hotWords.length; i++) {
                        hotWords[i] = hotRsp.getData().get(i).getWord();
                    }
                    courses = LectureCourse.filterDisplayedCourses(coursesRsp.getData());

                    // Example: prefixes A, B, C with initCoursePrefix B give initCourseIndex 1.
                    // With no match, the field keeps its default of 0.
                    for (int i = 0; i < courses.size(); i++) {
                        if (courses.get(i).getPrefix().equals(initCoursePrefix)) {
                            initCourseIndex = i;
                            break;
                        }
                    }
                    // Seeds each course's province LiveData. A course with no selected province
                    // gets UNSELECTED_LOCATION rather than null, so the fragment's observer, which
                    // calls getId(), always receives an object.
                    for (LectureCourse course : courses) {
                        provinceViewModel.getProvinceLiveData(course.getPrefix()).postValue(course.getSelectProvince() == null ? LocationViewModel.UNSELECTED_LOCATION : course.getSelectProvince());
                    }
                    return true;
                }).subscribe(new ApiObserverNew<Boolean>(this) {
            @Override
            public void onData(Boolean initialData) {
                initViews();
            }

            @Override
            public void disposeSubscription() {
                super.disposeSubscription();
                dialogManager.dismissProgress();
            }
        });
    }

    /**
     * showSearchMode reads the pager's current item, so the pager must be set up first. The screen
     * then opens in search mode with the input focused and the hot-word panel shown.
     */
    private void initViews() {
        setupViewPager();
        initSearchBar();
        initHotSearch();
        showSearchMode();
    }

    private void setupViewPager() {
        selectCourseView.setOnClickListener(v -> {
            showCourseSelector();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        viewPager.setAdapter(new LectureCoursePagerAdapter(getSupportFragmentManager(), courses));
        // Set before the page listener is added, so the initial page does not fire onPageSelected.
        // The province chip for it is shown at the end of this method instead.
        viewPager.setCurrentItem(initCourseIndex);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                EventTracker.logEvent(20010014L);
                // Switching pages swaps the chip to the new course's value from the view model.
                // That value can differ from the course's getSelectProvince once the user has
                // picked a province.
                showProvince(provinceViewModel.getProvinceLiveData(courses.get(position).getPrefix()).getValue());
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        courseTabLayout.setupWithViewPager(viewPager);
        showProvince(courses.get(initCourseIndex).getSelectProvince());
    }

    private void initSearchBar() {
        provinceContainer.setOnClickListener(v -> {
            loadProvinces();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        if (hintWord != null) {
            searchInput.setHint(hintWord.getWord());
        }
        // Returning false leaves the touch to the EditText so it still places the cursor. The
        // listener only re-enters search mode.
        searchInput.setOnTouchListener((v, event) -> {
            showSearchMode();
            return false;
        });
        searchInput.setOnKeyListener((v, keyCode, event) -> {
            // Acts only on key-up, so one press of Enter or Search submits once. Returning true
            // then consumes the key.
            if (KeyEvent.ACTION_UP == event.getAction()
                    && (KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_ENTER == keyCode)) {

                final String inputText = searchInput.getText().toString().trim();
                // Blank input falls back to the hint word, which is written into the box and
                // searched. With no hint word a toast is shown, and search mode still closes.
                if (StringUtils2.isEmpty(inputText)) {
                    if (hintWord != null) {
                        searchInput.setText(hintWord.getWord());
                        provinceViewModel.setKeyword(hintWord.getWord());
                    } else {
                        ToastUtils.showShort("输入不能为空");
                    }
                } else {
                    provinceViewModel.setKeyword(inputText);
                }
                hideSearchMode();
                return true;
            }
            return false;
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the box has text.
                clearSearchInput.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearSearchInput.setOnClickListener(v -> onClearClick(v));
        cancelSearch.setOnClickListener(v -> onCancelClick(v));
    }

    private void initHotSearch() {
        hotSearchContainer.setVisibility(View.GONE);
        // Words are added only while the layout is empty, so a repeat call does not add them
        // twice.
        if (hotSearchFlowLayout.getChildCount() == 0) {
            hotSearchFlowLayout.setWords(hotWords);
            hotSearchFlowLayout.setDelegate(word -> searchKeyword(word));
        }
    }

    private void searchKeyword(String word) {
        searchInput.setText(word);
        provinceViewModel.setKeyword(word);
        hideSearchMode();
    }

    /**
     * A real location shows the province chip in place of the search icon. Null or
     * UNSELECTED_LOCATION shows the icon instead.
     */
    private void showProvince(Location location) {
        if (location != null && location != LocationViewModel.UNSELECTED_LOCATION) {
            provinceContainer.setVisibility(View.VISIBLE);
            searchBarSearch.setVisibility(View.GONE);
            province.setText(location.getShortName());
        } else {
            provinceContainer.setVisibility(View.GONE);
            searchBarSearch.setVisibility(View.VISIBLE);
        }
    }

    private void showSearchMode() {
        // Logs only when the panel goes from hidden to shown, so taps made while already in search
        // mode are not counted. The extra value tells whether the current course had a province
        // when it was loaded.
        if (hotSearchContainer.getVisibility() != View.VISIBLE) {
            EventTracker.logEvent(20010010L, "地区选择",
                    courses.get(viewPager.getCurrentItem()).getSelectProvince() == null ? "无地区选择" : "有地区选择");
        }
        searchInput.requestFocus();
        searchInput.setCursorVisible(true);
        // Puts the cursor after the last character.
        searchInput.setSelection(searchInput.getText().length());
        KeyboardUtils.showSoftInput(searchInput);
        hotSearchContainer.setVisibility(View.VISIBLE);
    }

    private void hideSearchMode() {
        searchInput.clearFocus();
        searchInput.setCursorVisible(false);
        KeyboardUtils.hideSoftInput(searchInput);
        hotSearchContainer.setVisibility(View.GONE);
        // Unlike showSearchMode, this logs on every call.
        EventTracker.logEvent(20010012L, "地区选择",
                courses.get(viewPager.getCurrentItem()).getSelectProvince() == null ? "无地区选择" : "有地区选择");
    }

    private void onClearClick(View v) {
        // Clearing also sends an empty keyword, which the pages treat as clearing their keyword,
        // and then reopens search mode.
        searchInput.setText("");
        provinceViewModel.setKeyword("");
        showSearchMode();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCancelClick(View v) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void loadProvinces() {
        dialogManager.showProgress(this, "");
        // The course is captured now. The dialog callback compares it with the page that is
        // current then, since the user may swipe while the list loads.
        final LectureCourse course = courses.get(viewPager.getCurrentItem());
        provinceViewModel.loadProvinces(course.getPrefix()).subscribe(new ApiObserverNew<List<Location>>(this) {
            @Override
            public void onData(List<Location> provinces) {
                MutableLiveData<Location> provinceLive = provinceViewModel.getProvinceLiveData(course.getPrefix());
                // -1 stands for no selection when the LiveData holds no value. The id decides
                // which entry is drawn selected and whether a pick counts as a change.
                final long selectedId = provinceLive.getValue() == null ? -1 : provinceLive.getValue().getId();
                Location selectedProvince = Observable.fromIterable(provinces)
                        .filter(p -> p.getId() == selectedId).blockingFirst();
                // The icon shows the folded state while the dialog is open, and the dismiss
                // listener sets it back.
                provinceExpandIcon.setBackgroundResource(R.drawable.ke_search_province_fold);
                BaseDialog dialog = createProvinceDialog(provinces, selectedProvince, Location::getShortName,
                        position -> {
                            // Reference comparison: the chip is updated only if the page that
                            // asked is still current.
                            if (courses.get(viewPager.getCurrentItem()) == course) {
                                showProvince(provinces.get(position));
                            }
                            // Logs only when the pick differs from the earlier selection. The
                            // event differs depending on whether the hot-word panel is open.
                            if (provinces.get(position).getId() != selectedId) {
                                EventTracker.logEvent(hotSearchContainer.getVisibility() == View.VISIBLE ?
                                        20010011L
                                        : 20010013L);
                            }
                            // Posting to this course's LiveData is what makes its fragment reload
                            // with the new province id.
                            provinceLive.postValue(provinces.get(position));
                        });
                dialog.setOnDismissListener(dialogInterface -> provinceExpandIcon.setBackgroundResource(R.drawable.ke_search_province_expand));
                dialog.show();
            }

            @Override
            public void disposeSubscription() {
                super.disposeSubscription();
                dialogManager.dismissProgress();
            }
        });
    }

    private void showCourseSelector() {
        // Reuses the drop-down grid for course names. Picking one moves the pager, and
        // onPageSelected then updates the province chip.
        BaseDialog dialog = createProvinceDialog(courses, courses.get(viewPager.getCurrentItem()), LectureCourse::getShortName,
                index -> {
                    viewPager.setCurrentItem(index);
                });
        dialog.show();
    }

    /**
     * Builds a drop-down dialog that shows the labels of list in a 4-column grid under the search
     * bar, with a dimmed mask below it. selectedItem is matched with ==, so it must be the very
     * instance held in list to be drawn selected. onItemClick receives the picked index, and the
     * dialog then dismisses.
     */
    public <T> BaseDialog createProvinceDialog(final List<T> list, final T selectedItem, final ValueMapper<T,
            String> getLabel, final ValueConsumer<Integer> onItemClick) {
        final int[] containerCoordinate = new int[2];
        provinceContainer.getLocationOnScreen(containerCoordinate);
        // The grid starts below the province container's on-screen top by whatever
        // DensityUtils2.dp2px(42) returns. For example, a container top of 200 and a return of 126
        // give a top padding of 326.
        final int topOffset = containerCoordinate[1] + DensityUtils2.dp2px(42);
        return new BaseDialog(this, dialogManager, null, R.style.Dialog_Transparent) {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                WindowUtils.configureWindow(getWindow());

                LinearLayout layout = new LinearLayout(getContext());
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setPadding(0, topOffset, 0, 0);
                // Taps on the padding area or on the mask reach this layout and dismiss the
                // dialog.
                layout.setOnClickListener(v -> {
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                RecyclerView provinceListView = new RecyclerView(getContext());
                provinceListView.setBackgroundColor(provinceListView.getResources().getColor(R.color.white_default));
                provinceListView.setOnClickListener(v -> {
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                provinceListView.setLayoutManager(new GridLayoutManager(getContext(), 4));
                provinceListView.setPadding(0, DensityUtils2.dp2px(5), DensityUtils2.dp2px(14), DensityUtils2
                        .dp2px(25));
                provinceListView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {

                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ke_location_item, parent, false)) {
                        };
                    }

                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                        TextView textView = (TextView) holder.itemView;
                        textView.setText(getLabel.apply(list.get(position)));
                        // Selection uses reference equality with selectedItem.
                        holder.itemView.setSelected(list.get(position) == selectedItem);
                        holder.itemView.setOnClickListener(v -> {
                            onItemClick.accept(position);
                            dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                    }

                    @Override
                    public int getItemCount() {
                        // A null list shows an empty grid.
                        return list == null ? 0 : list.size();
                    }
                });
                layout.addView(provinceListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                View mask = new View(getContext());
                mask.setBackgroundColor(mask.getResources().getColor(R.color.mask_bg));
                // Zero height with weight 1 lets the mask take all the height left below the grid.
                layout.addView(mask, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
                setContentView(layout);
            }
        };
    }

    /**
     * Pages one SearchLectureFragment per course, titled by the course short name for the tab
     * layout.
     */
    public static class LectureCoursePagerAdapter extends FragmentPagerAdapter {

        private final List<LectureCourse> courses;

        public LectureCoursePagerAdapter(FragmentManager fm, List<LectureCourse> courses) {
            // 1 is FragmentPagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the
            // visible page is resumed.
            super(fm, 1);
            this.courses = courses;
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the fragment manager has no fragment for this position yet. The
            // course travels in the fragment's arguments.
            return SearchLectureFragment.newInstance(courses.get(position));
        }

        @Override
        public int getCount() {
            return courses.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return courses.get(position).getShortName();
        }
    }
}
