/*
 * Shows a chapter's cover page: newInstance packs the Chapter into the fragment arguments,
 * createContentView inflates the chapter layout, and onViewCreated reads the chapter back and
 * fills the name and description views. Passing the chapter through the arguments keeps it
 * available when the system recreates the fragment.
 */
package com.vallenix.android.question.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.business.question.data.Chapter;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.question.common.R;

import butterknife.BindView;

/**
 * The page in front of a chapter of the answer sheet: the chapter name and its description.
 */
public class ChapterFragment extends FbFragment {

    private static final String KEY_CHAPTER = "chapter";

    @BindView(R.id.chapter_name)
    TextView chapterNameView;
    @BindView(R.id.chapter_message)
    TextView messageView;

    public static ChapterFragment newInstance(Chapter chapter) {
        ChapterFragment fragment = new ChapterFragment();
        Bundle args = new Bundle();
        // Chapter must be Parcelable for this; the same key is read back in onViewCreated.
        args.putParcelable(KEY_CHAPTER, chapter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return inflater.inflate(R.layout.question_chapter_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments or no stored chapter, the method returns early and the views keep what
        // the layout gives them.
        Chapter chapter = getArguments() == null ? null : getArguments().getParcelable(KEY_CHAPTER);
        if (chapter == null) {
            return;
        }
        chapterNameView.setText(chapter.getName());
        messageView.setText(chapter.getDesc());
    }
}
