/*
 * Builds a vertical list of section text cells from setting entries, which are chosen from a
 * package config or from a setting category. Entries and cells are kept as parallel lists so that
 * update can refill each cell's value. Each update reads the values again from the logged-in user,
 * their info and the stored quiz range. A tap hands the row's entry to the delegate, and a changed
 * value shows only once update runs again.
 */
package com.vallenix.android.kyzz.ui.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.config.UniConfig;
import com.vallenix.android.kyzz.data.QuizRange;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.data.UserInfo;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.kyzz.ui.SectionItemTextCell;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings rows of a profile screen, one text row per entry with its current value; a tap on
 * a row goes to the delegate. Which rows show follows the package's setting category (the range
 * of a single quiz, the quiz and its range, no range) or, for the school packages, its stage.
 */
public class ProfileSettingLayout extends LinearLayout {

    /**
     * Each entry carries its label string id; the render methods decide the row order, not this
     * declaration order.
     */
    public enum SettingEntry {
        NICK(R.string.kyzz_setting_nick),
        SCHOOL(R.string.kyzz_setting_school),
        QUIZ(R.string.kyzz_setting_quiz),
        QUIZ_RANGE(R.string.kyzz_setting_quiz_range),
        RANGE(R.string.kyzz_setting_range),
        YEAR_RANGE(R.string.kyzz_setting_year_range),
        OPTIONAL_KEYPOINTS(R.string.kyzz_setting_optional_keypoints),
        COURSE_SET_KEYPOINT_TREES(R.string.kyzz_setting_course_set_keypoint_trees);

        private final int labelId;

        SettingEntry(int labelId) {
            this.labelId = labelId;
        }

        public int getLabelId() {
            return labelId;
        }
    }

    /**
     * Parallel lists: index i of one belongs to index i of the other, and render(list) clears and
     * refills both together.
     */
    private final List<SettingEntry> entries = new ArrayList<SettingEntry>();
    private final List<SectionItemTextCell> cells = new ArrayList<SectionItemTextCell>();
    private ProfileSettingLayoutDelegate delegate;

    public ProfileSettingLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ProfileSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDelegate(ProfileSettingLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    /** The rows of the package: by stage for the school packages, else by setting category. */
    public void render(UniConfig config) {
        List<SettingEntry> list = new ArrayList<SettingEntry>();
        // The stage checks come first, so a school package ignores its setting category; a gaokao
        // package, for example, gets school, year range and optional keypoints, with no nickname
        // row.
        if (config.isGaozhong() || config.isChuzhong()) {
            list.add(SettingEntry.SCHOOL);
            list.add(SettingEntry.COURSE_SET_KEYPOINT_TREES);
        } else if (config.isGaokao()) {
            list.add(SettingEntry.SCHOOL);
            list.add(SettingEntry.YEAR_RANGE);
            list.add(SettingEntry.OPTIONAL_KEYPOINTS);
        } else {
            // Other packages get only the category's rows here, without the nickname and school
            // rows that render(category) adds.
            addCategoryEntries(list, config.getSettingCategory());
        }
        render(list);
    }

    /** The rows of a setting category, with the nickname and the school first. */
    public void render(UniConfig.SettingCategory category) {
        List<SettingEntry> list = new ArrayList<SettingEntry>();
        list.add(SettingEntry.NICK);
        list.add(SettingEntry.SCHOOL);
        addCategoryEntries(list, category);
        render(list);
    }

    private static void addCategoryEntries(List<SettingEntry> list, UniConfig.SettingCategory category) {
        // A null category adds nothing, so render(UniConfig) then shows no rows and
        // render(category) shows only nickname and school.
        if (category == null) {
            return;
        }
        switch (category) {
            case RANGE_SINGLE_QUIZ:
                list.add(SettingEntry.RANGE);
                break;
            case RANGE_MULTI_QUIZ:
                list.add(SettingEntry.QUIZ);
                list.add(SettingEntry.QUIZ_RANGE);
                break;
            // Any category not matched above gets the same single quiz row as NO_RANGE.
            case NO_RANGE:
            default:
                list.add(SettingEntry.QUIZ);
                break;
        }
    }

    private void render(List<SettingEntry> list) {
        // The previous cells and their listeners are removed before the new cells are added.
        removeAllViews();
        entries.clear();
        cells.clear();
        for (final SettingEntry entry : list) {
            SectionItemTextCell cell = new SectionItemTextCell(getContext());
            cell.renderLabel(getContext().getString(entry.getLabelId()));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onCellClick(entry);
                    }
                }
            });
            addView(cell, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            entries.add(entry);
            cells.add(cell);
        }
        // Values are filled right after building, so callers need not call update for the first
        // display.
        update();
    }

    /** Shows each row's current value again, e.g. after one was changed. */
    public void update() {
        for (int i = 0; i < entries.size(); i++) {
            cells.get(i).renderContent(contentOf(entries.get(i)));
        }
    }

    /**
     * Returns null when the user, their info or the stored range is missing; what the cell shows
     * for null is up to renderContent.
     */
    private String contentOf(SettingEntry entry) {
        UserLogic userLogic = UserLogic.getInstance();
        switch (entry) {
            case NICK: {
                UserInfo info = userLogic.getLoginUserInfo();
                return info == null ? null : info.getNickname();
            }
            case SCHOOL: {
                UserInfo info = userLogic.getLoginUserInfo();
                return info == null ? null : info.getSchoolName();
            }
            case QUIZ: {
                User user = userLogic.getLoginUser();
                Quiz quiz = user == null ? null : user.getQuiz();
                return quiz == null ? null : quiz.getName();
            }
            // The three range rows share one value, the stored range's count in a formatted
            // string, so they differ only by their label.
            case QUIZ_RANGE:
            case RANGE:
            case YEAR_RANGE: {
                QuizRange range = DataSource.getInstance().getPrefStore().getQuizRange();
                return range == null ? null
                        : getContext().getString(R.string.kyzz_setting_range_count, range.getRangeCount());
            }
            default:
                // OPTIONAL_KEYPOINTS and COURSE_SET_KEYPOINT_TREES get no value here.
                return null;
        }
    }

    public static abstract class ProfileSettingLayoutDelegate {
        public abstract void onCellClick(SettingEntry entry);
    }
}
