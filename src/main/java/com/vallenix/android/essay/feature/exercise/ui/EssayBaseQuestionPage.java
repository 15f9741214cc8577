/*
 * Shows essay questions in a ViewPager linked to a tab strip, with an alternative title row that
 * carries a "current/total" counter. init inflates the layout, binds the views, then calls
 * initHelper, createAdapter and setupViewPager in that order. Subclasses override createAdapter to
 * supply their own adapter before it is attached. A page selection flows through
 * onPositionChanged, which notifies the slide listener and stores currentPosition, and then
 * through updatePosition, which redraws the counter.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.module.R;
import com.vallenix.android.question.common.data.shenlun.question.ShenlunQuestion;
import com.vallenix.android.ui.tablayout.TabLayout;

import java.util.List;

import unnamed.ShenlunQuestionPagerAdapter;
import unnamed.UbbMarkController;

public class EssayBaseQuestionPage extends FbLinearLayout {
    @BindView(R.id.question_tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.question_view_pager)
    ViewPager viewPager;
    @BindView(R.id.question_title_container)
    ViewGroup questionTitleContainer;
    @BindView(R.id.question_title_view)
    TextView questionTitleView;
    @BindView(R.id.question_position_view)
    TextView questionPositionView;

    protected int currentPosition;
    protected EssayBaseQuestionPage.QuestionSlideListener slideListener;

    protected UbbMarkController slideTracker;
    protected ShenlunQuestionPagerAdapter pageAdapter;

    public EssayBaseQuestionPage(Context context) {
        super(context);
    }

    public EssayBaseQuestionPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssayBaseQuestionPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.essay_exercise_question_page, this);
        ButterKnife.bind(this);
        initHelper();
        createAdapter();
        setupViewPager();
    }

    protected void initHelper() {
        // Casts the host context to FbActivity, so this page can only be inflated inside one. The
        // controller's menu is dismissed on every page change.
        slideTracker = new UbbMarkController((FbActivity) getContext(), null);
    }

    protected void createAdapter() {
        pageAdapter = new ShenlunQuestionPagerAdapter(getContext());
    }

    protected void setupViewPager() {
        viewPager.setAdapter(pageAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // onPageSelected must call onPositionChanged before updatePosition, because the counter
        // reads the currentPosition that onPositionChanged stores.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                onPositionChanged(position);
                updatePosition();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }

    public void showTitle(String title) {
        // Switches from the tab strip to the single title row. Nothing in this class shows the
        // tabs again afterwards.
        tabLayout.setVisibility(GONE);
        questionTitleContainer.setVisibility(VISIBLE);
        questionTitleView.setText(title);
        updatePosition();
    }

    public void updatePosition() {
        if (pageAdapter == null) {
            return;
        }
        // Integer addition runs before string concatenation here: with currentPosition 2 and 5
        // pages the view shows "3/5".
        questionPositionView.setText(currentPosition + 1 + "/" + pageAdapter.getCount());
    }

    protected void onPositionChanged(int position) {
        // The listener receives the previous position as from, which is why currentPosition is
        // only overwritten after this call.
        if (slideListener != null) {
            slideListener.onSlide(currentPosition, position);
        }
        this.currentPosition = position;
        if (slideTracker != null) {
            slideTracker.dismissMenu();
        }
    }

    public void selectQuestion(int pos) {
        // Out-of-range positions, including any position on an empty adapter, are ignored without
        // feedback.
        if (pos >= 0 && pos < pageAdapter.getCount()) {
            viewPager.setCurrentItem(pos);
        }
    }

    public void setQuestions(List<ShenlunQuestion> questions2) {
        pageAdapter.setQuestions(questions2);
        pageAdapter.notifyDataSetChanged();
    }

    public void setQuestionSlideListener(EssayBaseQuestionPage.QuestionSlideListener listener) {
        this.slideListener = listener;
    }

    public interface QuestionSlideListener {
        void onSlide(int from, int to);
    }
}
