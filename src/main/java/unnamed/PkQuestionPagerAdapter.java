/*
 * Pager adapter that creates one question fragment per id in questionIds. Each fragment gets the
 * session key, pk type, its id and its page position, and the shared callback is attached to it.
 * The page count follows the array length.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vallenix.android.module.pk.question.PkQuestionFragment;

public class PkQuestionPagerAdapter extends BaseFragmentPagerAdapter {

    int[] questionIds = new int[0];
    private String sessionKey;
    private int pkType;
    // 回调
    private PkQuestionFragment.Callback2 questionListener;

    public PkQuestionPagerAdapter(FragmentManager fm, String sessionKey, int pkType, int[] questionIds, PkQuestionFragment.Callback2  listener) {
        super(fm);
        this.sessionKey = sessionKey;
        this.pkType = pkType;
        this.questionIds = questionIds;
        this.questionListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        // position must be below questionIds.length. A fresh fragment is built on each call, and
        // the same listener is set on every page.
        PkQuestionFragment fragment = PkQuestionFragment.newInstance(sessionKey, pkType, questionIds[position], position);
        fragment.setCallback(questionListener);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null id array yields zero pages, so getItem is never asked for an index.
        return questionIds != null ? questionIds.length : 0;
    }
}
