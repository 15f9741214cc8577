/*
 * Abstract base for an animated expandable list in which each top-level EnrollQuiz is a group and
 * its children list supplies that group's rows. It keeps its own copy of the quizzes, so changes
 * to the caller's list are not seen until setQuizzes runs again; subclasses supply the group and
 * child views.
 */
package unnamed;

import com.vallenix.android.module.kaoyan.account.subject.data.EnrollQuiz;
import com.vallenix.android.ui.list.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.List;

public abstract class EnrollQuizExpandableAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private final List<EnrollQuiz> quizzes = new ArrayList<>();

    /**
     * Copies the entries instead of keeping the given list, then asks the list to redraw
     * everything.
     */
    public void setQuizzes(List<EnrollQuiz> newQuizzes) {
        quizzes.clear();
        quizzes.addAll(newQuizzes);
        notifyDataSetChanged();
    }

    public void clear() {
        quizzes.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return quizzes.size();
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // An empty children list yields zero rows instead of reading its size.
        if (CollectionUtils2.isEmpty(quizzes.get(groupPosition).getChildren())) {
            return 0;
        } else {
            return quizzes.get(groupPosition).getChildren().size();
        }
    }

    public EnrollQuiz getGroupQuiz(int groupPosition) {
        return quizzes.get(groupPosition);
    }

    public EnrollQuiz getChildQuiz(int groupPosition, int chidPosition) {
        return quizzes.get(groupPosition).getChildren().get(chidPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildQuiz(groupPosition, childPosition);
    }

    /**
     * Every id here and in getGroupId is 0 and hasStableIds is false, so rows cannot be tracked by
     * id across data changes.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupQuiz(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
