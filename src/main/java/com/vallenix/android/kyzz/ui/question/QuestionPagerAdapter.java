/*
 * Drives a fragment pager for one exercise. The constructor builds a flat page list once: an
 * optional chapter intro before each new chapter, one page per question, and a final answer card.
 * getItem turns each PageInfo into a new fragment, while indexMap and pageToArrayIndex convert
 * between a question's position in the exercise and its pager position. The delegate supplies the
 * exercise wrapper and the callbacks handed to the question and answer-card fragments.
 */
package com.vallenix.android.kyzz.ui.question;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import unnamed.BroadcastRegistry;
import com.vallenix.android.common.font.FontPlugin;
import com.vallenix.android.common.misc.FbFragmentPagerAdapter;
import com.vallenix.android.common.ui.ITextResizable;
import com.vallenix.android.business.question.data.Chapter;
import com.vallenix.android.kyzz.data.Sheet;
import com.vallenix.android.kyzz.fragment.BaseAnswerCardFragment;
import com.vallenix.android.kyzz.fragment.QuestionAnswerCardFragment;
import com.vallenix.android.kyzz.fragment.TextTipFragment;
import com.vallenix.android.kyzz.fragment.UniQuestionFragment;
import com.vallenix.android.kyzz.fragment.base.BaseQuestionFragment;
import com.vallenix.android.kyzz.logic.ExerciseWrapper;
import com.vallenix.android.kyzz.util.SheetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QuestionPagerAdapter extends FbFragmentPagerAdapter {

    private enum PageType {
        Chapter,
        Question,
        Answercard,
    }

    /**
     * index is the chapter index for a chapter page, the question's array index for a question
     * page, and 0 for the answer card.
     */
    private static class PageInfo {
        private PageType type;
        private int index;

        public PageInfo(PageType type, int index) {
            this.type = type;
            this.index = index;
        }
    }

    /**
     * Chapter intro page whose title and description sizes follow the app font size, both when the
     * view is created and whenever an update.text.size broadcast arrives.
     */
    public static class ChapterTipFragment extends TextTipFragment implements ITextResizable {

        public static ChapterTipFragment newInstance(String title, String desc) {
            ChapterTipFragment fragment = new ChapterTipFragment();
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("desc", desc);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = super.innerCreateView(inflater, container, savedInstanceState);
            adjustFontSize(FontPlugin.getInstance().getSize());
            return v;
        }

        @Override
        public BroadcastRegistry createBroadcastRegistry() {
            return super.createBroadcastRegistry().addReceiver("update.text.size", this);
        }

        @Override
        public void onBroadcast(Intent intent) {
            if(intent.getAction().equals("update.text.size")){
                int size = FontPlugin.getInstance().getSize();
                adjustFontSize(size);
            } else {
                // Other actions still reach the base fragment's handling.
                super.onBroadcast(intent);
            }
        }

        @Override
        public void adjustFontSize(int size) {
            getTitleView().setTextSize(size);
            getDescView().setTextSize(size);
        }
    }

    /**
     * Maps each question's array index to its pager position; it is filled only by
     * buildPageInfoArray.
     */
    private Map<Integer, Integer> indexMap;
    private PageInfo[] pageInfoArray;
    private int exerciseId;
    private QuestionPagerAdapterDelegate delegate;

    public interface QuestionPagerAdapterDelegate {
        ExerciseWrapper getExerciseWrapper();

        UniQuestionFragment.QuestionFragmentDelegate getQuestionFragmentDelegate();

        BaseAnswerCardFragment.AnswerCardFragmentDelegate getAnswerCardFragmentDelegate();
    }

    /** For the exercise of the delegate's wrapper. */
    public QuestionPagerAdapter(FragmentManager fm, QuestionPagerAdapterDelegate delegate) {
        // The delegate's wrapper must already hold the exercise here, since its id is read and the
        // page list is built during construction.
        this(fm, delegate.getExerciseWrapper().getExercise().getId(), delegate);
    }

    public QuestionPagerAdapter(FragmentManager fm, int exerciseId, QuestionPagerAdapterDelegate delegate) {
        super(fm);
        this.exerciseId = exerciseId;
        this.delegate = delegate;
        buildPageInfoArray();
    }

    private void buildPageInfoArray() {
        final ExerciseWrapper wrapper = delegate.getExerciseWrapper();
        final Sheet sheet = wrapper.getExercise().getSheet();
        final int[] ids = wrapper.getQuestionIds();
        // Chapter pages appear only for sheet types 1 and 2.
        final boolean showChapter = (sheet.getType() == 1 || sheet.getType() == 2);

        List<PageInfo> list = new ArrayList<PageInfo>();
        indexMap = new HashMap<Integer, Integer>();
        final Set<Integer> chapterIndexSet = new HashSet<Integer>();

        int chapterIndex;
        for (int i = 0; i < ids.length; i++) {
            chapterIndex = SheetUtils.getChapterIndex(wrapper.getChapters(), i);
            // The set makes each chapter index produce one intro page, placed before the first
            // question that maps to it. Example: chapters of two questions and one question give
            // pages Ch0, Q0, Q1, Ch1, Q2, Card, and indexMap {0 to 1, 1 to 2, 2 to 4}.
            if (showChapter && !chapterIndexSet.contains(chapterIndex)) {
                chapterIndexSet.add(chapterIndex);
                list.add(new PageInfo(PageType.Chapter, chapterIndex));
            }
            list.add(new PageInfo(PageType.Question, i));
            indexMap.put(i, list.size() - 1);
        }
        // The answer card is always last, so getCount equals the question count plus the chapter
        // pages plus one.
        list.add(new PageInfo(PageType.Answercard, 0));
        pageInfoArray = list.toArray(new PageInfo[list.size()]);
    }

    public boolean isQuestionType(int position) {
        return pageInfoArray[position].type == PageType.Question;
    }

    public boolean isChapterType(int position) {
        return pageInfoArray[position].type == PageType.Chapter;
    }

    public boolean isAnswercardType(int position) {
        return pageInfoArray[position].type == PageType.Answercard;
    }

    /**
     * arrayIndex must be one of the question indices mapped during the build, since the map holds
     * only those.
     */
    public int arrayToPageIndex(int arrayIndex) {
        return indexMap.get(arrayIndex);
    }

    public int pageToArrayIndex(int pageIndex) {
        // Chapter and answer-card pages have no question, so they yield -1. With the example
        // above, page 4 gives 2 and page 3 gives -1.
        return pageInfoArray[pageIndex].type == PageType.Question ? pageInfoArray[pageIndex].index : -1;
    }

    @Override
    public Fragment getItem(int position) {
        final PageInfo pageInfo = pageInfoArray[position];
        // A new fragment is built on each call, chosen by the page type.
        return pageInfo.type == PageType.Chapter ? newChapterTipFragment(pageInfo.index) :
                (pageInfo.type == PageType.Answercard ? newAnswercardFragment() : newQuestionFragment(pageInfo.index, exerciseId));
    }

    private BaseQuestionFragment<?> newQuestionFragment(int arrayIndex, int exerciseId) {
        return UniQuestionFragment.newInstance(arrayIndex, exerciseId, delegate.getQuestionFragmentDelegate());
    }

    private ChapterTipFragment newChapterTipFragment(int chapterIndex) {
        Chapter[] chapters = delegate.getExerciseWrapper().getChapters();
        // chapterIndex came from SheetUtils.getChapterIndex over this same chapters array during
        // the build.
        String desc = chapters[chapterIndex].getDesc();
        String title = chapters[chapterIndex].getName();
        return ChapterTipFragment.newInstance(title, desc);
    }

    private QuestionAnswerCardFragment newAnswercardFragment() {
        QuestionAnswerCardFragment fragment = new QuestionAnswerCardFragment();
        // Links the answer card to the delegate's answer-card callbacks before the pager shows it.
        delegate.getAnswerCardFragmentDelegate().delegate(fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return pageInfoArray.length;
    }
}
