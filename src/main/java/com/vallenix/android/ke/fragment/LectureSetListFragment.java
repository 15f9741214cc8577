package com.vallenix.android.ke.fragment;

import com.vallenix.android.ke.home.GoodsSetFragment;

/**
 * A lecture set's goods list that keeps the listener its host hands it for the set's title.
 */
public class LectureSetListFragment extends GoodsSetFragment {

    public interface TitleListener {
        void setTitle(String title);
    }

    private TitleListener titleListener;

    public void setTitleListener(TitleListener titleListener) {
        this.titleListener = titleListener;
    }
}
