/*
 * One page of the outer section pager, identified by the index passed to newInstance. It shares
 * the activity-scoped AnalysisViewModel and observes this page's section slot and the shared
 * currentPosition. A loaded section is shown as an inner pager of analyses; a null or empty
 * section shows the empty view. Selecting an inner page reports that analysis as read and may open
 * the finish dialog.
 */
package com.vallenix.android.module.yiliao.keypoint.analysis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.yiliao.R;

import unnamed.AnalysisPagerAdapter;
import unnamed.CollectionUtils;
import androidx.lifecycle.ViewModelProviders;

public class SectionFragment extends FbFragment {
    @BindView(R.id.analysis_view_pager)
    ViewPager analysisViewPager;
    @BindView(R.id.empty_view)
    View emptyView;

    private int pageIndex;
    private AnalysisViewModel viewModel;
    private Section section;

    /**
     * The index is kept in the arguments, so it is restored when the fragment is recreated.
     */
    public static SectionFragment newInstance(int adapterPosition) {
        Bundle bundle = new Bundle();
        bundle.putInt("pageIndex", adapterPosition);
        SectionFragment fragment = new SectionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yiliao_keypoint_section_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            pageIndex = getArguments().getInt("pageIndex");
        }

        // Activity scope gives every section page and the host the same view model.
        viewModel = ViewModelProviders.of(getActivity()).get(AnalysisViewModel.class);
        // Observing before the load starts lets the result arrive through the observer. The
        // chapter must already be loaded, or the slot array is still null.
        viewModel.getSectionLiveData(pageIndex).observe(this, section -> showSectionOrEmpty(section));
        viewModel.getCurrentPosition().observe(this, position -> onPositionChanged(position));

        analysisViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int newPageIndex) {
                // Refreshes the boundary flags and reports the newly selected analysis as read.
                viewModel.showSectionAt(getFbActivity(), pageIndex, newPageIndex);
                viewModel.showFinishDialogIfNeeded(getFbActivity());
            }
        });
        // Requests this page's section each time onActivityCreated runs.
        viewModel.loadSectionAt(pageIndex);
    }

    private void showSectionOrEmpty(Section section) {
        if (section != null && !CollectionUtils.isEmpty(section.getAnalysisList())) {
            showAnalysisPages(section);
        } else {
            showEmptyView();
        }
    }

    /**
     * When the shared position points at this page, its inner pager goes back to the first
     * analysis.
     */
    private void onPositionChanged(Integer position) {
        if (pageIndex == position) {
            analysisViewPager.setCurrentItem(0);
        }
    }

    /**
     * Each emission creates a new adapter; the section is kept for getSection.
     */
    private void showAnalysisPages(Section section) {
        emptyView.setVisibility(View.GONE);
        analysisViewPager.setVisibility(View.VISIBLE);
        AnalysisPagerAdapter adapter = new AnalysisPagerAdapter(section.getAnalysisList());
        this.section = section;
        analysisViewPager.setAdapter(adapter);
    }

    private void showEmptyView() {
        analysisViewPager.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns 0 before views are bound or after they are cleared.
     */
    public int getCurrentPage() {
        return analysisViewPager == null ? 0 : analysisViewPager.getCurrentItem();
    }

    public Section getSection() {
        return section;
    }
}
