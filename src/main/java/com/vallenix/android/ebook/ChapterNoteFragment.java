/*
 * Shows a three-page pager of chapters, notes and bookmarks, with a tab strip above it and a mask
 * view that closes the panel. Tab clicks move the pager to a fixed index, and every page selection
 * goes through updateTabColors to highlight the matching tab. Indices 0, 1 and 2 must agree
 * between the click handlers, updateTabColors and NoteTabPagerAdapter.
 */
package com.vallenix.android.ebook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.ebook.chapter.ChapterFragment;
import com.vallenix.android.ebook.note.NoteListFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.BaseFragmentPagerAdapter;
import unnamed.EventTracker;
import unnamed.FragmentNavigator;
import unnamed.ViewBinder;

/**
 *   目录，笔记Fragment
 *
 */

public class ChapterNoteFragment extends FbFragment {
    /**
     * Filled by ChapterNoteFragment_ViewBinding and read by updateTabColors, which needs all four
     * fields set before any page is selected.
     */
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.chapter_note_bar_chapter)
    TextView chapterTabView;
    @BindView(R.id.chapter_note_bar_note)
    TextView noteTabView;
    @BindView(R.id.chapter_note_bar_bookmark)
    TextView bookMarkTabView;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ebook_chapter_note_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final View rootView = getView();
        // A local pager is looked up and configured here, while updateTabColors reads the bound
        // field, so both must be the same view for the tab colours to follow the page.
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        viewPager.setAdapter(new NoteTabPagerAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Fires for both tab taps and swipes, so the highlight stays in step however the page
            // changes.
            @Override
            public void onPageSelected(int position) {
                updateTabColors();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        new ViewBinder(getView())
                .setOnClick(R.id.dialog_mask, this::onMaskClick)
                .setOnClick(R.id.chapter_note_bar_chapter, view -> onChapterTabClick(viewPager, view))
                .setOnClick(R.id.chapter_note_bar_note, view -> onNoteTabClick(viewPager,view))
                .setOnClick(R.id.chapter_note_bar_bookmark, view -> onBookmarkTabClick(viewPager, view));
        // Sets the initial highlight, because onPageSelected is not called for the page shown at
        // start.
        updateTabColors();

    }

    private void onMaskClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * This method is static, so the lambda passes the pager in; index 0 is ChapterFragment in
     * NoteTabPagerAdapter.
     */
    private static void onChapterTabClick(ViewPager viewPager, View view) {
        viewPager.setCurrentItem(0);
        EventTracker.logEvent(50011097L);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static void onNoteTabClick(ViewPager viewPager, View view) {
        viewPager.setCurrentItem(1);
        EventTracker.logEvent(50011098L);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Index 2 is the bookmark page, and unlike the other two tabs no EventTracker event is logged.
     */
    private static void onBookmarkTabClick(ViewPager viewPager, View view) {
        viewPager.setCurrentItem(2);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The highlight depends on the bound pager's current item: 0 selects the chapter tab, 1 the
     * note tab, and any other value, such as 2, the bookmark tab.
     */
    private void updateTabColors() {
        if (viewPager.getCurrentItem() == 0) {
            chapterTabView.setTextColor(getResources().getColor(R.color.ebook_chapter_tab_text_selected));
            noteTabView.setTextColor(getResources().getColor(R.color.ebook_chapter_tab_text));
            bookMarkTabView.setTextColor(getResources().getColor(R.color.ebook_chapter_tab_text));
        } else if (viewPager.getCurrentItem() == 1){
            chapterTabView.setTextColor(getResources().getColor(R.color.ebook_chapter_tab_text));
            noteTabView.setTextColor(getResources().getColor(R.color.ebook_chapter_tab_text_selected));
            bookMarkTabView.setTextColor(getResources().getColor(R.color.ebook_chapter_tab_text));
        } else {
            chapterTabView.setTextColor(getResources().getColor(R.color.ebook_chapter_tab_text));
            noteTabView.setTextColor(getResources().getColor(R.color.ebook_chapter_tab_text));
            bookMarkTabView.setTextColor(getResources().getColor(R.color.ebook_chapter_tab_text_selected));
        }
    }

    private void dismiss() {
        FragmentNavigator.removeFragment(this, 0);
    }

    /**
     * The notes and bookmark pages are both NoteListFragment and differ only in the boolean passed
     * to newInstance: false for position 1 and true otherwise.
     */
    static class NoteTabPagerAdapter extends BaseFragmentPagerAdapter {

        public NoteTabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new ChapterFragment();
            } else if (position == 1) {
                return NoteListFragment.newInstance(false);
            }
            return NoteListFragment.newInstance(true);

        }

        /**
         * Must stay 3 to match the three tabs and the indices their click handlers select.
         */
        @Override
        public int getCount() {
            return 3;
        }
    }
}
