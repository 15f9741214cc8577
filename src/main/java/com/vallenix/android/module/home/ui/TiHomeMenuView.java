/*
 * A vertical home-menu container, plus static tables that map menu keys to drawable icons: one
 * table for main entries and one for sub entries. Nested classes build the parts: a top section
 * with a ViewPager above a dot indicator, a white exercise list, and the dot row itself.
 * getTopMenuCurrPage reports the top pager's page, or 0 when there is no top menu. Menu listener
 * registration only stores the given listener.
 */
package com.vallenix.android.module.home.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.UiHelper;

public class TiHomeMenuView extends FbLinearLayout {
    /**
     * An anonymous HashMap subclass filled by an instance initializer. A key not listed gives null
     * from get, so callers need a fallback icon.
     */
    public static Map<String, Integer> mainMenuIcons = new HashMap<String, Integer>() {
        {
            put("u_report", R.drawable.home_menu_report);
            put("instant", R.drawable.home_menu_znlx);
            put("pk", R.drawable.home_menu_pk);
            put("paper", R.drawable.home_menu_zhenti);
            put("template", R.drawable.home_menu_znzj);
            put("jam", R.drawable.home_menu_mkds);
            put("forecast", R.drawable.home_menu_gufen);
            put("giant", R.drawable.home_menu_dtck);
            put("vip", R.drawable.home_menu_vip);
            put("etRule", R.drawable.home_menu_erule);
            put("pian_duan", R.drawable.home_menu_pdpg);
            put("danti_count", R.drawable.home_menu_danti);
            put("my_teacher", R.drawable.home_menu_mianshi_teacher);
            put("teacher_reviews", R.drawable.home_menu_mianshi_teacher_reviews);
            put("one_by_one", R.drawable.home_menu_one_to_one);
            put("one_by_one_system", R.drawable.home_menu_one_to_one_system);
            put("interview_counsel", R.drawable.home_menu_msfd);
            put("vip_perfect", R.drawable.home_menu_vip_lecture);
            put("home_work", R.drawable.home_menu_mianshi_homework_top);
            put("interview_history", R.drawable.home_menu_mianshi_history_top);
            put("jixian_exercise", R.drawable.home_menu_camp);
            put("daily", R.drawable.home_menu_vip_cram);
            put("study_room", R.drawable.home_menu_study_room);
            put("high_quality_server", R.drawable.home_menu_prime_entrance);
            put("high_quality_class", R.drawable.home_icon_prime_lecture);
            put("exercise_king", R.drawable.home_icon_shuatiban);
            put("u_mini_jam", R.drawable.home_meun_mini_jam);
            put("jam_analysis", R.drawable.home_menu_jam_analysis);
            put("manual_rule", R.drawable.home_menu_prime_manual);
            // Shares its drawable with "jam".
            put("hszg_jam", R.drawable.home_menu_mkds);
            put("interview_jam", R.drawable.home_menu_interview_jam);
            put("keypoint_recite", R.drawable.home_menu_recite);
        }
    };

    /**
     * Icons for sub-menu entries. Looked up separately from mainMenuIcons.
     */
    public static Map<String, Integer> subMenuIcons = new HashMap<String, Integer>() {
        {
            put("left_count", R.drawable.home_menu_left_count);
            put("week", R.drawable.home_menu_weekly_report);
            put("u_error", R.drawable.home_menu_exercise_error);
            put("u_collect", R.drawable.home_menu_exercise_collect);
            put("u_note", R.drawable.home_menu_exercise_note);
            put("u_history", R.drawable.home_menu_exercise_history);
            put("u_week_report", R.drawable.home_menu_exercise_week_report);
            put("u_paper_cache", R.drawable.home_menu_exercise_pdf);

            // "home_work" and "interview_history" also appear in mainMenuIcons, where they map to
            // the "_top" drawables. The icon shown for them depends on which table is consulted.
            put("home_work", R.drawable.home_menu_mianshi_homework);
            put("interview_history", R.drawable.home_menu_mianshi_history);
            put("u_one_by_one", R.drawable.home_menu_u_one_to_one);
            put("u_one_by_one_system", R.drawable.home_menu_u_one_to_one_system);
            put("u_year_select", R.drawable.home_menu_ctnf);
            put("u_clear", R.drawable.home_menu_exericse_clear);
            put("u_wordbook", R.drawable.home_menu_word_book);
        }
    };
    private ViewGroup.LayoutParams layoutParams;
    /**
     * getTopMenuCurrPage treats null here as page 0.
     */
    private TopMenuView topMenuView;
    /**
     * Only setMenuItemListener assigns this. MenuItemListener declares no methods.
     */
    private MenuItemListener menuItemListener;

