/*
 * Interface for hosts that pages of an exercise reach through the fragment tree. It gives a tag,
 * the question id list and a mutable count. findAncestor finds a host by walking parent fragments
 * up to the activity.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * 用于界面多层交互
 */
public interface ExerciseHost {
    String getTag();

    /**
     * 问题id列表
     */
    List<Long> getQuestionIdList();

    int getCount();

    void setCount(int count);

    /**
     * Ignores previousQuestionId and moves the count up or down by one, without bounds.
     */
    default void adjustCount(boolean next, long previousQuestionId) {
        if (next) {
            setCount(getCount()+1);
        }
        else {
            // previous
            setCount(getCount()-1);
        }
    }

    /**
     * Searches parent fragments from nearest outward, then the activity. Returns null when nothing
     * matches or the fragment is not attached.
     */
    static <T> T findAncestor(Fragment fragment, Class<T> clazz) {
        // check parent fragments
        Fragment f = fragment.getParentFragment();
        while(f != null) {
            if (clazz.isInstance(f)) {
                return (T) f;
            }
            else {
                f = f.getParentFragment();
            }
        }
        // check activity
        FragmentActivity a = fragment.getActivity();
        if (a == null) {
            return null;
        }
        else if (clazz.isInstance(a)) {
            return (T) a;
        }
        return null;
    }
}