    public TiHomeMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TiHomeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TiHomeMenuView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Full width, with height taken from UiHelper.dpToPx(10).
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiHelper.dpToPx(10));
        // Vertical orientation stacks the added sections from top to bottom.
        setOrientation(LinearLayout.VERTICAL);
    }

    //设置menu监听器
    public void setMenuItemListener(MenuItemListener listener) {
        this.menuItemListener = listener;
    }

    public int getTopMenuCurrPage() {
        // With no top menu this returns 0, the same as the first page.
        return topMenuView == null ? 0 : topMenuView.getCurrentPage();
    }

    static class TopMenuView extends FbLinearLayout {
        /**
         * Declared without an initializer. If init runs during the superclass constructor, the
         * value it assigns is kept, because field initializers run after super() returns.
         */
        ViewPager viewPager;
        IndicatorView indicator;
        /**
         * Resolved during field initialization, after the superclass constructor has returned.
         */
        int backgroundColor = getResources().getColor(com.vallenix.android.module.home.R.color.white_default);
        /**
         * 30dp converted to pixels for the device density.
         */
        int topPadding = UiHelper.dpToPx(30);

        public TopMenuView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public TopMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public int getCurrentPage() {
            return viewPager.getCurrentItem();
        }

        @Override
        public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
            super.init(context, inflater, attrs);
            setOrientation(VERTICAL);
            // Center gravity places the indicator, which is narrower than the pager, centered
            // below it.
            setGravity(Gravity.CENTER);
            setBackgroundColor(getResources().getColor(com.vallenix.android.module.home.R.color.blue_default));
            setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewPager = new ViewPager(context);
            // The pager height comes from UiHelper.dpToPx(100), and the indicator row height
            // from UiHelper.dpToPx(16).
            LayoutParams param = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiHelper.dpToPx(100));
            addView(viewPager, param);
            indicator = new IndicatorView(context);
            // Wrap-content width makes the indicator only as wide as its dots, so the parent's
            // center gravity can center it.
            param = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UiHelper.dpToPx(16));
            addView(indicator, param);
        }

    }

    /**
     * White vertical list whose rows are full width, with height from UiHelper.dpToPx(88).
     */
    static class ExerciseMenuView extends FbLinearLayout {
        private ViewGroup.LayoutParams layoutParams;

        public ExerciseMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public ExerciseMenuView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
            super.init(context, inflater, attrs);
            setOrientation(LinearLayout.VERTICAL);
            setBackgroundColor(getResources().getColor(com.vallenix.android.module.home.R.color.white_default));
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiHelper.dpToPx(88));
        }

    }

    /**
     * Horizontal, centered row of page dots. The dot size and spacing come from
     * UiHelper.dpToPx(5) and UiHelper.dpToPx(2).
     */
    static class IndicatorView extends FbLinearLayout {
        private int dotSize;
        private int dotMargin;

        public IndicatorView(Context context) {
            super(context);
        }

        @Override
        public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
            super.init(context, inflater, attrs);
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER);
            // Dot size and spacing are converted to pixels once in init, for the current device
            // density.
            dotSize = UiHelper.dpToPx(5);
            dotMargin = UiHelper.dpToPx(2);
        }


    }

    public interface MenuItemListener {

    }
}
